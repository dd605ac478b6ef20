/*
 * Shows a leanback guided-step screen that lists a FileBrowser's entries as rows and offers
 * buttons to select, upload, create a folder, paste and log out, depending on BrowseMode and the
 * action flags. newInstance packs the inputs into arguments, and onCreateActions reads them and
 * calls loadFiles. loadFiles creates the FileBrowser once; its ListCallback turns each listing
 * into rows whose ids are listing indices, then refreshActions re-enables the buttons for the
 * current location. Clicks are dispatched on the action id: negative ids are buttons and
 * non-negative ids index back into the browser's list, and in FileManager mode a file opens the
 * nested FileActionsFragment sheet. Media mount broadcasts, registered from onResume to onPause,
 * trigger a debounced reload through refreshHandler.
 */
package app.filebrowser;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.backup.CloudSync;

import app.guidance.DividerActionPresenter;
import app.guidance.BaseOptionsFragment;
import app.guidance.CustomGuidance;

import app.util2.StringUtils;
import app.util2.DialogUtils;
import app.util2.FontUtils;
import app.util2.AndroidUtils;

import app.dropbox.FileBrowser;
import app.dropbox.FileItem;
import app.dropbox.DriveItem;
import app.dropbox.FileBrowserListener;
import app.dropbox.BrowseMode;

import app.display.DrawableLoader;

import app.tv.actions.RowAttachUtils;

public class FilePickerFragment extends BaseOptionsFragment
{
    /**
     * Receives picks from button -12, button -10 and file rows in SelectFile mode, which call it
     * without a null check, so setSelectionListener must run before those can be clicked.
     */
    public FileBrowserListener selectionListener;
    /**
     * Read from the arguments in onCreateActions; it decides which buttons are built and which
     * files are listed.
     */
    public BrowseMode mode;
    /**
     * Comma-separated list of extensions, lowercased in onCreateActions so that matching against
     * the lowercased paths in isFileVisible ignores case.
     */
    public String extFilter;
    /**
     * Read by onCreateButtonActions as the title of the select or upload button, so setSelectTitle
     * has to be called before the buttons are built.
     */
    public String selectTitle;
    /**
     * Handed to selectionListener when upload button -12 is clicked; nothing in this class assigns
     * it, so callers set it directly.
     */
    public File uploadFile;
    /**
     * Stays null until the divider factory in onCreateActionsStylist creates it, which is why
     * setLoading checks it first.
     */
    public TextView loadingView;
    /**
     * Bit flags from the arguments; bit value 1 adds the create-folder button.
     */
    public int actionFlags;
    /**
     * Entry recorded by the sheet's copy option; while it is non-null the paste button is enabled
     * and shows its path as the description.
     */
    public FileItem clipboardFile;
    /**
     * Created lazily by the first loadFiles call. onCreateButtonActions, refreshActions and
     * onDestroyView dereference it, so they depend on onCreateActions having run loadFiles first.
     */
    public FileBrowser fileManager;

