/*
 * Enum of the settings sections, each tied to a label string resource and an icon drawable
 * resource; the label resolves through the Context the caller passes.
 */
package app.settings2;

import android.content.Context;

import com.iptvsharp.app.R;

import java.io.Serializable;

/**
 * Declaration order sets each constant's ordinal and the order returned by values().
 */
public enum SettingsSection implements Serializable {
    infotools(R.string.settings_infoandtools, R.drawable.tv_settings_info),
    interfaces(R.string.settings_interface, R.drawable.tv_settings_interface),
    epg(R.string.settings_epg, R.drawable.tv_settings_epg),

    parentcontrol(R.string.settings_parentcontrol, R.drawable.tv_settings_patentcontrol),
    sync(R.string.settings_sync, R.drawable.tv_settings_sync),
    data(R.string.settings_data, R.drawable.tv_settings_data),
    player(R.string.settings_player, R.drawable.tv_settings_player),
    system(R.string.settings_system, R.drawable.tv_settings_android),;

    private int labelId;
    private int iconId;

    private SettingsSection(int labelId, int iconId) {
        this.labelId = labelId;
        this.iconId = iconId;

    }
    public int getIconRes() {
        return iconId;
    }

    /**
     * Looks up the string through the given context's resources, so the label follows that
     * context's locale.
     */
    public String getLabel(Context context) {
        return context.getString(labelId);
    }


}
