/*
 * Hosts TV search and a channel picker in R.id.container of tv_activity_content, with the fragment
 * chosen by the "mode" extra. The static launchers build the Intent and start it with the
 * transition options from MainCallbacks. startSearch sets mode 1 plus "query" and "type", which
 * leads to TvSearchFragment. showPlaylist sets mode 1 without "type", which leads to
 * SearchFragment2.
 */
package com.calrinor.iptv.ui.tv.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.iptvsharp.app.R;

import app.common.ThemeUtils;

import app.defaults.Playlist;

import androidx.fragment.app.Fragment;

import app.player.ui.PlaylistController;
import app.player.ui.PlaylistModel;

import app.search.ChannelPickerFragment;
import app.search.TvSearchFragment;
import app.search.SearchFragment2;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;


public class ActivityTvSearch extends MainCallbacks {

    public static void showPlaylist(Activity activity, Playlist playlist) {
        // The playlist does not travel in the Intent; it is stored through
        // PlaylistController.saveState before the activity is started.
        PlaylistController.saveState(new PlaylistModel(null, playlist));
        Intent intent = new Intent(activity, ActivityTvSearch.class);
        intent.putExtra("mode", 1);
        activity.startActivity(intent, getTransitionOptions(activity));
    }

    public static void startSearch(Activity activity, String query, int type) {
        Intent spl = new Intent(activity, ActivityTvSearch.class);
        spl.putExtra("query", query);
        spl.putExtra("type", type);
        spl.putExtra("mode", 1);
        activity.startActivity(spl, getTransitionOptions(activity));
    }

    public static void startSearch(Fragment parent, String query, int type) {
        Intent spl = new Intent(parent.getActivity(), ActivityTvSearch.class);
        spl.putExtra("query", query);
        spl.putExtra("type", type);
        spl.putExtra("mode", 1);
        parent.startActivity(spl, getTransitionOptions(parent.getActivity()));
    }

    public static void startSearch(Fragment parent) {
        // Opens search with an empty query and type 1.
        startSearch(parent, "", 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DeviceInfo.applyFixedDensity(this);
        LocaleUtils.initLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_content);

        getWindow().setBackgroundDrawable(new ColorDrawable(
                ThemeUtils.getAttrColor(this, R.attr.colorSemiTransparent, R.color.green_brand_semitransparent)));

        Fragment fragment = null;

        switch(getIntent().getIntExtra("mode", 0)){
            case 1:
                // Whether the "type" extra is present, not its value, decides between
                // TvSearchFragment and SearchFragment2.
                if(getIntent().hasExtra("type")) {
                    // The default of 1 is never used, since this branch only runs when "type"
                    // exists; the query is null if the caller did not supply it.
                    fragment = TvSearchFragment.newInstance(getIntent().getStringExtra("query"), getIntent().getIntExtra("type", 1));
                }else{
                    fragment = SearchFragment2.newInstance();
                }
                break;
            case 2:
                // No launcher in this class sets mode 2; any mode other than 1 or 2 leaves
                // fragment null when replace is called.
                fragment = ChannelPickerFragment.newInstance();
                break;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
