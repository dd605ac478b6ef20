/*
 * Shows one directory at a time from a FileBrowser controller in a recycler list, and lets the
 * user open folders, pick files, and create, delete, copy and paste entries. newInstance packs the
 * title, extension list, start path and BrowseMode into arguments; onCreate reads them and builds
 * the adapter. onResume calls loadDirectory, which creates the controller on first use and asks it
 * to refresh. The controller's callback refills the adapter with items that pass matchesFilter and
 * reports loading state and the current path to the optional FileBrowserListener. selectedItem
 * carries an item from the copy action in the row popup to the paste action in the options menu.
 */
package filebrowser.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.Iterator;

import app.backup.CloudSync;
import app.dashboard.RecyclerListFragment;
import app.dropbox.BrowseMode;
import app.dropbox.DriveItem;
import app.dropbox.FileBrowser;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileItem;
import app.menu.MenuUtils;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.ViewEventListener;
import app.urlcheck.KeyDispatcher;
import app.util2.DialogUtils;
import app.util2.StringUtils;

public class FileManagerFragment extends RecyclerListFragment implements KeyDispatcher.KeyListener {
    /**
     * Created once in onCreate; because the instance is retained, it outlives view recreation and
     * is reattached in setupLayoutManager.
     */
    public RendererAdapter adapter;
    /**
     * Lowercased in onCreate and compared against lowercased file names in matchesFilter.
     */
    public String extension;
    /**
     * SelectFile and FileManager let file clicks reach the listener; FileManager also turns off
     * extension filtering.
     */
    public BrowseMode mode;
    /**
     * Set by the popup's copy action; while non-null the paste menu item is visible, and it is the
     * item handed to pasteItem.
     */
    public FileItem selectedItem;
    /**
     * Optional; every use checks for null, so the fragment works without one.
     */
    public FileBrowserListener resultListener;
    /**
     * Null until the first loadDirectory; onPrepareOptionsMenu and onKeyEventsKeyDown dereference
     * it and rely on that call having happened.
     */
    public FileBrowser controller;
    /**
     * Handles message 1 posted by mediaReceiver; before a controller exists there is nothing to
     * reload.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (FileManagerFragment.this.controller != null) {
                FileManagerFragment.this.loadDirectory();
                return false;
            }
            return false;
        }
    });
    // Reloads the listing shortly after storage is mounted or unmounted
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dropping pending messages first debounces the broadcasts: one at 0 s and another at
            // 1 s leave a single reload at 4 s.
            FileManagerFragment.this.handler.removeMessages(1);
            FileManagerFragment.this.handler.sendEmptyMessageDelayed(1, 3000);
        }
    };
    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the fragment is created; loadDirectory hands it to FileBrowser.
     */
    public ActivityResultLauncher permissionLauncher = registerForActivityResult(new CloudSync.CloudSignInHandler(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean bool) {
            // On a true result the user is signed in first, then the item from
            // createGoogleDriveItem is opened.
            if (bool.booleanValue()) {
                DriveItem.ensureSignedIn(getActivity());
                FileManagerFragment.this.controller.openItem(FileManagerFragment.this.controller.createGoogleDriveItem());
            }
        }
    });

    /**
     * Each renderer is registered for one item class (FileEntry, DropboxFile, DriveItem), so the
     * adapter picks the row renderer by the item's class.
     */
    private void setupRecyclerView() {
        RendererAdapter rendererAdapter = new RendererAdapter();
        this.adapter = rendererAdapter;
        rendererAdapter.registerRenderer(new FileItemRenderer(this.adapter));
        this.adapter.registerRenderer(new AppFolderItemRenderer(this.adapter));
        this.adapter.registerRenderer(new FolderItemRenderer(this.adapter));
        this.adapter.setListener(new ViewEventListener() {
            @Override
            public void onBind(Object obj, View view) {
            }

            @Override
            public void onFocusChanged(Object obj, View view, boolean z, int i) {
            }

            // Long press and the options button both lead to the same row popup.
            @Override
            public void onLongClick(Object obj, View view) {
                FileManagerFragment.this.showOptionsMenu((FileItem) obj, view);
            }

            @Override
            public void onAttach(Object obj, View view) {
                FileManagerFragment.this.showOptionsMenu((FileItem) obj, view);
            }

            @Override
            public void onClick(Object obj, View view) {
                FileItem fileItem = (FileItem) obj;
                // Directories open in place and the list reloads; files reach the listener only in
                // SelectFile or FileManager mode with a listener set, and are ignored otherwise.
                if (fileItem.isDirectory()) {
                    FileManagerFragment.this.controller.openItem(fileItem);
                    FileManagerFragment.this.notifyAdapterChanged();
                } else if ((FileManagerFragment.this.mode == BrowseMode.SelectFile || FileManagerFragment.this.mode == BrowseMode.FileManager) && FileManagerFragment.this.resultListener != null) {
                    FileManagerFragment.this.resultListener.onEntrySelected(fileItem);
                }
            }
        });
    }

    /**
     * str is the action bar title, str2 the extension list used by matchesFilter and str3 the
     * starting path; str2 must be non-null because onCreate lowercases it.
     */
    public static FileManagerFragment newInstance(String str, String str2, String str3, BrowseMode browseMode) {
        FileManagerFragment fileManagerFragment = new FileManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ext", str2);
        bundle.putString("title", str);
        bundle.putString("initpath", str3);
        bundle.putSerializable("mode", browseMode);
        fileManagerFragment.setArguments(bundle);
        return fileManagerFragment;
    }

    @Override
    public void notifyAdapterChanged() {
        loadDirectory();
    }

    @Override
    public boolean isKeyEventsVisible() {
        return true;
    }

    public final void loadDirectory() {
        // On the first call only: request storage permission, then build the controller from the
        // initpath argument and attach the list callback; later calls reuse it.
        if (this.controller == null) {
            requestStoragePermission();
            FileBrowser fileBrowser = new FileBrowser(this, getArguments().getString("initpath"), this.permissionLauncher);
            this.controller = fileBrowser;
            fileBrowser.setListener(new FileBrowser.ListCallback() {
                @Override
                public void onStart() {
                    FileManagerFragment.this.setLoading(true);
                }

                @Override
                public void onResult(ArrayList arrayList) {
                    // Clearing first makes the new directory's items replace the old listing
                    // instead of appending to it.
                    FileManagerFragment.this.adapter.clearItems();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        FileItem fileItem = (FileItem) it.next();
                        if (FileManagerFragment.this.matchesFilter(fileItem)) {
                            FileManagerFragment.this.adapter.addItem(fileItem);
                        }
                    }
                    // Invalidating the menu reruns onPrepareOptionsMenu, so the create-folder,
                    // logout and paste items follow the new location.
                    FileManagerFragment.this.getActivity().invalidateOptionsMenu();
                    FileManagerFragment.this.setLoading(false);
                    if (FileManagerFragment.this.resultListener != null) {
                        FileManagerFragment.this.resultListener.onNameEntered(FileManagerFragment.this.controller.getCurrentPathName());
                    }
                    FileManagerFragment.this.getActivity().invalidateOptionsMenu();
                }
            });
        }
        // Every call ends in a refresh; the results arrive through the callback set above.
        this.controller.refresh();
    }

    // Directories always pass; outside FileManager mode files need one of the accepted extensions
    public boolean matchesFilter(FileItem fileItem) {
        boolean z = true;
        if (fileItem.isDirectory() || this.mode == BrowseMode.FileManager) {
            return true;
        }
        // The name is lowercased to match the lowercased extension list; an empty name never
        // passes.
        String lowerCase = fileItem.getName().toLowerCase();
        if (TextUtils.isEmpty(lowerCase) || !StringUtils.contains(StringUtils.splitExtensions(lowerCase), this.extension, ",")) {
            z = false;
        }
        return z;
    }

    public FileBrowser getFileController() {
        return this.controller;
    }

    /**
     * Runs from onCreateView each time the view is rebuilt, attaching the retained adapter to the
     * new RecyclerView.
     */
    public final void setupLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Loading state goes to the listener's onHiddenChanged; without a listener it is dropped.
     */
    public void setLoading(boolean z) {
        FileBrowserListener fileBrowserListener = this.resultListener;
        if (fileBrowserListener != null) {
            fileBrowserListener.onHiddenChanged(z);
        }
    }

    /**
     * The popup opens only for items that canOpen, so rows without an options button get no menu
     * on long press either.
     */
    public final void showOptionsMenu(final FileItem fileItem, final View view) {
        if (fileItem.canOpen()) {
            final Context context = view.getContext();
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.inflate(R.menu.option_touch_filemanager_file);
            // The path copy is hidden for containers, and the internal copy is offered only when
            // isFile is true.
            popupMenu.getMenu().findItem(R.id.action_copy_path_clipboard).setVisible(!fileItem.isContainer());
            popupMenu.getMenu().findItem(R.id.action_copy_clipboard).setVisible(fileItem.isFile());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_copy_clipboard:
                            // This leaves the system clipboard untouched; it only remembers the
                            // item for the options menu's paste action.
                            FileManagerFragment.this.selectedItem = fileItem;
                            ToastExtended.showDone(context);
                            break;
                        case R.id.action_copy_path_clipboard:
                            // The system clipboard receives the file path under the label "Path
                            // file".
                            StringUtils.copyToClipboard(context, "Path file", fileItem.getFilePath());
                            ToastExtended.showDone(context);
                            break;
                        case R.id.action_createfolder:
                            DialogUtils.showInputDialogByIdsDefault(context, R.string.folder_add, null, R.string.folder_name, R.string.create, R.string.cancel, "", new DialogUtils.InputCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onTextEntered(String str) {
                                    // Loading shows from onStart until success or error; only
                                    // success reloads the listing.
                                    FileManagerFragment.this.controller.createFolder(str, new FileBrowser.ActionCallback() {
                                        @Override
                                        public void onSuccess() {
                                            FileManagerFragment.this.notifyAdapterChanged();
                                            FileManagerFragment.this.setLoading(false);
                                        }

                                        @Override
                                        public void onStart() {
                                            FileManagerFragment.this.setLoading(true);
                                        }

                                        @Override
                                        public void onError() {
                                            FileManagerFragment.this.setLoading(false);
                                        }
                                    });
                                }
                            });
                            break;
                        case R.id.action_delete:
                            // Title and confirm button both use the delete string; the message
                            // adds the name, so with "Delete" and "a.txt" it reads "Delete
                            // a.txt?".
                            DialogUtils.showConfirmDialog(context, context.getString(R.string.delete), context.getString(R.string.delete) + " " + fileItem.getName() + "?", context.getString(R.string.delete), context.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    // The item deletes itself; success reloads and shows a success
                                    // toast, and an error clears loading and shows a failure
                                    // toast.
                                    fileItem.delete2(new FileBrowser.TaskCallback() {
                                        @Override
                                        public void onSuccess() {
                                            FileManagerFragment.this.notifyAdapterChanged();
                                            FileManagerFragment.this.setLoading(false);
                                            ToastExtended.showWarning(context, context.getString(R.string.success));
                                        }

                                        @Override
                                        public void onStart() {
                                            FileManagerFragment.this.setLoading(true);
                                        }

                                        @Override
                                        public void onError() {
                                            FileManagerFragment.this.setLoading(false);
                                            ToastExtended.showWarning(context, context.getString(R.string.failure));
                                        }
                                    });
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            popupMenu.show();
        }
    }

    public void setResultListener(FileBrowserListener fileBrowserListener) {
        this.resultListener = fileBrowserListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mode = (BrowseMode) getArguments().getSerializable("mode");
        // The "ext" argument must be present here, or lowercasing it throws.
        this.extension = getArguments().getString("ext").toLowerCase();
        this.selectedItem = null;
        // A retained instance keeps controller, adapter and selectedItem across configuration
        // changes, and onCreate does not run again for it.
        setRetainInstance(true);
        setupRecyclerView();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The items that onPrepareOptionsMenu looks up come from this menu resource.
        menuInflater.inflate(R.menu.fragment_touch_filemanager, menu);
        MenuUtils.setIconsVisible(menu, true);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The host must be an AppCompatActivity that has a support action bar.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getArguments().getString("title"));
        supportActionBar.setSubtitle(getArguments().getInt("desc"));
        setupLayoutManager();
        // Restores the scroll position when the saved state carries "pos".
        if (bundle != null && bundle.containsKey("pos")) {
            this.recyclerView.scrollToPosition(bundle.getInt("pos"));
        }
        return onCreateView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller lives on with the retained fragment and is told to showCurrentFile
        // whenever the view is torn down.
        FileBrowser fileBrowser = this.controller;
        if (fileBrowser != null) {
            fileBrowser.showCurrentFile();
        }
    }

    @Override
    public boolean onKeyEventsKeyDown(KeyEvent keyEvent) {
        // Back key steps up one level until the root is reached
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && !this.controller.isAtRoot()) {
            // goBack only moves the controller; loadDirectory then fetches the parent's listing.
            // Returning true consumes the key, so KeyEventActivity skips its default back
            // handling, while at the root false lets that handling run.
            this.controller.goBack();
            loadDirectory();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_appfolder:
                // Switches the controller to the app folder, then reloads the listing.
                getFileController().openAppFolder();
                loadDirectory();
                break;
            case R.id.action_createfolder:
                DialogUtils.showInputDialogByIdsDefault(getActivity(), R.string.folder_add, null, R.string.folder_name, R.string.create, R.string.cancel, "", new DialogUtils.InputCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onTextEntered(String str) {
                        FileManagerFragment.this.controller.createFolder(str, new FileBrowser.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                FileManagerFragment.this.notifyAdapterChanged();
                                FileManagerFragment.this.setLoading(false);
                            }

                            @Override
                            public void onStart() {
                                FileManagerFragment.this.setLoading(true);
                            }

                            @Override
                            public void onError() {
                                FileManagerFragment.this.setLoading(false);
                            }
                        });
                    }
                });
                break;
            case R.id.action_logout:
                // Shown only when canGoUp; on success the controller's navigation is cleared and
                // the listing reloads from scratch.
                FileItem currentItem = this.controller.getCurrentItem();
                if (currentItem != null) {
                    currentItem.openWith(getActivity(), new FileBrowser.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            FileManagerFragment.this.controller.clearNavigation();
                            FileManagerFragment.this.stopRefreshing();
                            FileManagerFragment.this.loadDirectory();
                        }
                    });
                    break;
                }
                break;
            case R.id.action_pastefromclipboard:
                // Pastes the remembered item into the current location; progress uses the refresh
                // indicator instead of setLoading.
                this.controller.pasteItem(this.selectedItem, new FileBrowser.StepCallback() {
                    @Override
                    public void onSuccess() {
                        ToastExtended.showWarning(FileManagerFragment.this.getActivity(), R.string.success);
                        FileManagerFragment.this.stopRefreshing();
                        FileManagerFragment.this.loadDirectory();
                    }

                    @Override
                    public void onStart() {
                        FileManagerFragment.this.startRefreshing();
                    }

                    @Override
                    public void onError() {
                        ToastExtended.showWarning(FileManagerFragment.this.getActivity(), R.string.failure);
                        FileManagerFragment.this.stopRefreshing();
                    }
                });
                break;
            case R.id.action_refresh:
                loadDirectory();
                break;
        }
        // Every branch falls through to super, so these items are not marked handled here.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        // Mirrors onResume: the key listener and media receiver added there are removed here,
        // keeping one registration per resume; unregistering a receiver that was never registered
        // throws.
        if (activity instanceof KeyEventActivity) {
            ((KeyEventActivity) activity).removeKeyListener(this);
        }
        getActivity().getApplicationContext().unregisterReceiver(this.mediaReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Folders cannot be created at the root, logout needs canGoUp, and paste needs a prior
        // copy.
        menu.findItem(R.id.action_createfolder).setVisible(!this.controller.isAtRoot());
        menu.findItem(R.id.action_logout).setVisible(this.controller.canGoUp());
        menu.findItem(R.id.action_pastefromclipboard).setVisible(this.selectedItem != null);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof KeyEventActivity) {
            ((KeyEventActivity) activity).addKeyListener(this);
        }
        // The file data scheme is needed because mount broadcasts carry a file URI; without it the
        // filter would not match them.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter.addDataScheme("file");
        // Registered on the application context, the same context onPause unregisters from.
        getActivity().getApplicationContext().registerReceiver(this.mediaReceiver, intentFilter);
        // Each resume reloads, and the first one also creates the controller.
        loadDirectory();
    }

    public void requestStoragePermission() {
        // Only write permission is checked, where 0 means granted; read and write are then
        // requested together with request code 0.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
        }
    }
}