    /**
     * Debounces mount and unmount events: each broadcast cancels any pending message 1 and posts a
     * new one 3000 ms later, so a burst of events causes a single reload three seconds after the
     * last one.
     */
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1, 3000);
        }
    };

    /**
     * Built with the Callback-only constructor, so it posts to the looper of the thread that
     * constructs the fragment. It reloads only once fileManager exists, so an early message cannot
     * create the browser.
     */
    public Handler refreshHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            if (fileManager != null)
                loadFiles();

            return true;
        }
    });
    /**
     * As a field initializer, registerForActivityResult runs while the fragment is being
     * constructed, which is before it is created, as the activity-result API requires. The
     * launcher goes to FileBrowser, and a true result from the CloudSync.CloudSignInHandler
     * contract makes sure the user is signed in and then opens the cloud root item.
     */
    public ActivityResultLauncher permissionLauncher = registerForActivityResult(new CloudSync.CloudSignInHandler(),
            new ActivityResultCallback()
            {
                @Override
                public void onActivityResult(Object oResult)
                {
                    Boolean result = (Boolean) oResult;

                    if (result)
                    {
                        DriveItem.ensureSignedIn(getActivity());

                        fileManager.openItem(fileManager.createGoogleDriveItem());
                    }
                }
            });

    /**
     * The int parameters are string and drawable resource ids that onCreateGuidance resolves
     * later. Everything is kept in the argument bundle so a recreated fragment can rebuild its
     * state from it.
     */
    public static FilePickerFragment newInstance(int title, int desc, int breadcrumb, int icon,
                                                 String extFilter, BrowseMode mode, int actionFlags, String path)
    {
        FilePickerFragment fragment = new FilePickerFragment();
        Bundle args = new Bundle();
        args.putString("ext", extFilter);
        args.putString("path", path);
        args.putInt("title", title);
        args.putInt("desc", desc);
        args.putInt("breadcrumb", breadcrumb);
        args.putInt("icon", icon);
        args.putSerializable("mode", mode);
        // Stored as a boxed Integer through putSerializable; onCreateActions reads it back with
        // getInt.
        args.putSerializable("actions", Integer.valueOf(actionFlags));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        mode = (BrowseMode) args.getSerializable("mode");
        actionFlags = args.getInt("actions");
        extFilter = args.getString("ext").toLowerCase();

        // Adds no rows to the list it is given. Rows arrive later through the ListCallback and
        // setActions, and this call also creates fileManager before the button actions are built.
        loadFiles();
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist()
    {
        // The divider view also serves as the loading indicator: the factory creates loadingView
        // hidden, and setLoading toggles its visibility.
        return new DividerActionPresenter(new DividerActionPresenter.DividerViewFactory()
        {
            @Override
            public View createDividerView(LayoutInflater inflater, ViewGroup guidedActionsList)
            {
                Context context = guidedActionsList.getContext();
                loadingView = new TextView(context);
                loadingView.setText(R.string.loading);
                loadingView.setPadding(10, 10, 10, 10);
                loadingView.setVisibility(View.GONE);
                loadingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                FontUtils.applyTypeface(context, loadingView, 0);

                // ARGB colour with full alpha.
                int color = 0xFFEEEE00;
                loadingView.setTextColor(color);

                return loadingView;
            }
        });
    }

    @Override
    public void onCreateButtonActions(List<GuidedAction> actions, Bundle savedInstanceState)
    {
        // Button ids are negative so they never collide with file rows, whose ids are indices from
        // 0 upward. Outside SelectFolder, the upload and add-folder buttons are offered; in
        // SelectFolder a single select button replaces them, disabled while at the root.
        if (mode != BrowseMode.SelectFolder)
        {
            if (mode == BrowseMode.UploadFile)
            {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id((long) -12)
                        .title(selectTitle)
                        .enabled(!fileManager.isAtRoot())
                        .build());
            }

            // Tests bit value 1 of actionFlags; the button appears in every mode except
            // SelectFolder.
            if ((actionFlags & 1) > 0)
            {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id((long) -11)
                        .title(getString(R.string.folder_add))
                        .enabled(!fileManager.isAtRoot())
                        .build());
            }
        }
        else
        {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id((long) -10)
                    .title(selectTitle)
                    .enabled(!fileManager.isAtRoot())
                    .build());
        }

        // The paste button is added in every mode; refreshActions fills in its description with
        // the copied entry's path.
        actions.add(new GuidedAction.Builder(getActivity())
                .id((long) -15)
                .title(getString(R.string.pasteclipboard))
                .enabled(clipboardFile != null)
                .build());

        // Starts out enabled according to canGoUp. refreshActions later applies its own rule,
        // enabling it only away from the root and inside a cloud location.
        actions.add(new GuidedAction.Builder(getActivity())
                .id((long) -14)
                .title(R.string.logout)
                .enabled(fileManager.canGoUp())
                .build());
    }

    /**
     * Directories are always shown so the user can navigate. Files are shown in FileManager mode;
     * otherwise a file is shown only when its lowercased path is non-empty and its extension is
     * one of the tokens in extFilter. For example, if getExtension returns "mkv" for "/a/clip.mkv"
     * and extFilter is "mp4,mkv", the file is listed.
     */
    public boolean isFileVisible(FileItem file)
    {
        if (file.isDirectory())
            return true;
        else
        {
            String path = file.getPath().toLowerCase();

            return (mode == BrowseMode.FileManager) ||
                    (!TextUtils.isEmpty(path) && StringUtils.containsToken(StringUtils.getExtension(path), extFilter, ","));
        }
    }

    /**
     * The first call asks for storage permission, builds the FileBrowser from the "path" argument
     * and the launcher, and installs the list callback. Every call then ends in refresh(), and the
     * results come back through that callback rather than as a return value.
     */
    public final void loadFiles()
    {
        if (fileManager == null)
        {
            requestStoragePermission();

            fileManager = new FileBrowser(this, getArguments().getString("path"), permissionLauncher);
            fileManager.setListener(new FileBrowser.ListCallback()
            {
                @Override
                public void onStart()
                {
                    setLoading(true);
                }

                @Override
                public void onResult(ArrayList result)
                {
                    Context context = getActivity();
                    List<GuidedAction> actions = new ArrayList<>();

                    refreshTitleItem();

                    boolean startFocused = (actions.size() > 0);
                    // Counts every entry, hidden ones included, so that a row's id equals its
                    // position in the browser's list; onGuidedActionClicked passes that id to
                    // fileManager.getItem.
                    int index = 0;
                    for (FileItem entry : (ArrayList<FileItem>) result)
                    {
                        if (isFileVisible(entry))
                        {
                            actions.add(new GuidedAction.Builder(context)
                                    .id(index)
                                    .title(entry.getDisplayName(context))
                                    .description(entry.getDetails(context))
                                    .icon(entry.getType().getIcon(context))
                                    .focusable((entry.isDirectory() || mode == BrowseMode.FileManager))
                                    .focusable(true)
                                    .build());
                        }

                        index++;
                    }

                    final boolean finalStartFocused = startFocused;
                    final List<GuidedAction> finalGuidedActions = actions;
                    // Replaces the rows, updates the button states and resets the selection in a
                    // later message on this thread's looper, after the callback has returned.
                    new Handler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setActions(finalGuidedActions);
                            refreshActions();

                            // Puts the selection on the first file row, and on the first or second
                            // button depending on finalStartFocused.
                            setSelectedActionPosition(0);
                            setSelectedButtonActionPosition(finalStartFocused ? 1 : 0);
                        }
                    });

                    //Dismiss
                    setLoading(false);
                }
            });
        }

        fileManager.refresh();
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 0 only when it has not been granted.
     * loadFiles goes on to build the browser without waiting for the answer.
     */
    public void requestStoragePermission()
    {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Has the same effect as loadFiles: once fileManager exists, it only refreshes the listing of
     * the current location.
     */
    public void reload()
    {
        loadFiles();
    }

    /**
     * Recomputes which buttons are enabled for the current location. Each button is updated only
     * if findActionById returns it, since which buttons exist depends on the mode and the flags,
     * and notifyActionChanged redraws each one that changed.
     */
    public final void refreshActions()
    {
        final boolean atRoot = fileManager.isAtRoot();

        //Update select
        GuidedAction action = findActionById(-10);
        if (action != null)
        {
            action.setEnabled(!atRoot);

            notifyActionChanged(findActionPositionById(-10));
        }

        //Update upload
        action = findActionById(-12);
        if (action != null)
        {
            action.setEnabled(!atRoot);

            notifyActionChanged(findActionPositionById(-12));
        }

        //Update add folder
        action = findActionById(-11);
        if (action != null)
        {
            action.setEnabled(!atRoot);

            notifyActionChanged(findActionPositionById(-11));
        }

        //Paste
        action = findActionById(-15);
        if (action != null)
        {
            action.setEnabled(clipboardFile != null);
            // The description shows the copied entry's path and is cleared to null when nothing
            // has been copied.
            action.setDescription((clipboardFile != null) ? clipboardFile.getPath() : null);

            notifyActionChanged(findActionPositionById(-15));
        }

        //Logout
        action = findActionById(-14);
        if (action != null)
        {
            // Log out is allowed only away from the root and only when the current item reports
            // isCloud().
            action.setEnabled(!atRoot && fileManager.getCurrentItem().isCloud());

            notifyActionChanged(findActionPositionById(-14));
        }
    }

    public void setSelectionListener(FileBrowserListener listener)
    {
        this.selectionListener = listener;
    }

    public void setLoading(boolean loading)
    {
        if (loadingView != null)
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setSelectTitle(String title)
    {
        this.selectTitle = title;
    }

    /**
     * Shows the current path name as the guidance info. The cast requires the guidance stylist to
     * be a CustomGuidance, and nothing happens while getGuidanceStylist returns null.
     */
    public final void refreshTitleItem()
    {
        CustomGuidance guidance = (CustomGuidance) getGuidanceStylist();
        if (guidance != null)
        {
            guidance.setInfo(fileManager.getCurrentPathName());
        }
    }

    public FileBrowser getFileManager()
    {
        return fileManager;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action)
    {
        final Context context = getActivity();

        switch ((int) action.getId())
        {
            case -15: //Paste
            {
                // Pastes the copied entry into the current location. On success it reloads so the
                // new entry appears; both outcomes hide the loading indicator and show a toast.
                fileManager.pasteItem(clipboardFile, new FileBrowser.StepCallback()
                {
                    @Override
                    public void onStart()
                    {
                        setLoading(true);
                    }

                    @Override
                    public void onSuccess()
                    {
                        ToastExtended.showWarning(getActivity(), R.string.success);

                        setLoading(false);
                        reload();
                    }

                    @Override
                    public void onError()
                    {
                        ToastExtended.showWarning(getActivity(), R.string.failure);

                        setLoading(false);
                    }
                });

                break;
            }

            case -14: //Logout
            {
                FileItem item = fileManager.getCurrentItem();

                // Runs only for a cloud location. When openWith reports success, clearNavigation
                // resets the browser's navigation before the listing is reloaded.
                if (item.isCloud())
                {
                    item.openWith(getActivity(), new FileBrowser.SuccessCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            fileManager.clearNavigation();

                            reload();
                            setLoading(false);
                        }
                    });
                }

                break;
            }

            case -12: //Upload selected file
            {
                selectionListener.onFileSelected(uploadFile);

                break;
            }
            case -11: //Create folder
            {
                // Prompts for a name with an empty default. A successful createFolder reloads the
                // listing, and cancelling does nothing.
                DialogUtils.showInputDialogByIdsDefault(context, R.string.folder_add, null,
                        R.string.folder_name, R.string.create, R.string.cancel, "", new DialogUtils.InputCallback()
                        {
                            @Override
                            public void onTextEntered(String result)
                            {
                                fileManager.createFolder(result, new FileBrowser.ActionCallback()
                                {
                                    @Override
                                    public void onStart()
                                    {
                                        setLoading(true);
                                    }

                                    @Override
                                    public void onSuccess()
                                    {
                                        reload();
                                        setLoading(false);
                                    }

                                    @Override
                                    public void onError()
                                    {
                                        setLoading(false);
                                    }
                                });
                            }

                            @Override
                            public void onCancel()
                            {
                            }
                        });

                break;
            }

            case -10: //Select current path
            {
                // At the root there is no concrete folder to return, so a click there is ignored.
                if (!fileManager.isAtRoot())
                    selectionListener.onEntryOpened(fileManager.getCurrentItem());

                break;
            }

            default: //On item selected
            {
                //Folder or file
                final FileItem item = fileManager.getItem((int) action.getId());

                //Browse mode
                if (item.isDirectory())
                {
                    // openItem changes the current location; reload then lists that new location.
                    fileManager.openItem(item);
                    reload();
                }
                else if (mode == BrowseMode.SelectFile)
                {
                    selectionListener.onEntrySelected(item);
                }
                else if (mode == BrowseMode.FileManager)
                {
                    // The sheet receives the entry's path for display, and its listener captures
                    // item and context for the follow-up operations.
                    FileActionsFragment sheet = FileActionsFragment.newInstance(fileManager.getPath(item));
                    sheet.setCallback(new FileActionsFragment.FileActionListener()
                    {
                        @Override
                        public void onCopy()
                        {
                            // Copying only records the entry. refreshActions then enables paste
                            // and shows the path, and the actual copy happens when paste is
                            // clicked.
                            clipboardFile = item;

                            refreshActions();

                            ToastExtended.showWarning(context, context.getString(R.string.done));
                        }

                        @Override
                        public void onShowPath()
                        {
                            // Puts item.getFilePath() on the system clipboard with the label "Path
                            // to file".
                            StringUtils.copyToClipboard(context, "Path to file", item.getFilePath());
                        }

                        @Override
                        public void onOpen()
                        {
                            // Downloads the entry into the application's cache directory, then
                            // hands the local copy to AndroidUtils.openFile.
                            item.download2(BaseApplication.getCacheDirectory(), new FileBrowser.DownloadCallback()
                            {
                                @Override
                                public void onSuccess(File localFile)
                                {
                                    setLoading(false);
                                    AndroidUtils.openFile(context, localFile);
                                }

                                @Override
                                public void onStart()
                                {
                                    setLoading(true);
                                }

                                @Override
                                public void onError()
                                {
                                    setLoading(false);
                                }
                            });
                        }

                        @Override
                        public void onDelete()
                        {
                            // The confirmation message reads as the delete string, then the
                            // entry's path, then a question mark; the entry is deleted only after
                            // the user confirms.
                            DialogUtils.showConfirmDialog(context,
                                    context.getString(R.string.delete),
                                    context.getString(R.string.delete) + " " + item.getPath() + "?",
                                    context.getString(R.string.delete),
                                    context.getString(R.string.cancel), new DialogUtils.ConfirmCallback()
                                    {
                                        @Override
                                        public void onConfirm()
                                        {
                                            item.delete2(new FileBrowser.TaskCallback()
                                            {
                                                @Override
                                                public void onStart()
                                                {
                                                    setLoading(true);
                                                }

                                                @Override
                                                public void onSuccess()
                                                {
                                                    reload();
                                                    setLoading(false);

                                                    ToastExtended.showWarning(context, context.getString(R.string.success));
                                                }

                                                @Override
                                                public void onError()
                                                {
                                                    setLoading(false);

                                                    ToastExtended.showWarning(context, context.getString(R.string.failure));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancel()
                                        {
                                        }
                                    });
                        }
                    });

                    // The sheet pops itself off the parent fragment manager's back stack after any
                    // option is clicked.
                    RowAttachUtils.attachFragment(getParentFragmentManager(), sheet);
                }

                break;
            }
        }
    }

    /**
     * Every field is a resource id from newInstance, resolved here against the activity's context.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
    {
        Context context = getActivity();
        return new GuidanceStylist.Guidance(
                context.getString(getArguments().getInt("title")),
                context.getString(getArguments().getInt("desc")),
                context.getString(getArguments().getInt("breadcrumb")),
                DrawableLoader.load(context, getArguments().getInt("icon")));
    }

    /**
     * Calls fileManager.showCurrentFile after the view is torn down; this relies on fileManager
     * having been created.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        fileManager.showCurrentFile();
    }

    /**
     * Unregisters from the same application context used in onResume. The two calls must stay
     * paired, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onPause()
    {
        getActivity().getApplicationContext().unregisterReceiver(mediaReceiver);

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Media mount and unmount broadcasts carry a file: URI, and an IntentFilter without a data
        // scheme does not match intents that carry data, so the "file" scheme is needed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");

        getActivity().getApplicationContext().registerReceiver(mediaReceiver, filter);
    }

    /**
     * Installs the rows' diff callback before any listing is applied, and 300 ms later sends a
     * synthetic DPAD_LEFT key. It also shows the current path and sets the guidance hint.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        setActionsDiffCallback(RowAttachUtils.createDiffCallback());

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                AndroidUtils.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }, 300);

        refreshTitleItem();

        ((CustomGuidance) getGuidanceStylist()).setHint(getString(R.string.settings_account_warning));
    }

    @Override
    public int onProvideTheme()
    {
        return R.style.Theme_TV_GuidedStep;
    }

    /**
     * Sheet of options for one entry. It shows open, copy and delete, plus copy-path for paths
     * that start with "/", and forwards each click to FileActionListener before closing itself.
     */
    public static class FileActionsFragment extends BaseOptionsFragment
    {
        public FileActionListener callback;

        public static FileActionsFragment newInstance(String path)
        {
            FileActionsFragment fragment = new FileActionsFragment();
            Bundle args = new Bundle();
            args.putString("path", path);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
        {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id((long) 1)
                    .title(R.string.open)
                    .build());

            actions.add(new GuidedAction.Builder(getActivity())
                    .id((long) 2)
                    .title(R.string.copyclipboard)
                    .build());

            // Copy-path is offered only for paths that start with "/". For example,
            // "/storage/a.mp4" gets the option, while a path without a leading slash, or the empty
            // default, does not.
            String path = getArguments().getString("path", "");
            if (path.startsWith("/"))
            {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id((long) 4)
                        .title(R.string.copypathclipboard)
                        .build());
            }

            // Delete is added last even though its id is 3, so it always sits at the bottom. The
            // ids stay fixed whether or not the path option is present.
            actions.add(new GuidedAction.Builder(getActivity())
                    .id((long) 3)
                    .title(R.string.delete)
                    .build());
        }

        public void setCallback(FileActionListener callback)
        {
            this.callback = callback;
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            Context context = getActivity();
            return new GuidanceStylist.Guidance(
                    context.getString(R.string.filebrowser_file_title),
                    getArguments().getString("path", ""),
                    context.getString(R.string.filebrowser_file_desc),
                    DrawableLoader.load(context, R.drawable.tv_guidestep_folder));
        }

        /**
         * callback must be set through setCallback before any click. It runs synchronously before
         * popBackStack, so the sheet closes while any follow-up work such as a download or a
         * dialog continues in the caller.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            switch ((int) action.getId())
            {
                case 1: //Open
                    callback.onOpen();
                    break;

                case 2: //Copy
                    callback.onCopy();
                    break;

                case 3: //Delete
                    callback.onDelete();
                    break;

                case 4: //Path
                    callback.onShowPath();
                    break;
            }

            getParentFragmentManager().popBackStack();
        }

        /**
         * FilePickerFragment implements this with an anonymous class that captures the selected
         * entry.
         */
        public interface FileActionListener
        {
            void onShowPath();

            void onCopy();

            void onOpen();

            void onDelete();
        }
    }
}
