/*
 * Shows a leanback search screen over channels, playlists and program guide entries, started with
 * an optional query and a mode held in the fragment arguments. A submitted query clears the rows,
 * shows the overlay and goes with the mode to SearchViewModel2. Its result list becomes one titled
 * grid row per result type, and the epgs, playlists and channels rows are kept in fields so later
 * action results can find the item selected in them. Three activity-result launchers are handed to
 * the PresenterSelector. When their activities return, the matching handle method applies the
 * chosen action to that row's selected item, then removes the item, reruns the search or opens
 * another screen.
 */
package app.search;

import app.util2.StringUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ArrayObjectAdapter;
import app.bookmarks.SearchViewModel2;
import app.callback2.SimpleCallback;
import app.common.AppSettings;
import app.common.TvActivityContracts;
import app.defaults.Playlist;
import app.epg.ChannelNameIndex;
import app.menu.CardBinder;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.options.ChannelOptionsFragment;
import app.options.EpgActionsFragment;
import app.options.PlaylistActionsFragment;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.rows.GridRow;
import app.rows.RowFactory;
import androidx.leanback.app.SearchSupportFragment;
import app.tv.actions.ActionHandler;
import app.ui.presenters.AdaptiveRowPresenter;
import app.ui.presenters.PresenterSelector;
import androidx.lifecycle.Observer;

public class TvSearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider {

    /**
     * Set by updateRows when a channels result arrives and null until then. openSearchResult and
     * handleChannelResult read it without a null check.
     */
    public GridRow channelsRow;
    public InputMethodManager inputMethodManager;
    public ArrayObjectAdapter rowsAdapter;
    public SearchBar searchBar;
    public SearchEditText searchEditText;
    public SearchViewModel2 searchViewModel;
    public ActionHandler itemViewClickedListener;
    public PresenterSelector presenter;
    public View loadingView;
    public TextView loadingText;
    public View progressView;
    public FrameLayout searchFrame;
    /**
     * Like channelsRow, epgsRow and playlistsRow are set only by updateRows. They are read by the
     * result handlers to find the selected item.
     */
    public GridRow epgsRow;
    public GridRow playlistsRow;
    /**
     * The launchers are field initializers, so they are registered while the fragment is
     * constructed. The Activity Result API needs registration before the fragment is started. Each
     * callback forwards to one handle method.
     */
    public ActivityResultLauncher channelLauncher = registerForActivityResult(new TvActivityContracts.CardDashboardContract1000(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
        @Override
        public void onActivityResult(TvActivityContracts.TvActivityResult result) {
            TvSearchFragment.this.handleChannelResult(result);
        }
    });
    public ActivityResultLauncher playlistLauncher = registerForActivityResult(new TvActivityContracts.CardReminderContract1002(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
        @Override
        public void onActivityResult(TvActivityContracts.TvActivityResult result) {
            TvSearchFragment.this.handlePlaylistResult(result);
        }
    });
    public ActivityResultLauncher epgLauncher = registerForActivityResult(new TvActivityContracts.CardObjectContract1003(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
        @Override
        public void onActivityResult(TvActivityContracts.TvActivityResult result) {
            TvSearchFragment.this.handleEpgResult(result);
        }
    });

    /**
     * The arguments carry the query, which may be null or empty, and a mode. onCreate maps mode 1,
     * 2 or 3 to a title, and search forwards the mode with each query.
     */
    public static TvSearchFragment newInstance(String str, int i) {
        TvSearchFragment searchFragment = new TvSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("query", str);
        bundle.putInt("mode", i);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return this.rowsAdapter;
    }

    /**
     * This needs arguments to be set, as newInstance does. An empty string counts as no query.
     */
    public boolean hasQuery() {
        Bundle arguments = getArguments();
        if (!arguments.containsKey("query")) {
            return false;
        }
        return !TextUtils.isEmpty(arguments.getString("query"));
    }

    public boolean isSpeechAvailable() {
        return SpeechRecognizer.isRecognitionAvailable(BaseApplication.getAppContext()) && AppSettings.isSearchVoice(getActivity());
    }

