/*
 * Runs a channel search from a leanback search screen and shows the matching channels as one grid
 * row. Submitting a query clears old rows, shows a loading overlay and asks the view model to
 * search; the results observer either builds a row and keeps it in currentRow or turns the overlay
 * into a no-data message. Item clicks go through an ActionHandler, and results from the launched
 * options activity act on the item selected in currentRow. onCreate builds the adapter, presenters
 * and view model; onCreateView looks up the views that onViewCreated and onStart then use.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;

import java.util.ArrayList;
import java.util.List;

import app.defaults.Playlist;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.tv.actions.ActionHandler;
import app.rows.GridRow;
import app.rows.RowFactory;
import app.util2.StringUtils;
import app.bookmarks.TagSearchViewModel;
import app.menu.CardBinder;
import app.menu.DetailPresenter;
import app.ui.presenters.PresenterSelector;
import app.ui.presenters.AdaptiveRowPresenter;
import app.callback2.SimpleCallback;
import app.common.AppSettings;
import app.common.TvActivityContracts;
import app.options.ChannelOptionsFragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.epg.ChannelNameIndex;

import androidx.lifecycle.Observer;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.app.SearchSupportFragment;

public class SearchFragment2 extends SearchSupportFragment  implements SearchSupportFragment.SearchResultProvider{

    public ArrayObjectAdapter rowsAdapter;
    public TagSearchViewModel searchViewModel;
    public ActivityResultLauncher resultLauncher;
    public PresenterSelector searchManager;
    /**
     * The last row built from a non-empty result list; its adapter supplies the playlist for
     * launchItem and its selected item is what returned actions apply to.
     */
    public GridRow currentRow;
    public ActionHandler itemClickHandler;
    public View loadingView;
    public TextView loadingText;
    public View progressBar;
    public SearchBar searchBar;
    public FrameLayout searchFrame;
    public SearchEditText searchEditText;


    public SearchFragment2() {
        // Registered in the constructor because activity-result launchers must be registered
        // before the fragment is created; onCreate hands this launcher to searchManager as its
        // header presenter.
        resultLauncher = registerForActivityResult(new TvActivityContracts.CardDashboardContract1000(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleAction((TvActivityContracts.TvActivityResult) result);
            }
        });
    }

    private void launchItem(PlaylistChannel _item, String _path) {
        // The whole current row becomes the playlist passed to the options menu; an empty or null
        // path falls back to the channel's player name.
        Playlist files = Playlist.fromEntries(((ArrayObjectAdapter) currentRow.getAdapter()).unmodifiableList());
        _item.showOptionsMenu(getActivity(), files, TextUtils.isEmpty(_path) ? _item.getPlayerName() : _path);
    }

    private void handleAction(TvActivityContracts.TvActivityResult result) {
        // Results with no data are ignored; only a selected PlaylistChannel is acted on.
        if (result == null) {
            return;
        }
        Object selection = currentRow.getSelectedItem();
        if (selection != null) {
            if (selection instanceof PlaylistChannel) {
                PlaylistChannel channel = (PlaylistChannel) selection;

                // Runs for every result before the switch; its callback removes the selected item
                // from the row when that event fires.
                ChannelOptionsFragment.handleAction(getActivity(), result, channel, new SimpleCallback() {
                    @Override
                    public void onEvent() {
                        currentRow.removeSelectedItem();
                    }
                });
                // After the shared handling: 1 forwards the channel to the click handler, 2
                // launches it with the returned text as path, 10 opens EPG detail by channelKey,
                // 34 and 35 post a dashboard refresh, 71 loads the channel by databaseId; other
                // ids do nothing more.
                switch (result.actionId) {
                    case 1:
                        itemClickHandler.onItemSelected(channel);
                        break;
                    case 2:
                        launchItem(channel, result.text);
                        break;
                    case 10:
                        searchViewModel.getLoader().showEpgDetail(this, channel.channelKey);
                        break;
                    case 34:
                    case 35:
                        RefreshRegistry.post(RefreshTarget.refreshDashboard);
                        break;
                    case 71:
                        ActivityTvFragments.loadChannel(this, channel.databaseId);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static SearchFragment2 newInstance() {
        return new SearchFragment2();
    }


    @Override
    public androidx.leanback.widget.ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    public boolean isSpeechAvailable() {
        // True only when the system has a speech recognizer and the app setting for voice search
        // is on.
        return SpeechRecognizer.isRecognitionAvailable(BaseApplication.getAppContext()) && AppSettings.isSearchVoice(getActivity());
    }

    public void startSearch(String _query) {
        // Old rows are cleared first because the results observer inserts its new row at index 0.
        rowsAdapter.clear();
        setLoadingVisible(true);
        searchViewModel.search(_query);
    }

    public void setLoadingVisible(boolean _visible) {
        // Only the overlay's visibility follows the flag; text and progress bar are reset to the
        // searching state either way, so hiding also undoes showNoData.
        loadingView.setVisibility(_visible ? View.VISIBLE : View.GONE);
        loadingText.setText(R.string.search);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showNoData() {
        // Keeps the overlay shown but swaps its text and hides the spinner.
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.no_data);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isSpeechAvailable()) {
            super.onCreate(savedInstanceState);
        } else {
            // Without speech, super.onCreate always gets a non-null bundle; with speech, the
            // possibly null saved state is passed through.
            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }
            super.onCreate(savedInstanceState);
        }
        setSearchResultProvider(this);
        searchViewModel = new TagSearchViewModel();
        // Rows use AdaptiveRowPresenter; cards inside them come from searchManager, which gets
        // presenters for program items and channels wired to the view model's loader.
        ClassPresenterSelector rowPresenterSelector = new ClassPresenterSelector();
        rowPresenterSelector.addClassPresenter(GridRow.class, new AdaptiveRowPresenter());
        rowsAdapter = new ArrayObjectAdapter(rowPresenterSelector);
        searchManager = new PresenterSelector(this);
        CardBinder similarEpgBinder = (CardBinder) searchManager.createPresenter(ProgramListItem.class);
        similarEpgBinder.setCallback(searchViewModel.getLoader());
        searchManager.putPresenter(ProgramListItem.class, similarEpgBinder);
        DetailPresenter channelPresenter = (DetailPresenter) searchManager.createPresenter(PlaylistChannel.class);
        channelPresenter.setItemStyle(searchViewModel.getLoader());
        searchManager.putPresenter(PlaylistChannel.class, channelPresenter);
        searchManager.setHeaderPresenter(resultLauncher);
        // Tied to this fragment's lifecycle. A non-empty list hides the overlay and builds one row
        // whose title joins the channels string with the count, e.g. 12 items gives the pieces
        // "(", "12", ")". A null or empty list shows the no-data message instead.
        searchViewModel.getResults().observe(this, new Observer<List<PlaylistChannel>>() {
            @Override
            public void onChanged(List<PlaylistChannel> _items) {
                ArrayList<GridRow> rows = new ArrayList<GridRow>();
                Context context = getActivity();
                if (_items != null && _items.size() > 0) {
                    setLoadingVisible(false);
                    GridRow channelRow = RowFactory.createGridRowWithId(searchManager,
                            StringUtils.toTitle(context.getString(R.string.channels) + StringUtils.join("", "(", String.valueOf(_items.size()), ")")), _items, 0L,
                            2, 3);

                    // Each non-empty result replaces the row that later actions and launches use.
                    currentRow = channelRow;
                    // The loader is bound to the same channels shown in the row.
                    searchViewModel.getLoader().bindSource(Playlist.fromEntries(_items), -1L);
                    rows.add(channelRow);

                    rowsAdapter.addAll(0, rows);
                } else {
                    showNoData();
                }
            }
        });

        searchViewModel.getLoader().getEpgCache().observe(this, new Observer<ChannelNameIndex>() {
            @Override
            public void onChanged(ChannelNameIndex _index) {
                onChannelNamesChanged(_index);
            }

            private void onChannelNamesChanged(ChannelNameIndex _data) {
                // A cache change before any results arrive does nothing; otherwise the current
                // row's items are cleared.
                if(currentRow!=null) {
                    currentRow.clearItems();
                }
            }
        });
        // Clicks launch channels through launchItem; results passed to onResult are ignored and no
        // start path is given.
        itemClickHandler = new ActionHandler(this, new ActionHandler.Callback() {

            @Override
            public void onFileSelected(PlaylistChannel _entry, String _action) {
                launchItem(_entry, _action);
            }

            @Override
            public void onResult(Object o) {

            }

            @Override
            public String getStartPath() {
                return null;
            }

        });
        setOnItemViewClickedListener(itemClickHandler);
        setTitle(getString(R.string.search_channels));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);

        searchBar = view.findViewById(R.id.lb_search_bar);
        searchFrame = view.findViewById(R.id.lb_search_frame);
        searchEditText = view.findViewById(R.id.lb_search_text_editor);
        // Plain text with keyboard suggestions turned off.
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if(!isSpeechAvailable()) {
            // INVISIBLE keeps the orb's space in the bar while hiding it.
            view.findViewById(R.id.lb_search_bar_speech_orb).setVisibility(View.INVISIBLE);
        }
        // Inflated with no parent, so its layout parameters are set by hand: full size and
        // centred. Added last to the root, it draws over the search views.
        loadingView =getActivity().getLayoutInflater().inflate(R.layout.tv_searching, null);
        loadingText = loadingView.findViewById(R.id.loading_info);
        progressBar = loadingView.findViewById(R.id.progress);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(rlp);

        ((ViewGroup)view).addView(loadingView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending view model work once the fragment is destroyed.
        searchViewModel.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!isSpeechAvailable()) {
            // Without voice input, focus goes straight to the text field.
            searchEditText.requestFocus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Routes the bar's events to this fragment: keyboard dismiss is ignored, query changes go
        // to onQueryTextChange and submits to onQueryTextSubmit.
        searchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            @Override
            public void onKeyboardDismiss(String query) {

            }

            @Override
            public void onSearchQueryChange(String query) {
                onQueryTextChange(query);
            }

            @Override
            public void onSearchQuerySubmit(String query) {
                onQueryTextSubmit(query);
            }
        });
    }


    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Typing never searches; a search starts only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        startSearch(query);
        // Reports the submit as handled.
        return true;
    }
}
