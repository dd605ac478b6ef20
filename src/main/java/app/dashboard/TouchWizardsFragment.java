/*
 * Lists playlist wizards, held as Channel items by a fragment-scoped PlaylistSetupViewModel, and
 * lets the user import, update, delete, check and create them. A picked file, an entered URL or a
 * custom wizard entry from IndexedEntry can each start an import. All imports go through
 * importWizard, which shows the refresh indicator and reloads the playlists when the model
 * notifies. Delete and update follow the same refresh-then-reload pattern. The model's
 * UrlCheckQueue marks each checked row as success or failure, and the options menu swaps its start
 * and stop check items through invalidateOptionsMenu and onPrepareOptionsMenu.
 */
package app.dashboard;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.widget.PopupMenu;

import app.menu.MenuUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.appconfig.model.APNameUrl;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchCreateWizard;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchSelectFile;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchWizard;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.List;

import app.backup.IndexedEntry;
import app.bookmarks.PlaylistSetupViewModel;
import app.callback2.Notifier;
import app.common.BackupConstants;
import app.defaults.LoadState;
import app.display.UrlCheckStatus;
import app.iptv.renderer.ExternalSourceRenderer;
import app.model.Channel;
import app.model.Record;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.ViewEventListener;
import app.urlcheck.UrlCheckQueue;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.StringUtils;
import app.wizard.WizardExporter;

import androidx.lifecycle.Observer;

/**
 * Reacts to LoadState changes so the action bar and the content or warning views follow loading,
 * ready and error.
 */
