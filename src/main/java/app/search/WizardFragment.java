/*
 * Shows one wizard channel, loaded by id through an ItemTagViewModel, as a Leanback browse screen
 * with up to three grid rows of schedules, favorites and links. onCreate builds the presenters and
 * adapter and starts the channel load; onViewCreated observes the loaded channel, fills the rows
 * and then starts the entrance transition. Clicking a schedule or favorite launches an activity
 * through a result launcher, asking first when its URL hash is already in the view model's hash
 * set. The title-bar orbs run search, refresh and an options screen whose result changes the tag
 * filter or sort order.
 */
package app.search;

import app.util2.StringUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;
import com.calrinor.iptv.ui.tv.views.TitleViewTvBase;

import java.util.ArrayList;
import java.util.HashSet;

import androidx.leanback.widget.Presenter;

import app.bookmarks.ItemTagViewModel;
import androidx.leanback.app.BrowseSupportFragment;
import app.common.TvActivityContracts;
import app.common.TvThemeColors;
import app.defaults.LoadState;
import app.display.UrlCheckStatus;
import app.display.DrawableLoader;
import androidx.lifecycle.Observer;
import com.calrinor.iptv.ui.tv.activities.MainCallbacks;
import app.model.Favorite;
import app.model.PlaylistChannel;
import app.model.Schedule;
import app.model.Channel;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.rows.BasicRow;
import app.rows.GridRow;
import app.rows.RowFactory;
import app.rows.SelectableRow;
import app.tv.actions.ActionHandler;
import app.ui.presenters.AdaptiveRowPresenter;
import app.ui.presenters.PresenterSelector;
import app.ui.presenters.CustomRowPresenter;
import app.ui.presenters.IconHeaderItem;
import app.ui.presenters.IconHeaderPresenter;
import app.ui.presenters.PlainRowPresenter;
import app.urlcheck.UrlCheckQueue;
import app.util2.DialogUtils;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;

/**
 * The three row fields are set only by populateRows and stay null until their list is non-empty;
 * when a list is empty, the field keeps whatever it held before.
 */
@SuppressWarnings("unchecked")
public class WizardFragment extends BrowseSupportFragment {

    /**
     * Item presenter shared by all grid rows; its rows set is refreshed from the view model hashes
     * after each channel load and after each accepted edit result.
     */
    public PresenterSelector presenter;
    public ItemTagViewModel viewModel;

    public ActivityResultLauncher playlistLauncher;
    public ActivityResultLauncher epgLauncher;
    public ActivityResultLauncher optionsLauncher;

    public ArrayObjectAdapter adapter;
    public ActionHandler itemClickHandler;

    public SelectableRow linksRow;
    public SelectableRow playlistsRow;
    public SelectableRow epgsRow;

    /**
     * Stores the key under the id argument that onCreate reads to build the view model; without
     * these arguments getArguments returns null and onCreate fails.
     */
    public static WizardFragment newInstance(long key) {

        WizardFragment fragment = new WizardFragment();
        Bundle bundle = new Bundle();

        bundle.putLong("id", key);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The launchers are registered in the constructor because registerForActivityResult must be
     * called before the fragment reaches the created state.
     */
    public WizardFragment() {

        playlistLauncher = registerForActivityResult(new TvActivityContracts.ModifyObjectContract207(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleResult((TvActivityContracts.TvActivityResult) result);
            }

            public void handleResult(TvActivityContracts.TvActivityResult result) {
                // A null result or a longValue of -1 skips the reload; otherwise the hash set is
                // reloaded and, once it is ready, pushed to the presenter and the epgs row
                // cleared.
                if (result != null && result.longValue != -1)
                    viewModel.loadHashesAsync(() -> {
                        getPresenter(WizardFragment.this).setRowsSet(getViewModel(WizardFragment.this).getHashes());
                        getEpgsRow(WizardFragment.this).clearItems();
                    });
            }
        });

        epgLauncher = registerForActivityResult(new TvActivityContracts.ModifyObjectContract208(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleResult((TvActivityContracts.TvActivityResult) result);
            }

            public void handleResult(TvActivityContracts.TvActivityResult result) {
                // Works like the playlist handler, but after reloading the hashes it clears the
                // playlists row instead.
                if (result != null && result.longValue != -1)
                    viewModel.loadHashesAsync(() -> {
                        getPresenter(WizardFragment.this).setRowsSet(getViewModel(WizardFragment.this).getHashes());
                        getPlaylistsRow(WizardFragment.this).clearItems();
                    });
            }
        });

