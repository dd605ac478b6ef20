/*
 * Serializable sync entity for a menu tile, pairing a MenuAction with an optional subtitle. The
 * nested enum maps each action to resource ids for its label, icon, color and card width, and the
 * item's getters delegate to it. Text and sizes resolve through the Context a caller passes, while
 * the color resolves through the application context from BaseApplication. The id comes from the
 * action's constant name, so items with the same action share an id.
 */
package app.settings2;

import android.content.Context;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import app.sync.model.SyncEntity;

import java.io.Serializable;

public class MenuItem2 extends SyncEntity implements Serializable {


    public MenuAction action;
    public String subtitle;

    /**
     * Delegates with a null subtitle, so getSubtitle returns null for items built this way.
     */
    public MenuItem2(MenuAction action) {
        this(action, null);
    }

    @Override
    public long getId() {
        return nameHash(action.name());
    }

    public int getIconRes() {
        return action.getColor2();
    }

    public int getIconColor() {
        return action.getIconRes();
    }

    public String getSubtitle() {
        return subtitle;
    }


    public String getLabel(Context context) {
        return action.getLabel(context);
    }

    public MenuAction getType() {
        return action;
    }

    public MenuItem2(MenuAction action, String subtitle) {
        this.action = action;
        this.subtitle = subtitle;

    }


    /**
     * Each constant names the resource ids it uses; the _short variants reuse the label, icon and
     * color of their full forms and differ only in taking the tv_card_size width.
     */
    public enum MenuAction {
        newplaylist(newplaylist_label, newplaylist_icon, color_id_playlist, width_id_playlist),
        newepg(newepg_label, newepg_icon, color_id_epg, width_id_epg),
        newplaylist_short(newplaylist_label, newplaylist_icon, color_id_playlist, width_id_short),
        newepg_short(newepg_label, newepg_icon, color_id_epg, width_id_short),
        /**
         * newwizard takes the EPG color and the EPG card width.
         */
        newwizard(newwizard_label, newwizard_icon, color_id_epg, width_id_epg),
        playlist_global(playlist_global_label, playlist_global_icon, color_id_playlist, width_id_epg);


        private MenuAction(int labelId, int iconId, int colorId, int widthId) {
            this.titleId = labelId;
            this.iconId = iconId;
            this.colorId = colorId;
            this.widthId = widthId;


        }

        private int titleId;
        private int iconId;
        private int colorId;
        private int widthId;


        public int getColor2() {
            return BaseApplication.getAppContext().getResources().getColor(colorId);
        }

        public int getIconRes() {
            return iconId;
        }


        /**
         * Converts the width dimension to whole pixels for the density of the given context.
         */
        public int getDimensionSize(Context context) {
            return context.getResources().getDimensionPixelSize(widthId);
        }

        public String getLabel(Context context) {
            return context.getString(titleId);
        }
    }

    /**
     * Resource id constants read by the enum constants above; several actions share the same
     * drawable and the same color.
     */
    private final static int newplaylist_label = R.string.playlist_new;
    private final static int newepg_label = R.string.epg_new;
    private final static int newwizard_label = R.string.wizard_add;
    private final static int playlist_global_label = R.string.playlist_general;

    private final static int newplaylist_icon = R.drawable.tv_card_add;
    private final static int newepg_icon = R.drawable.tv_card_add;
    private final static int newwizard_icon = R.drawable.tv_card_add;
    private final static int playlist_global_icon = R.drawable.tv_card_playlist;

    private final static int color_id_playlist = R.color.dashboard_playlists;
    private final static int color_id_epg = R.color.teal_soft;

    private final static int width_id_playlist = R.dimen.tv_base_card_playlist_width;
    private final static int width_id_epg = R.dimen.tv_base_card_epg_width;
    private final static int width_id_short = R.dimen.tv_card_size;


}
