/*
 * Hosts one full-screen TV fragment, chosen at creation from either a "tvhomechannels" deep link
 * or the integer "type" extra. The static launch methods build an intent to this same activity
 * with a type code and, for some codes, an "object" extra. The second switch in onCreate maps each
 * code back to a fragment, so a new screen needs a matching code in both places. loadChannel takes
 * a longer path: it loads the record first and reaches launchChannelGrid only after the parental
 * check.
 */
package com.calrinor.iptv.ui.tv.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.fragments.BookmarksFragment;
import com.calrinor.iptv.ui.tv.fragments.ChannelGridFragment;
import com.calrinor.iptv.ui.tv.fragments.EpgFragment;
import com.calrinor.iptv.ui.tv.fragments.EpgGridFragment;
import com.calrinor.iptv.ui.tv.fragments.HistoryFragment;
import com.calrinor.iptv.ui.tv.fragments.PlaylistGridFragment;
import com.calrinor.iptv.ui.tv.fragments.SortModeFragment;
import com.calrinor.iptv.ui.tv.fragments.WizardsFragment;

import app.common.AppSettings;
import app.defaults.StreamSource;
import app.display.MainSection;
import app.garverio.HomeChannelHelper;
import app.search.PlaylistMenuFragment;
import app.search.PlaylistSortFragment;
import app.search.UrlPlaylistFragment;
import app.search.WizardFragment;
import app.task.PostTask;
import androidx.fragment.app.Fragment;

public class ActivityTvFragments extends MainCallbacks {

    /**
     * Saves the id as the last used playlist, then opens the channel grid (type 3) for it. Any
     * exception from the setting or the launch is printed and swallowed, so the caller never sees
     * a failure.
     */
    public static void launchChannelGrid(Fragment fragment, long id) {
        try {
            AppSettings.setModeBootloadLastUsedPlaylist(id);
            Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
            intent.putExtra("type", 3);
            intent.putExtra("object", id);
            fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchBookmarks(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 1);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    /**
     * The StreamSource here and the MainSection in launchSortMode are read back in onCreate with
     * getSerializableExtra and a cast to the same class.
     */
    public static void launchUrlPlaylist(Fragment fragment, StreamSource item) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 12);
        intent.putExtra("object", item);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchSortMode(Fragment fragment, MainSection item) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 10);
        intent.putExtra("object", item);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchPlaylistMenu(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 11);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchHistory(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 2);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    /**
     * Type 6 has no case of its own in onCreate; it reaches the default branch, which also builds
     * the playlist grid.
     */
    public static void launchPlaylistGrid(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 6);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchWizards(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 8);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchEpgGrid(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 7);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchWizard(Fragment fragment, long id) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 9);
        intent.putExtra("object", id);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchEpg(Fragment fragment, long id) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvFragments.class);
        intent.putExtra("type", 4);
        intent.putExtra("object", id);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    /**
     * Starts no activity directly. It hands a ChannelLoadTask to PostTask; that task loads the
     * record by id and, after the parental check, calls launchChannelGrid with the loaded record's
     * id.
     */
    public static void loadChannel(Fragment fragment, long id) {
        PostTask.execute(new ChannelLoadTask(id, fragment));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the fragment transaction at the end, because that transaction
        // places the fragment into R.id.container from this layout.
        setContentView(R.layout.tv_activity_content);
        Uri uri = getIntent().getData();
        Fragment fragment = null;
        // Deep links coming from the home screen channels
        if (uri != null && uri.getScheme() != null && uri.getScheme().equals("tvhomechannels") && uri.getPath() != null) {
            switch (uri.getPath()) {
                case "/playlist":
                    try {
                        // If the "#" part is missing or not a number, parseLong throws and the
                        // error is printed. The fragment stays null, so nothing is committed at
                        // the end.
                        fragment = ChannelGridFragment.newInstance(Long.parseLong(uri.getFragment()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "/channels":
                    fragment = PlaylistSortFragment.newInstance();
                    break;
                case "/program":
                    try {
                        // The "#" part is parsed as an int here, not a long. Whether playback
                        // starts or the parse fails, the channel sort list is shown afterwards.
                        HomeChannelHelper.playProgramAt(this, Integer.parseInt(uri.getFragment()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment = PlaylistSortFragment.newInstance();
                    break;
                case "/history":
                    try {
                        // Playback is tried only when the "#" part is non-empty, but the history
                        // list opens either way, so a bare "/history" link just shows the list.
                        if (!TextUtils.isEmpty(uri.getFragment())) {
                            HomeChannelHelper.playHistoryItem(this, Long.parseLong(uri.getFragment()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment = new HistoryFragment();
                    break;
                case "/bookmarks":
                    try {
                        // Same rule as "/history": a non-empty "#" part plays that bookmark, and
                        // the bookmarks list is shown in every case.
                        if (!TextUtils.isEmpty(uri.getFragment())) {
                            HomeChannelHelper.playBookmarkItem(this, Long.parseLong(uri.getFragment()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment = new BookmarksFragment();
                    break;
                case "/main":
                    // The app's own home-screen channel opens the TV dashboard.
                    ActivityTvMain.start(this);
                    // Returning here skips the fragment transaction at the end, since this
                    // activity is finishing and shows nothing itself.
                    finish();
                    return;
                case "/dashboard":
                    // A link without a "#..." part is read as an empty value. Any value other
                    // than history or bookmarks falls back to the playlist grid.
                    switch (uri.getFragment() != null ? uri.getFragment() : "") {
                        case "history":
                            fragment = new HistoryFragment();
                            break;
                        case "bookmarks":
                            fragment = new BookmarksFragment();
                            break;
                        default:
                            fragment = PlaylistGridFragment.newInstance();
                            break;
                    }
            }
        } else {
            // A missing "type" reads as 0 and falls to the default playlist grid, as do 5, 6 and
            // any code not listed.
            switch (getIntent().getIntExtra("type", 0)) {
                case 1:
                    fragment = new BookmarksFragment();
                    break;
                case 2:
                    fragment = new HistoryFragment();
                    break;
                case 4:
                    // The long extras for types 4, 3 and 9 default to 0 when absent, and that 0 is
                    // passed on as the id.
                    fragment = EpgFragment.newInstance(getIntent().getLongExtra("object", 0));
                    break;
                case 3:
                    fragment = ChannelGridFragment.newInstance(getIntent().getLongExtra("object", 0));
                    break;
                case 10:
                    fragment = SortModeFragment.newInstance((MainSection) getIntent().getSerializableExtra("object"));
                    break;
                case 7:
                    fragment = EpgGridFragment.newInstance();
                    break;
                case 11:
                    fragment = PlaylistMenuFragment.newInstance();
                    break;
                case 12:
                    fragment = UrlPlaylistFragment.newInstance((StreamSource) getIntent().getSerializableExtra("object"));
                    break;
                case 8:
                    fragment = WizardsFragment.newInstance();
                    break;
                case 9:
                    fragment = WizardFragment.newInstance(getIntent().getLongExtra("object", 0));
                    break;
                default:
                    fragment = PlaylistGridFragment.newInstance();
                    break;
            }
        }
        // Only the deep-link branch can leave fragment null: a failed "/playlist" parse or a path
        // not listed. The type switch assigns a fragment on every path, and replace keeps a single
        // fragment in the container.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