        optionsLauncher = registerForActivityResult(new TvActivityContracts.OptionsObjectContract105(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleResult((TvActivityContracts.TvActivityResult) result);
            }

            public void handleResult(TvActivityContracts.TvActivityResult result) {
                // Action 1 sets the tag filter to null, 2 filters by the returned text, 4 sets
                // sort order 0 and 5 calls clearTagFilter; any other id does nothing.
                if (result != null)
                    switch (result.actionId) {
                        case 1:
                            viewModel.setTagFilter(null);
                            break;

                        case 2:
                            viewModel.setTagFilter(result.text);
                            break;

                        case 4:
                            viewModel.setSortOrder(0);
                            break;

                        case 5:
                            viewModel.clearTagFilter();
                            break;
                    }
            }
        });
    }

    public static ItemTagViewModel getViewModel(WizardFragment fragment) {
        return fragment.viewModel;
    }

    public static PresenterSelector getPresenter(WizardFragment fragment) {
        return fragment.presenter;
    }

    public static void dispatchOrbAction(WizardFragment fragment, int action) {
        fragment.onOrbAction(action);
    }

    public static SelectableRow getPlaylistsRow(WizardFragment fragment) {
        return fragment.playlistsRow;
    }

    public static SelectableRow getEpgsRow(WizardFragment fragment) {
        return fragment.epgsRow;
    }

    /**
     * Receives the id of the title-bar view that was clicked, routed here from the search click
     * listener set in setupRows.
     */
    private void onOrbAction(int actionId) {

        switch (actionId) {

            case R.id.orb1:
                ActivityTvSearch.startSearch(WizardFragment.this);
                break;

            case R.id.orb2:
                // Refresh shows the loading subtitle and empties the rows at once, then reloads
                // hashes without waiting for them; if a channel is loaded, it is refreshed and the
                // tag filter is then reset to null.
                updateSubtitle(LoadState.loading);
                adapter.clear();
                viewModel.loadHashesAsync(() -> { });
                Channel channel = (Channel) viewModel.getChannelData().getValue();
                if (channel != null)
                    channel.refreshAsync(() -> viewModel.setTagFilter(null));
                break;

            case R.id.orb3:
                // Passes the current channel, which may be null, to the options screen; the
                // options launcher callback handles the result.
                optionsLauncher.launch(viewModel.getChannelData().getValue());
                break;
        }
    }

    private void setupRows() {

        Context context = getContext();

        setHeadersState(HEADERS_ENABLED);
        setBrandColor(TvThemeColors.getInstance(getActivity()).getMenuBackground());
        setBadgeDrawable(DrawableLoader.Images.getDrawable(getActivity(), BaseApplication.getLogoRes()));

        // The row presenter is chosen by the row's class, so ListRow, BasicRow and GridRow rows
        // can share one adapter.
        ClassPresenterSelector rowPresenterSelector = new ClassPresenterSelector();

        rowPresenterSelector.addClassPresenter(ListRow.class, new CustomRowPresenter());
        rowPresenterSelector.addClassPresenter(BasicRow.class, new PlainRowPresenter());
        rowPresenterSelector.addClassPresenter(GridRow.class, new AdaptiveRowPresenter());

        // presenter and adapter exist before onCreate assigns viewModel; the click callback reads
        // viewModel only when an item is clicked.
        presenter = new PresenterSelector(this);
        adapter = new ArrayObjectAdapter(rowPresenterSelector);

        setAdapter(adapter);

        itemClickHandler = new ActionHandler(this, new ActionHandler.Callback() {

            @Override
            public void onResult(Object item) {

                HashSet keys = viewModel.getHashes();

                // A Favorite whose URL hash code is already in the hash set opens a warning
                // dialog, and the playlist launcher runs only on confirm; otherwise it launches
                // directly.
                if (item instanceof Favorite) {

                    Favorite favorite = (Favorite) item;

                    if (keys.contains(favorite.status.url.hashCode())) {
                        DialogUtils.showConfirmDialogByIds(context, R.string.warning, R.string.wizard_item_exist, R.string.ok, R.string.cancel, new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                playlistLauncher.launch(item);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else
                        playlistLauncher.launch(item);

                } else if (item instanceof Schedule) {

                    // A Schedule follows the same check but goes to the epg launcher; clicks on
                    // any other item type do nothing.
                    Schedule schedule = (Schedule) item;

                    if (keys.contains(schedule.status.url.hashCode())) {

                        DialogUtils.showConfirmDialogByIds(context, R.string.warning, R.string.wizard_item_exist, R.string.ok, R.string.cancel, new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                epgLauncher.launch(schedule);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else
                        epgLauncher.launch(schedule);
                }


            }

            @Override
            public void onFileSelected(PlaylistChannel item, String path) {

            }

            @Override
            public String getStartPath() {
                return null;
            }
        });
        setOnItemViewClickedListener(itemClickHandler);

        setHeaderPresenterSelector(new androidx.leanback.widget.PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return new IconHeaderPresenter(getActivity());
            }
        });

        // All three orbs share this listener, and the clicked view's id tells onOrbAction which
        // action to run.
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchOrbAction(WizardFragment.this, view.getId());
            }
        });
    }

    public static void applyWizard(WizardFragment fragment, Channel wizard) {
        fragment.populateRows(wizard);
    }

    /**
     * The title comes from the loaded channel, or from the wizards string before one exists.
     * Loading returns early after showing the loading text, ready shows the view model's display
     * title, and any other state leaves the subtitle unchanged.
     */
    public void updateSubtitle(LoadState state) {

        if (viewModel.getChannelData().getValue() != null)
            setTitle(((Channel) viewModel.getChannelData().getValue()).title);
        else
            setTitle(getString(R.string.wizards));

        switch (state) {

            case loading: {
                setSubtitle(getString(R.string.loading));
                return;
            }

            case ready: {
                setSubtitle(viewModel.getDisplayTitle());
            }
        }
    }

    public void setSubtitle(String text) {
        // The cast relies on onInflateTitleView inflating a layout whose root is a
        // TitleViewTvBase.
        TitleViewTvBase titleViewOld = (TitleViewTvBase) getTitleView();
        titleViewOld.setSubtitle(text);
    }

    public void setOrbOptions(boolean state) {
        ((TitleViewTvBase) getTitleView()).setThirdOrbVisible(state);
    }

    /**
     * Builds each row only when its list under the current tag filter is non-empty, then replaces
     * all adapter rows. Example: with 3 schedules and no favorites or links, one row appears with
     * the playlists label followed by (3) as its header, and epgsRow keeps its earlier value.
     */
    public final void populateRows(Channel wizard) {

        setTitle(wizard.title);
        ArrayList<SelectableRow> rows = new ArrayList<>();

        Integer rowNumber = wizard.getSchedules(viewModel.getTagFilter()).size();

        if (rowNumber > 0)
            rows.add(playlistsRow = RowFactory.createGridRowWithItem(presenter,
                    wizard.getSchedules(viewModel.getTagFilter()),
                    new IconHeaderItem(
                            1,
                            -1L,
                            StringUtils.join("", getString(R.string.playlists), "(", rowNumber.toString(), ")"),
                            R.drawable.tv_headermenu_playlists),
                    2,
                    5));

        rowNumber = wizard.getFavorites(viewModel.getTagFilter()).size();

        if (rowNumber > 0) {

            rows.add(epgsRow = RowFactory.createGridRowWithItem(presenter,
                    wizard.getFavorites(viewModel.getTagFilter()),
                    new IconHeaderItem(
                            1,
                            -2L,
                            StringUtils.join("", getString(R.string.epgs), "(", rowNumber.toString(), ")"),
                            R.drawable.tv_headermenu_epgs),
                    2,
                    5));
        }

        // Unlike the other two headers, the links header shows no count.
        if (wizard.getLinks(viewModel.getTagFilter()).size() > 0)
            rows.add(linksRow = RowFactory.createGridRowWithItem(presenter,
                    wizard.getLinks(viewModel.getTagFilter()),
                    new IconHeaderItem(1, -3L, getString(R.string.links), R.drawable.tv_headermenu_channels),
                    2, 5));

        // With a null diff callback, setItems clears the old rows, adds these and reports a full
        // change.
        adapter.setItems(rows, null);

        updateSubtitle(LoadState.ready);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entrance transition prepared here starts in the channel observer, after the first
        // rows are filled.
        prepareEntranceTransition();
        setupRows();

        // loadChannel posts the channel later, and the observer registered in onViewCreated reacts
        // to it.
        viewModel = new ItemTagViewModel(getArguments().getLong("id"));
        viewModel.loadChannel(null);

        setHeadersState(3);
    }

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_titleview_base_include, parent, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainCallbacks) getActivity()).notifyResumed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the view lifecycle owner, so the observer is removed when the view is destroyed and
        // registered again with each new view.
        viewModel.getChannelData().observe(getViewLifecycleOwner(), new Observer<Channel>() {
            @Override
            public void onChanged(Channel wizard) {
                // Null until loadChannel has posted the wizard.
                if (wizard != null)
                    onChannelLoaded(wizard);
            }

            public void onChannelLoaded(Channel wizard) {
                getPresenter(WizardFragment.this).setRowsSet(getViewModel(WizardFragment.this).getHashes());
                applyWizard(WizardFragment.this, wizard);
                startEntranceTransition();
            }
        });

        viewModel.getQueue().setListener(new UrlCheckQueue.CheckListener() {
            @Override
            public void onResult(UrlCheckQueue.CheckResult result) {

                // Each checked item gets a success or failure state and is then passed to
                // removeItem on its row: schedules on the playlists row, favorites on the epgs
                // row; any other key is ignored.
                Object payload = result.key;

                if (payload instanceof Schedule) {
                    Schedule schedule = (Schedule) payload;
                    schedule.state = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                    getPlaylistsRow(WizardFragment.this).removeItem(schedule);
                } else if (payload instanceof Favorite) {
                    Favorite favorite = (Favorite) payload;
                    favorite.state = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                    getEpgsRow(WizardFragment.this).removeItem(favorite);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onQueueChanged() {
                if (getPlaylistsRow(WizardFragment.this) != null)
                    getPlaylistsRow(WizardFragment.this).clearItems();
                if (getEpgsRow(WizardFragment.this) != null)
                    getEpgsRow(WizardFragment.this).clearItems();
            }
        });

        // Hides the third orb and resets the tag filter; the loading subtitle set below stays
        // until the observer's populateRows switches it to ready.
        setOrbOptions(false);
        viewModel.setTagFilter(null);
        ((TitleViewTvBase) getTitleView()).setOrbIcons(R.drawable.tv_orb_search,
                R.drawable.tv_orb_refresh,
                R.drawable.tv_orb_option);

        updateSubtitle(LoadState.loading);
    }

}
