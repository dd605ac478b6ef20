/*
 * Shows a leanback search screen where the user picks a channel by text query, then hands the
 * choice back to the calling activity. Submitting a query clears the result rows, shows the
 * loading overlay and passes the query to BookmarkBrowserPresenter. Its bookmarks LiveData then
 * drives updateRows, which shows either the no-data state or one grid row of the matching
 * channels. When ActionHandler reports a result through onResult, two extras go into a result
 * intent and the activity finishes with RESULT_OK. The fields are filled in onCreate and
 * onCreateView, so search and the overlay helpers need both to have run first.
 */
package app.search;

import app.util2.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ArrayObjectAdapter;
import app.bookmarks.BookmarkBrowserPresenter;
import app.common.AppSettings;
import app.model.ItemHolder;
import app.model.PlaylistChannel;
import app.rows.GridRow;
import app.rows.RowFactory;
import androidx.leanback.app.SearchSupportFragment;
import app.tv.actions.ActionHandler;
import app.ui.presenters.AdaptiveRowPresenter;
import app.ui.presenters.PresenterSelector;
import androidx.lifecycle.Observer;

public class ChannelPickerFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider {


    /**
     * Leanback reads result rows from this adapter through getResultsAdapter. It holds GridRow
     * items drawn by AdaptiveRowPresenter.
     */
    public ArrayObjectAdapter rowsAdapter;
    public SearchBar searchBar;
    public SearchEditText searchEditText;
    public BookmarkBrowserPresenter searchViewModel;
    public ActionHandler itemClickListener;
    public PresenterSelector presenter;
    /**
     * Overlay added on top of the search layout in onCreateView. loadingText and progressView are
     * children of it.
     */
    public View loadingView;
    public TextView loadingText;
    public View progressView;
    public FrameLayout searchFrame;


    public static ChannelPickerFragment newInstance() {
        ChannelPickerFragment searchFragment = new ChannelPickerFragment();
        return searchFragment;
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }


    /**
     * Both conditions are checked on every call: the platform recognizer must exist and the app
     * setting must enable voice search.
     */
    public boolean hasSpeechSupport() {
        return SpeechRecognizer.isRecognitionAvailable(BaseApplication.getAppContext()) && AppSettings.isSearchVoice(getActivity());
    }

    /**
     * showLoading(false) hides the overlay but still resets the text and shows the spinner. A
     * later showLoading(true) therefore never shows a hidden progress view left behind by
     * showNoData.
     */
    public void showLoading(boolean z) {
        loadingView.setVisibility(z ? View.VISIBLE : View.GONE);
        loadingText.setText(R.string.search);
        progressView.setVisibility(View.VISIBLE);
    }

    public void showNoData() {
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.no_data);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Rows from the previous query are cleared first, because results arrive later through the
     * observer set in onCreate.
     */
    public void search(String str) {
        rowsAdapter.clear();
        showLoading(true);
        searchViewModel.search(str);
    }