public class TouchWizardsFragment extends RecyclerListFragment implements LoadState.LoadListener {
    /**
     * Created in setupList from onViewCreated; menu handlers and onActivityResult use it, so they
     * assume the view has already been created.
     */
    public PlaylistSetupViewModel wizardsModel;
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created. Boolean.TRUE.equals treats a null result as denied, so only a granted
     * storage permission opens the create-wizard screen.
     */
    public ActivityResultLauncher createWizardLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (Boolean.TRUE.equals(result)) {
                ActivityTouchCreateWizard.start(getActivity());
            }
        }
    });

    /**
     * Does nothing for a null or empty url. Otherwise it shows the refresh indicator, runs the
     * wizard through the model, and on notify hides the indicator and reloads playlists. URL
     * validity is checked by the URL dialog, not here.
     */
    public final void importWizard(String url) {
        if (!TextUtils.isEmpty(url)) {
            startRefreshing();
            wizardsModel.runWizard(getActivity(), url, new Notifier() {
                @Override
                public void onNotify() {
                    stopRefreshing();
                    wizardsModel.loadPlaylists();
                }
            });
        }
    }

    /**
     * Wires the renderer, the row listener, the model observer and the URL check listener; it runs
     * from onViewCreated because it needs getViewLifecycleOwner().
     */
    private void setupList() {
        final RendererAdapter adapter = getAdapter();
        adapter.registerRenderer(new ExternalSourceRenderer(Channel.class, adapter));
        // Kept because inside the anonymous listener `this` is the listener; launching from the
        // fragment routes the 2001 result back to onActivityResult.
        final TouchWizardsFragment fragment = this;
        adapter.setListener(new ViewEventListener() {
            @Override
            public void onAttach(Object item, View view) {
                showWizardItemMenu((Channel) item, view);
            }

            @Override
            public void onBind(Object item, View view) {
            }

            @Override
            public void onClick(Object item, View view) {
                // 2001: request code of the wizard screen
                ActivityTouchWizard.launchForResult((Fragment) fragment, ((Channel) item).getId(), 2001);
            }

            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int position) {
            }

            @Override
            public void onLongClick(Object item, View view) {
                showWizardItemMenu((Channel) item, view);
            }
        });
        initRecycler(new LinearLayoutManager(getActivity()));

        showLoading();
        wizardsModel = new ViewModelProvider(this).get(PlaylistSetupViewModel.class);
        // Each list from the model replaces the rows and signals ready; the observer is tied to
        // the view lifecycle.
        wizardsModel.getResults().observe(getViewLifecycleOwner(), new Observer<List<Channel>>() {
            @Override
            public void onChanged(List<Channel> list) {
                setItems(list, 0);
                showReady();
            }
        });
        wizardsModel.getQueue().setListener(new UrlCheckQueue.CheckListener() {

            @Override
            public void onResult(UrlCheckQueue.CheckResult result) {
                // result.key is the queued Channel; its loadState becomes success or failure and
                // only that row is redrawn.
                Record record = (Channel) result.key;
                record.loadState = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                refreshItem(record);
            }

            @Override
            public void onComplete() {
                // Invalidating the menu re-runs onPrepareOptionsMenu, which reads hasPending again
                // to choose between the start and stop check items.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onQueueChanged() {
                // Any change to the queue redraws the adapter so row check states stay current.
                notifyAdapterChanged();
            }

        });
    }

    public static TouchWizardsFragment newInstance() {
        return new TouchWizardsFragment();
    }

    @Override
    public void onStateChanged(LoadState state) {
        ActionBar sb = ((AppCompatActivity) getActivity()).getSupportActionBar();
        switch (state) {
            case loading:
                sb.setTitle(R.string.loading);
                hideRecycler();
                break;
            case ready:
                // Any earlier subtitle is cleared; hasResults then chooses between the content and
                // the no-data warning.
                sb.setSubtitle(null);
                if (wizardsModel.hasResults()) {
                    showContent();
                } else {
                    showWarningMessage(R.string.no_data);
                }
                break;
            case error:
                showWarningMessage(R.string.toast_error_processing);
                break;
            default:
                break;
        }
    }

    @Override
    public String getItemName(Object item) {
        if (item instanceof Channel) {
            Channel channel = (Channel) item;
            return channel.title;
        }
        return "";
    }

    /**
     * Builds the row popup from option_touch_wizard and shows it with icons through
     * MenuPopupHelper. Both delete and update show the refresh indicator and reload playlists when
     * their work notifies.
     */
    public final void showWizardItemMenu(final Channel channel, View anchor) {
        final Context context = anchor.getContext();
        PopupMenu builder = new PopupMenu(context, anchor);
        builder.inflate(R.menu.option_touch_wizard);
        builder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.delete: {
                        String title = getString(R.string.delete);
                        String msg = getString(R.string.delete_param);
                        // delete_param is a format string whose only argument is the channel
                        // title.
                        msg = String.format(msg, channel.title);
                        DialogUtils.showConfirmDialog(context, title, msg, getString(R.string.delete), getString(R.string.cancel),
                                new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        startRefreshing();
                                        // A confirmed delete goes to the model's subscribeChannel;
                                        // afterwards the whole list is reloaded rather than edited
                                        // in place.
                                        wizardsModel.subscribeChannel(channel, new Notifier() {
                                            @Override
                                            public void onNotify() {
                                                stopRefreshing();
                                                wizardsModel.loadPlaylists();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                        break;
                    }
                    case R.id.update: {
                        startRefreshing();
                        // Update asks the channel itself to refresh asynchronously, then reloads
                        // the whole list once it notifies.
                        channel.refreshAsync(new Notifier() {
                            @Override
                            public void onNotify() {
                                stopRefreshing();
                                wizardsModel.loadPlaylists();
                            }
                        });
                        break;
                    }
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        MenuPopupHelper pop = new MenuPopupHelper(this.getActivity(), (MenuBuilder) builder.getMenu(), anchor);
        pop.setForceShowIcon(true);
        pop.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2000: // wizard file picked
                    if (data != null) {
                        importWizard(data.getStringExtra("result_data"));
                    }
                    break;
                case 2001: // back from the wizard screen
                    wizardsModel.loadPlaylists();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_touch_wizards, menu);
        MenuUtils.apply(menu, true);
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentActivity activity = getActivity();
        switch (item.getItemId()) {
            case R.id.checkurls_start:
                // Start restarts the checks and stop halts them; both invalidate the menu so the
                // visible item follows hasPending.
                wizardsModel.restartChecks();
                activity.invalidateOptionsMenu();
                break;
            case R.id.checkurls_stop:
                wizardsModel.stopChecks();
                activity.invalidateOptionsMenu();
                break;
            case R.id.add_file:
                // The chosen file comes back to onActivityResult under request code 2000, with the
                // picker limited by WIZARD_FILE_FILTER.
                ActivityTouchSelectFile.startForResultFromFragment(this, 2000, getString(R.string.wizard_add_file), BackupConstants.WIZARD_FILE_FILTER);
                break;
            case R.id.add_url:
                DialogUtils.showInputDialogByIdsDefault(getActivity(), R.string.wizard_add, R.string.wizard_add_url, R.string.hint_url, R.string.add, R.string.cancel, "http://", new DialogUtils.InputCallback() {
                    @Override
                    public void onTextEntered(String url) {
                        if (StringUtils.isValidUrl(url)) {
                            importWizard(url);
                        } else {
                            ToastExtended.showError(getActivity(), "Url is not valid!");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.create_wizard: {
                // On Android 10 or later the wizard is exported under the files root with an empty
                // notifier. Older versions open the create screen only when storage permission is
                // held, and otherwise request it through createWizardLauncher.
                if (DeviceInfo.isAndroid10OrLater()) {
                    WizardExporter.exportWizard(activity, BaseApplication.getFilesRoot(), new Notifier() {
                        @Override
                        public void onNotify() {
                        }
                    });
                } else {
                    if (BaseApplication.hasStoragePermission(getActivity())) {
                        ActivityTouchCreateWizard.start(getActivity());
                    } else {
                        createWizardLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
                break;
            }
            default:
                // Custom wizard items carry their array index as item id, so the id selects the
                // entry again. The length check skips ids the current array no longer covers, e.g.
                // id 2 when only two entries remain.
                if (item.getGroupId() == R.id.custom_wizards) {
                    IndexedEntry.getInstance();
                    APNameUrl[] wizards = IndexedEntry.getWizard();
                    if (wizards != null && item.getItemId() < wizards.length) {
                        APNameUrl wizard = wizards[item.getItemId()];
                        importWizard(wizard.mUrl);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // While checks are pending only stop is visible, otherwise only start.
        boolean running = wizardsModel.hasPending();
        menu.findItem(R.id.checkurls_start).setVisible(!running);
        menu.findItem(R.id.checkurls_stop).setVisible(running);

        MenuItem wizards = menu.findItem(R.id.add_wizard);
        Menu subMenu = wizards.getSubMenu();
        IndexedEntry.getInstance();
        APNameUrl[] items = IndexedEntry.getWizard();
        if (items != null) {
            subMenu.setGroupVisible(R.id.custom_wizards, true);
            // The group is emptied before entries are re-added, so repeated preparation never
            // duplicates them. Each entry gets its index i as item id, which onOptionsItemSelected
            // uses to look it up.
            subMenu.removeGroup(R.id.custom_wizards);
            for (int i = 0; i < items.length; i++) {
                APNameUrl item = items[i];
                subMenu.add(R.id.custom_wizards, i, Menu.NONE, item.mName)
                        .setIcon(R.drawable.ic_menu_wizard);
            }
        } else {
            // With no wizard array the custom group stays hidden.
            subMenu.setGroupVisible(R.id.custom_wizards, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.wizards);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupList needs the created view and its lifecycle owner, so it runs here rather than in
        // onCreate.
        setupList();
    }

}
