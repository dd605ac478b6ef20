/*
 * Builds a settings menu of two rows of SettingsSection items in a PlainRowPresenter adapter, with
 * item clicks handled by an ActionHandler bound to this fragment.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;

import com.iptvsharp.app.R;

import java.util.ArrayList;

import app.rows.RowFactory;
import app.settings2.SettingsSection;
import app.tv.actions.ActionHandler;
import app.ui.presenters.PresenterSelector;
import app.ui.presenters.PlainRowPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;

public class SettingsFragment extends BaseSettingsFragment {

    public final ArrayObjectAdapter adapter = new ArrayObjectAdapter(new PlainRowPresenter());

    /**
     * Returns seven sections in a fixed order; the list holds system but not sync, so it does not
     * match the rows that buildRows shows.
     */
    public static ArrayList getSettingKeys() {

        ArrayList keys = new ArrayList();

        keys.add(SettingsSection.infotools);
        keys.add(SettingsSection.interfaces);
        keys.add(SettingsSection.epg);
        keys.add(SettingsSection.parentcontrol);
        keys.add(SettingsSection.player);
        keys.add(SettingsSection.data);
        keys.add(SettingsSection.system);

        return keys;
    }

    public final void buildRows() {

        Context context = getActivity();
        ArrayList rows = new ArrayList();

        PresenterSelector itemPresenter = new PresenterSelector(this);

        ArrayList items = new ArrayList();
        items.add(SettingsSection.infotools);
        items.add(SettingsSection.interfaces);
        items.add(SettingsSection.epg);
        items.add(SettingsSection.parentcontrol);
        // The first row holds four sections under the interface group title, and the second row
        // below it holds three under the data group title.
        rows.add(RowFactory.createDefaultRow(itemPresenter, context.getString(R.string.settings_group_interface), items));

        items = new ArrayList();
        items.add(SettingsSection.sync);
        items.add(SettingsSection.data);
        items.add(SettingsSection.player);
        rows.add(RowFactory.createDefaultRow(itemPresenter, context.getString(R.string.settings_group_data), items));

        setOnItemViewClickedListener(new ActionHandler(this));

        // Clearing before adding at index zero replaces the adapter content, so calling buildRows
        // again does not duplicate rows.
        adapter.clear();
        adapter.addAll(0, rows);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is a per-instance field, so rows are built only while it is still empty and
        // are reused after that.
        if (adapter.size() == 0) buildRows();
        setAdapter(adapter);

    }

}