    public void onCreate(Bundle bundle) {
        if (hasSpeechSupport()) {
            super.onCreate(bundle);
        } else {
            // Passing a non-null bundle makes SearchSupportFragment treat the fragment as
            // restored. That stops it from auto-starting voice recognition when speech is not
            // offered.
            if (bundle == null) {
                bundle = new Bundle();
            }
            super.onCreate(bundle);
        }
        setSearchResultProvider(this);
        searchViewModel = new BookmarkBrowserPresenter();
        ClassPresenterSelector classPresenterMap = new ClassPresenterSelector();
        classPresenterMap.addClassPresenter(GridRow.class, new AdaptiveRowPresenter());
        rowsAdapter = new ArrayObjectAdapter(classPresenterMap);
        presenter = new PresenterSelector(this);



        // The observer is bound to this fragment's lifecycle, so row updates stop once the
        // fragment is destroyed.
        searchViewModel.getBookmarks().observe(this, new Observer<List<PlaylistChannel>>() {
            @Override
            public void onChanged(List<PlaylistChannel> channels) {
                updateRows(channels);
            }

            public void updateRows(List<PlaylistChannel> channels) {
                ArrayList<GridRow> displayRows = new ArrayList<>();
                final Context activity = getActivity();
                // A null or empty list shows "no data" with the spinner hidden, and the rows stay
                // cleared from search.
                if (channels == null || channels.size() <= 0) {
                    showNoData();
                } else {
                    showLoading(false);
                    // The row title is the channels label followed by the count in parentheses, so
                    // twelve matches give a title like label(12). All channels go into this single
                    // row.
                    displayRows.add(RowFactory.createGridRowWithId(presenter, StringUtils.orEmpty(activity.getString(R.string.channels)
                            .concat(StringUtils.join("", "(", String.valueOf(channels.size()), ")"))), channels, 0L, 2, 3));
                    // Inserting at position 0 puts the new row ahead of anything already in the
                    // adapter.
                    rowsAdapter.addAll(0, displayRows);
                }
            }
        });



        itemClickListener = new ActionHandler(this, new ActionHandler.Callback() {
            @Override
            public void onFileSelected(PlaylistChannel item, String action) {

            }

            @Override
            public void onResult(Object item) {
                // The item is cast to ItemHolder without a check. Its endMillis is sent as
                // "id_epg" and its channelName as "id_epgchannel".
                ItemHolder itemHolder = (ItemHolder) item;
                Intent intent = new Intent();
                intent.putExtra("id_epg", itemHolder.item.endMillis);
                intent.putExtra("id_epgchannel", itemHolder.item.channelName);
                // The result is set before finish so the caller receives it when this activity
                // closes.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            }

            @Override
            public String getStartPath() {
                return null;
            }
        });
        this.setOnItemViewClickedListener(itemClickListener);

        setTitle(getString(R.string.search_channels));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(inflater, viewGroup, bundle);
        // These are leanback's own view ids inside the SearchSupportFragment layout.
        searchBar = (SearchBar) onCreateView.findViewById(R.id.lb_search_bar);
        searchFrame = (FrameLayout) onCreateView.findViewById(R.id.lb_search_frame);
        searchEditText = (SearchEditText) onCreateView.findViewById(R.id.lb_search_text_editor);
        // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_NO_SUGGESTIONS
        searchEditText.setInputType(524289);
        if (!hasSpeechSupport()) {
            // INVISIBLE rather than GONE keeps the orb's space, so the search bar layout does not
            // shift.
            onCreateView.findViewById(R.id.lb_search_bar_speech_orb).setVisibility(View.INVISIBLE);
        }
        // The overlay is inflated with no parent, so its layout params are set by hand: -1 is
        // MATCH_PARENT in both directions, centred in the parent.
        loadingView = getActivity().getLayoutInflater().inflate(R.layout.tv_searching, null);
        loadingText = (TextView) loadingView.findViewById(R.id.loading_info);
        progressView = loadingView.findViewById(R.id.progress);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);
        ((ViewGroup) onCreateView).addView(loadingView);
        return onCreateView;
    }


    public void onStart() {
        super.onStart();
        // With no voice search there is nothing else to start input, so focus goes straight to the
        // text editor.
        if (!hasSpeechSupport()) {
            searchEditText.requestFocus();
        }
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Search bar changes and submits are routed to this fragment's query callbacks. Keyboard
        // dismissal is ignored.
        searchBar.setSearchBarListener(new SearchBar.SearchBarListener() {

            @Override
            public void onKeyboardDismiss(String str) {
            }

            @Override
            public void onSearchQueryChange(String str) {
                ChannelPickerFragment.this.onQueryTextChange(str);
            }

            @Override
            public void onSearchQuerySubmit(String str) {
                ChannelPickerFragment.this.onQueryTextSubmit(str);

            }
        });
    }

    @Override
    public boolean onQueryTextChange(String str) {
        // Typing does not search. Only a submitted query runs search.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        search(str);
        return true;
    }




}