    public void search(String str) {
        this.rowsAdapter.clear();
        showLoading(true);
        // The mode is read from the arguments on every search, so it stays fixed for the
        // fragment's life.
        this.searchViewModel.search(str, getArguments().getInt("mode"));

    }

    public void showLoading(boolean z) {
        this.loadingView.setVisibility(z ? View.VISIBLE : View.GONE);
        this.loadingText.setText(R.string.search);
        this.progressView.setVisibility(View.VISIBLE);
    }

    public void showNoData() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingText.setText(R.string.no_data);
        this.progressView.setVisibility(View.GONE);
    }

    public void onCreate(Bundle bundle) {
        // Voice recognition may auto-start only when speech is available and no preset query
        // exists. Otherwise a non-null bundle makes SearchSupportFragment skip auto-start, so the
        // preset query runs instead.
        if (isSpeechAvailable() && !hasQuery()) {
            super.onCreate(bundle);
        } else {
            if (bundle == null) {
                bundle = new Bundle();
            }
            super.onCreate(bundle);
        }
        this.inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        setSearchResultProvider(this);
        this.searchViewModel = new SearchViewModel2();
        ClassPresenterSelector classPresenterMap = new ClassPresenterSelector();
        classPresenterMap.addClassPresenter(GridRow.class, new AdaptiveRowPresenter());
        this.rowsAdapter = new ArrayObjectAdapter(classPresenterMap);
        this.presenter = new PresenterSelector(this);
        // The selector's presenter for ProgramListItem is a CardBinder. It gets the view model's
        // loader as callback and is stored back under the same class.
        CardBinder menuPresenter = (CardBinder) this.presenter.createPresenter(ProgramListItem.class);
        menuPresenter.setCallback(searchViewModel.getLoader());
        this.presenter.putPresenter(ProgramListItem.class, menuPresenter);
        // Each launcher goes to the selector under its own setter. Its result comes back to
        // handleChannelResult, handlePlaylistResult or handleEpgResult.
        this.presenter.setHeaderPresenter(this.channelLauncher);
        this.presenter.setLabelPresenter(this.playlistLauncher);
        this.presenter.setCardPresenter(this.epgLauncher);
        this.searchViewModel.getResults().observe(this, new Observer<List<SearchViewModel2.SearchResult>>() {
            @Override
            public void onChanged(List<SearchViewModel2.SearchResult> searchResults) {
                updateRows(searchResults);
            }

            public void updateRows(List<SearchViewModel2.SearchResult> searchResults) {
                ArrayList<GridRow> displayRows = new ArrayList<>();
                FragmentActivity activity = TvSearchFragment.this.getActivity();
                // An empty or null result list shows "no data", and the rows cleared by search
                // stay empty.
                if (searchResults == null || searchResults.size() <= 0) {
                    TvSearchFragment.this.showNoData();
                } else {
                    TvSearchFragment.this.showLoading(false);
                    Iterator<SearchViewModel2.SearchResult> it = searchResults.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            SearchViewModel2.SearchResult next = it.next();
                            // Each row title is the type's title plus the item count in
                            // parentheses, so a type with 5 items reads like title(5).
                            GridRow createGridRow = RowFactory.createGridRow(TvSearchFragment.this.presenter, StringUtils.orEmpty(next.type.getTitle(activity)).concat(StringUtils.join("", "(", String.valueOf(next.items.size()), ")")), next.items);
                            switch (next.type) {
                                case epgs:
                                    TvSearchFragment.this.epgsRow = createGridRow;
                                    break;
                                case playlists:
                                    TvSearchFragment.this.playlistsRow = createGridRow;
                                    break;
                                case channels:
                                    TvSearchFragment.this.channelsRow = createGridRow;
                                    // A channels result also binds the loader to a playlist built
                                    // from the same items, using the source value -1L.
                                    TvSearchFragment.this.searchViewModel.getLoader().bindSource(Playlist.fromEntries(next.items), -1L);
                                    break;
                            }
                            displayRows.add(createGridRow);
                        } else {
                            // Rows are inserted together at the top, in the order the results were
                            // delivered.
                            TvSearchFragment.this.rowsAdapter.addAll(0, displayRows);
                            break;
                        }
                    }
                }
            }
        });
        // When the channel name index changes, the channel row's items are redrawn.
        this.searchViewModel.getLoader().getEpgCache().observe(this, new Observer<ChannelNameIndex>() {

            @Override
            public void onChanged(ChannelNameIndex nameIndex) {
                onIndexChanged(nameIndex);
            }

            public void onIndexChanged(ChannelNameIndex nameIndex) {
                // The index can change before any channels result exists, so this only acts on a
                // row that has already been built.
                if (TvSearchFragment.this.channelsRow != null) {
                    TvSearchFragment.this.channelsRow.clearItems();
                }
            }
        });
        // Only onFileSelected does anything here. It opens the options menu for the chosen
        // channel, and onResult is a no-op.
        this.itemViewClickedListener = new ActionHandler(this, new ActionHandler.Callback() {
            @Override
            public void onFileSelected(PlaylistChannel channel, String str) {
                openSearchResult(channel, str);

            }

            @Override
            public void onResult(Object obj) {

            }

            @Override
            public String getStartPath() {
                return null;
            }
        });
        this.setOnItemViewClickedListener(this.itemViewClickedListener);


        int mode = getArguments().getInt("mode");
        // A mode other than 1, 2 or 3 leaves the title unset.
        if (mode == 1) {
            this.setTitle(this.getString(R.string.search_all));
        } else if (mode == 2) {
            this.setTitle(this.getString(R.string.search_channels));
        } else if (mode == 3) {
            this.setTitle(this.getString(R.string.search_program));
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(inflater, viewGroup, bundle);
        this.searchBar = (SearchBar) onCreateView.findViewById(R.id.lb_search_bar);
        this.searchFrame = (FrameLayout) onCreateView.findViewById(R.id.lb_search_frame);
        this.searchEditText = (SearchEditText) onCreateView.findViewById(R.id.lb_search_text_editor);
        // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_NO_SUGGESTIONS
        this.searchEditText.setInputType(524289);
        if (!isSpeechAvailable()) {
            onCreateView.findViewById(R.id.lb_search_bar_speech_orb).setVisibility(View.INVISIBLE);
        }
        this.loadingView = getActivity().getLayoutInflater().inflate(R.layout.tv_searching, null);
        this.loadingText = (TextView) this.loadingView.findViewById(R.id.loading_info);
        this.progressView = this.loadingView.findViewById(R.id.progress);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // 13 is RelativeLayout.CENTER_IN_PARENT, the same rule ChannelPickerFragment names
        // directly.
        layoutParams.addRule(13);
        this.loadingView.setLayoutParams(layoutParams);
        ((ViewGroup) onCreateView).addView(this.loadingView);
        return onCreateView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Asks the view model to cancel its search work once the fragment is gone.
        this.searchViewModel.cancel();
    }

    public void onStart() {
        super.onStart();
        if (!isSpeechAvailable()) {
            this.searchEditText.requestFocus();
        }
        // The arguments are kept, so a preset query is applied again on every onStart, not only
        // the first.
        final String string = getArguments().getString("query");
        if (!TextUtils.isEmpty(string)) {
            // The 200 ms delay lets the search bar settle after onStart. Passing true to
            // setSearchQuery submits it, which reaches onQueryTextSubmit and so runs search.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    TvSearchFragment.this.setSearchQuery(string, true);
                }
            }, 200);
        }
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.searchBar.setSearchBarListener(new SearchBar.SearchBarListener() {

            @Override
            public void onKeyboardDismiss(String str) {
            }

            @Override
            public void onSearchQueryChange(String str) {
                TvSearchFragment.this.onQueryTextChange(str);
            }

            @Override
            public void onSearchQuerySubmit(String str) {
                TvSearchFragment.this.onQueryTextSubmit(str);

            }
        });
    }

    @Override
    public boolean onQueryTextChange(String str) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        search(str);
        return true;
    }

    /**
     * Reruns whatever text is currently in the editor. The result handlers use it to refresh rows
     * after an action.
     */
    public void searchWithEditText() {
        search(this.searchEditText.getText().toString());
    }

    private void openSearchResult(PlaylistChannel channel, String title) {
        // The menu is built over every item in the channels row, not just the chosen channel. An
        // empty title falls back to the channel's player name.
        channel.showOptionsMenu(getActivity(), Playlist.fromEntries(((ArrayObjectAdapter) this.channelsRow.getAdapter()).unmodifiableList()), TextUtils.isEmpty(title) ? channel.getPlayerName() : title);
    }

    private void handleEpgResult(final TvActivityContracts.TvActivityResult result) {
        // epgsRow must already exist, since this launcher's activity is reached from a row item.
        // The action is applied only when the selected item is a ProgramRecord.
        Object selectedItem = this.epgsRow.getSelectedItem();
        if (selectedItem != null && (selectedItem instanceof ProgramRecord)) {
            EpgActionsFragment.handleEpgAction(getActivity(), result, (ProgramRecord) selectedItem, true, new SimpleCallback() {
                @Override
                public void onEvent() {
                    // In the first callback, action ids 3 and 4 remove the selected item in place.
                    // Any other id reruns the search. The second callback always removes the item.
                    int deliveredActionId = result.actionId;
                    if (deliveredActionId == 3 || deliveredActionId == 4) {
                        TvSearchFragment.this.epgsRow.removeSelectedItem();
                    } else {
                        TvSearchFragment.this.searchWithEditText();
                    }
                }
            }, new SimpleCallback() {
                @Override
                public void onEvent() {
                    TvSearchFragment.this.epgsRow.removeSelectedItem();
                }
            });
        }
    }

    private void handlePlaylistResult(final TvActivityContracts.TvActivityResult result) {
        // Same pattern as handleEpgResult, but the playlists row's selected item must be a
        // ProgramReminder.
        Object selectedItem = this.playlistsRow.getSelectedItem();
        if (selectedItem != null && (selectedItem instanceof ProgramReminder)) {
            PlaylistActionsFragment.handleAction(getActivity(), result, (ProgramReminder) selectedItem, true, new SimpleCallback() {
                @Override
                public void onEvent() {
                    int deliveredActionId = result.actionId;
                    // Here ids 4 and 5 remove the item, and the second callback reruns the search
                    // instead of removing.
                    if (deliveredActionId == 4 || deliveredActionId == 5) {
                        TvSearchFragment.this.playlistsRow.removeSelectedItem();
                    } else {
                        TvSearchFragment.this.searchWithEditText();
                    }
                }
            }, new SimpleCallback() {
                @Override
                public void onEvent() {
                    TvSearchFragment.this.searchWithEditText();
                }
            });
        }
    }

    private void handleChannelResult(TvActivityContracts.TvActivityResult result) {
        // A null result means no action was delivered, so nothing happens.
        if (result == null) {
            return;
        }
        Object selectedItem = this.channelsRow.getSelectedItem();
        if (selectedItem != null && (selectedItem instanceof PlaylistChannel)) {
            PlaylistChannel programListItem = (PlaylistChannel) selectedItem;
            // ChannelOptionsFragment handles the action first. Its callback removes the selected
            // channel from the row. The switch below then reacts to the same action id.
            ChannelOptionsFragment.handleAction(getActivity(), result, programListItem, new SimpleCallback() {
                @Override
                public void onEvent() {
                    TvSearchFragment.this.channelsRow.removeSelectedItem();
                }
            });
            // Id 1 selects the channel through the click handler, and 2 reopens the options menu
            // titled with the result text. Ids 34 and 35 post a dashboard refresh, 71 loads the
            // channel by database id, and 10 shows guide details for its channel key. Other ids
            // are left entirely to ChannelOptionsFragment.
            switch (result.actionId) {
                case 1:
                    this.itemViewClickedListener.onItemSelected(programListItem);
                    return;
                case 2:
                    openSearchResult(programListItem, result.text);
                    return;
                case 34:
                case 35:
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    return;
                case 71:
                    ActivityTvFragments.loadChannel(this, programListItem.databaseId);
                    return;
                case 10:
                    this.searchViewModel.getLoader().showEpgDetail(this, programListItem.channelKey);
                    return;
            }
        }
    }
}
