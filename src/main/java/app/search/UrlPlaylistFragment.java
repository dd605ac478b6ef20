/*
 * Shows a playlist built from a StreamSource in the channel grid. newInstance stores the source in
 * the fragment arguments, and loadPlaylist reads it back, marks the grid as loading and hands the
 * task from playlistRepository to playlistLoader. The search orb closes the hosting activity, and
 * the title bar shows back and refresh orbs.
 */
package app.search;

import android.os.Bundle;
import android.view.View;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.fragments.ChannelGridFragment;

import app.defaults.StreamSource;
import app.defaults.LoadState;
import app.epg.loader.ChannelLoadTask;

/**
 * Shows a playlist loaded from a URL query (ActivityTvFragments type 12) in the channel grid.
 */
public class UrlPlaylistFragment extends ChannelGridFragment {

    /**
     * The source is stored under "url_query". loadPlaylist reads it back with the same key.
     */
    public static UrlPlaylistFragment newInstance(StreamSource _url) {
        Bundle args = new Bundle();
        args.putSerializable("url_query", _url);
        UrlPlaylistFragment fragment = new UrlPlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onSearch() {
        getActivity().finish();
    }

    @Override
    public void loadPlaylist(boolean _refresh) {
        updateLoadState(LoadState.loading);
        // The key must match the one newInstance used. The same preview task runs whether or not
        // _refresh is set, so a refresh and a first load behave alike.
        ChannelLoadTask loadTask = playlistRepository.createPreviewPlaylist(getActivity(), (StreamSource) getArguments().getSerializable("url_query"));
        playlistLoader.submit(loadTask);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleViewTvBase().setOrbIcons(R.drawable.tv_orb_back, R.drawable.tv_orb_refresh, null);
    }
}
