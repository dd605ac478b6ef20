/*
 * Shows a TV grid of playlist entries, led by a "new wizard" card, and lets the user delete,
 * refresh or add entries and run URL checks on them. The constructor registers three result
 * launchers, and their callbacks act on the view model that onCreate builds. onViewCreated
 * observes the view model's results, which fill the adapter, and listens to its URL check queue,
 * which marks single cards as success or failure. After each delete, refresh or new wizard,
 * loadPlaylists is called again, which sends a fresh list back through the same observer.
 */
package com.calrinor.iptv.ui.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.activities.ActivityTvOptions;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.List;

import app.defaults.LoadState;

import app.model.Channel;
import app.model.PlaylistChannel;

import app.util2.DialogUtils;

import app.bookmarks.PlaylistSetupViewModel;

import app.urlcheck.UrlCheckQueue;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;

import app.common.TvActivityContracts;

import app.tv.actions.ActionHandler;

import app.settings2.MenuItem2;

import app.display.UrlCheckStatus;

import app.callback2.Notifier;

import androidx.leanback.widget.DiffCallback;

import androidx.lifecycle.Observer;

public class WizardsFragment extends FragmentTvVerticalGrid implements FragmentTvVerticalGrid.GridCallback {

    public ActionHandler itemClickedListener;
    public PlaylistSetupViewModel viewModel;
    /**
     * Two playlist channels are the same item when their ids match. Other items, such as the
     * leading menu card, never match, so on each update they count as removed and added again.
     */
    public DiffCallback diffCallback = new DiffCallback() {

        @Override
        public boolean areItemsTheSame(Object item1, Object item2) {
            if (item1 instanceof PlaylistChannel && item2 instanceof PlaylistChannel) {
                PlaylistChannel ch1 = ((PlaylistChannel) item1);
                PlaylistChannel ch2 = ((PlaylistChannel) item2);
                return ch1.getId() == ch2.getId();
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            // Always false, so every matched item is rebound on each setItems, even when it has
            // not changed.
            return false;
        }
    };

    public ActivityResultLauncher optionsLauncher;
    public ActivityResultLauncher deleteLauncher;
    public ActivityResultLauncher renameLauncher;


    public WizardsFragment() {
        // These registrations happen in the constructor, before the fragment is created. The
        // callbacks use viewModel, which onCreate assigns, so they rely on onCreate having run
        // first.
        optionsLauncher = registerForActivityResult(new TvActivityContracts.ClassExtraContract(ActivityTvOptions.class, 209), new ActivityResultCallback<Integer>() {
            @Override
            public void onActivityResult(Integer result) {
                // The wizard options (type 209) return 1 to start the URL checker and 2 to stop it.
                // Any other value does nothing.
                switch (result) {
                    case 1:
                        viewModel.restartChecks();
                        break;
                    case 2:
                        viewModel.stopChecks();
                        viewModel.resetChecks();
                        break;
                }
            }
        });
        // card actions launched for result
        deleteLauncher = registerForActivityResult(new TvActivityContracts.CardObjectContract1004(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
            @Override
            public void onActivityResult(TvActivityContracts.TvActivityResult objectResult) {
                if (objectResult == null) {
                    return;
                }
                Object selectedItem = getSelectedItem();
                if (selectedItem != null && selectedItem instanceof Channel) {
                    Channel entry = (Channel) selectedItem;

                    switch (objectResult.actionId) {
                        case 1: {

                            // Deleting needs a confirmation first. The list is reloaded only after
                            // the view model reports that the delete is done.
                            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete), String.format(getString(R.string.delete_param), entry.title),
                                    getString(R.string.delete), getString(R.string.cancel),
                                    new DialogUtils.ConfirmCallback() {

                                        @Override
                                        public void onConfirm() {
                                            viewModel.delete(entry, new Notifier() {
                                                @Override
                                                public void onNotify() {
                                                    viewModel.loadPlaylists();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                            break;
                        }
                        case 2: {
                            // The subtitle shows loading until the reload finishes. Once the
                            // reload delivers, populate sets it back to ready.
                            updateSubtitle(LoadState.loading);
                            entry.refreshAsync(new Notifier() {
                                @Override
                                public void onNotify() {
                                    viewModel.loadPlaylists();
                                }
                            });
                            break;
                        }
                    }


                }
            }
        });

        // new wizard launched for result
        renameLauncher = registerForActivityResult(new TvActivityContracts.OptionsCardContract3001(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
            @Override
            public void onActivityResult(TvActivityContracts.TvActivityResult objectResult) {
                // A result is acted on only when it carries non-empty text, which is passed to
                // runWizard. A null result or blank text is ignored.
                if (objectResult != null && !TextUtils.isEmpty(objectResult.text)) {
                    viewModel.runWizard(getActivity(), objectResult.text, new Notifier() {
                        @Override
                        public void onNotify() {
                            viewModel.loadPlaylists();
                        }
                    });

                }
            }
        });
    }

    public static WizardsFragment newInstance() {
        return new WizardsFragment();
    }

    @Override
    public void onConfirm() {
        // Confirm and back both return the grid to normal mode.
        setNormalModeUse();
    }

    @Override
    public void onLeftEdge() {
    }

    @Override
    public void onRightEdge() {
        // Moving past the right edge opens the same options screen as the options key.
        onOptions();
    }

    @Override
    public void onBack() {
        setNormalModeUse();
    }

    @Override
    public void onSearch() {
        ActivityTvSearch.startSearch(this);
    }

    @Override
    public boolean canSelect(Object selected) {
        return true;
    }

    @Override
    public void onOptions() {
        optionsLauncher.launch(null);
    }

    @Override
    public void onRefresh() {
        viewModel.loadPlaylists();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with startEntranceTransitionDelayed in populate, so the entrance
        // animation waits until the first list arrives.
        prepareEntranceTransition();
        // The card presenter gets deleteLauncher, so the actions started from a card come back
        // through the delete callback above.
        mCardPresenterSelector.setTextPresenter(deleteLauncher);
        viewModel = new PlaylistSetupViewModel();
        itemClickedListener = new ActionHandler(this,new ActionHandler.Callback() {

            @Override
            public String getStartPath() {
                return null;
            }

            @Override
            public void onResult(Object action) {
                // Only the newwizard menu item is handled. It opens the screen whose text result
                // starts a new wizard. Clicks on other items do nothing here.
                if (action instanceof MenuItem2) {
                    MenuItem2 item = (MenuItem2) action;
                    switch (item.getType()) {
                        case newwizard:
                            renameLauncher.launch(null);
                            break;
                    }

                }

            }

            @Override
            public void onFileSelected(PlaylistChannel channel, String selectedImagePath) {
            }

        });
        setOnItemViewClickedListener(itemClickedListener);
        setCallback(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The URL checks are stopped so the queue does not keep working after the fragment is
        // gone.
        viewModel.stopChecks();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getResults().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List sections) {
                populate(sections);

            }

            // The menu card is inserted into the list delivered by the results LiveData, which is
            // the same object that getValue returns. Because of this, updateSubtitle subtracts one
            // when it counts.
            public void populate(List sections) {
                sections.add(0, new MenuItem2(MenuItem2.MenuAction.newwizard));
                mAdapter.setItems(sections, diffCallback);
                updateSubtitle(LoadState.ready);
                startEntranceTransitionDelayed();
            }
        });
        // Each check result carries its Channel as the key. Its load state becomes success or
        // failure, and then only that card is redrawn. A change to the queue itself redraws the
        // whole adapter.
        viewModel.getQueue().setListener(new UrlCheckQueue.CheckListener() {

            @Override
            public void onResult(UrlCheckQueue.CheckResult result) {
                Channel item = (Channel) result.key;

                item.loadState = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                refreshItem(item);
            }

            @Override
            public void onQueueChanged() {
                refreshAdapter();
            }

            @Override
            public void onComplete() {
            }

        });

        setTitle(getString(R.string.wizards));
        // The loading subtitle stays until the first results arrive in populate.
        updateSubtitle(LoadState.loading);
        viewModel.loadPlaylists();
    }

    public void updateSubtitle(LoadState state) {
        String instruction = "";
        Context context = getActivity();
        // Any state other than loading or ready leaves the subtitle empty.
        switch (state) {
            case loading:
                instruction = getString(R.string.loading);
                break;
            case ready:
                // For example, three playlists plus the menu card give a list of four, so the
                // count is three. getQuantityString then chooses the plural form for three.
                int size = ((List) viewModel.getResults().getValue()).size() - 1; // excludes the new wizard item
                instruction = String.format(context.getResources().getQuantityString(R.plurals.items, size, size));
                break;
        }
        setSubtitle(instruction);
    }
}
