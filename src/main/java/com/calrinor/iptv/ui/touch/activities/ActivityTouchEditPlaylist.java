/*
 * Edits a single playlist record on an Android screen. loadPlaylist gets the record from a view
 * model, either from a serialized extra or from a stored id. bindPlaylist copies the record's
 * fields into text views, on/off switches, popup selectors and tag chips, and
 * fillPlaylistFromViews copies them back and hands the record to the view model. The shared
 * playlist field holds the record; file-picker results change its URL and rebind it. Saving checks
 * the name and URL, fills the record, asks the view model to store it, then finishes with
 * RESULT_OK.
 */
package com.calrinor.iptv.ui.touch.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchSelectFile;
import com.calrinor.iptv.utils.ToastExtended;
import com.calrinor.iptv.widgets.ButtonInfo;
import com.calrinor.iptv.widgets.ButtonOnOff;
import com.calrinor.iptv.widgets.ButtonPopupInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookmarks.AppViewModelFactory;
import app.bookmarks.PlaylistItemsViewModel;
import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;
import app.callback2.ValueCallback;
import app.cast.BaseCastActivity;
import app.catchup.CatchupMode;
import app.common.BackupConstants;
import app.common.TvActivityContracts;
import app.database.DatabaseManager;
import app.defaults.LoadState;
import app.defaults.PlayerSetting;
import app.dialog.PlayerSelectDialog;
import app.dialog.TagsDialog;
import app.display.IconBackground;
import app.display.SortOrder;
import app.display.ViewMode;
import app.epg.EpgClearDialogs;
import app.epg.EpgWorkScheduler;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.model.Schedule;
import androidx.lifecycle.Observer;
import parentcontrol.ParentControl;
import app.task.PostTask;
import app.util2.AndroidUtils;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.TimeUtils;
import app.util2.ViewUtils;

/**
 * The LoadState listener decides whether the form is visible: it stays hidden while loading and
 * appears with a new or edit title once ready.
 */
public class ActivityTouchEditPlaylist extends BaseCastActivity implements LoadState.LoadListener {
    /**
     * The record being edited. It is null until the view model delivers one. bindPlaylist replaces
     * it, and fillPlaylistFromViews creates an empty one if it is still null.
     */
    public ProgramReminder playlist;
    public View rootView;
    public TextView nameView;
    public TextView urlView;
    public ChipGroup tagsGroup;
    public ButtonOnOff internalEpgButton;
    public ButtonOnOff normalizeIconButton;
    public ButtonOnOff numericButton;
    public ButtonOnOff parentControlButton;
    public ButtonInfo playerButton;
    public ButtonPopupInfo refreshTimeButton;
    public ButtonPopupInfo orderButton;
    public ButtonPopupInfo viewButton;
    public ButtonPopupInfo iconBackgroundButton;
    public ButtonPopupInfo catchupModeButton;
    public ButtonPopupInfo catchupDaysButton;
    public TextView catchupTemplateView;
    public View catchupDaysGroup;
    public View catchupTemplateGroup;
    public View internalEpgRow;

    public PlaylistItemsViewModel viewModel;

    /**
     * Handles the system document picker. The chosen Uri is copied into a new file under the
     * import folder of the app's files root, and the playlist URL is pointed at that local copy
     * rather than at the Uri.
     */
    public ActivityResultLauncher filePickerLauncher = registerForActivityResult(new TvActivityContracts.OpenPlaylistContract(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri uri) {
            // A cancelled picker delivers a null Uri, and before loading finishes there is no
            // record to update, so both cases do nothing.
            if ((uri != null) && (playlist != null)) {
                final File file = AndroidUtils.saveUriToNewFile(ActivityTouchEditPlaylist.this, uri,
                        BaseApplication.getFilesRoot(), BackupConstants.IMPORT_FOLDER);

                // If no file could be written, the record and the form stay as they were.
                if (file != null) {
                    playlist.channel.url = file.toString();
                    // Unless -1 is one of REMINDER_OFFSETS, the binarySearch in bindPlaylist
                    // returns a negative value and the refresh selector falls back to its first
                    // entry.
                    playlist.reminderOffset = -1;
                    bindPlaylist(playlist);
                }
            }
        }
    });

    /**
     * Passes the schedule converted to a reminder under "playlist" and sets no "sidplaylist"
     * extra. As a result, loadPlaylist builds its factory with id 0 and isNewPlaylist reports
     * true.
     */
    public static void startEditPlaylist(Activity activity, Schedule schedule, int requestCode) {
        Intent intent = new Intent(activity, ActivityTouchEditPlaylist.class);
        intent.putExtra("playlist", schedule.toReminder());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a stored playlist by id with request code 1000. A non-zero id makes isNewPlaylist
     * false, so the screen shows the edit title and saves as an existing record.
     */
    public static void startEditPlaylistForSid(Fragment fragment, long playlistId) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTouchEditPlaylist.class);
        intent.putExtra("sidplaylist", playlistId);
        fragment.startActivityForResult(intent, 1000);
    }

    /**
     * A missing or zero "sidplaylist" extra means a new playlist. This choice sets the ready-state
     * title and the flag passed to setFavorite.
     */
    private boolean isNewPlaylist() {
        return getIntent().getLongExtra("sidplaylist", 0L) == 0L;
    }

    /**
     * Starts a new playlist whose URL is prefilled from "newuri". The value is applied only after
     * loading, in onPlaylistLoaded, so it overrides whatever URL the loaded record had.
     */
    public static void startNewPlaylistWithUri(Activity activity, String uri) {
        Intent intent = new Intent(activity, ActivityTouchEditPlaylist.class);
        intent.putExtra("sidplaylist", 0);
        intent.putExtra("newuri", uri);
        activity.startActivityForResult(intent, 1000);
    }

    public static void startNewPlaylistFromFragment(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTouchEditPlaylist.class);
        intent.putExtra("sidplaylist", 0);
        fragment.startActivityForResult(intent, 1000);
    }

    @Override
    public void onStateChanged(LoadState state) {
        ActionBar actionBar = getSupportActionBar();
        switch (state) {
            case loading:
                actionBar.setTitle(R.string.loading);
                rootView.setVisibility(View.GONE);
                break;

            case ready:
                actionBar.setTitle(isNewPlaylist() ? R.string.playlist_new : R.string.playlist_edit);
                rootView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * The factory receives the id from the intent (0 when absent). The view model is scoped to
     * this activity, so it outlives configuration changes. The LiveData from loadItems is observed
     * with the activity lifecycle, and each value it emits rebinds the whole form.
     */
    private void loadPlaylist() {
        long playlistId = getIntent().getLongExtra("sidplaylist", 0L);
        ProgramReminder reminder = (ProgramReminder) getIntent().getSerializableExtra("playlist");

        AppViewModelFactory providerFactory = new AppViewModelFactory(playlistId);
        ViewModelProvider modelProvider = new ViewModelProvider(this, providerFactory);
        viewModel = modelProvider.get(PlaylistItemsViewModel.class);
        viewModel.loadItems(reminder).observe(this, new Observer() {
            @Override
            public void onChanged(Object result) {
                onPlaylistLoaded((ProgramReminder) result);
            }

            public void onPlaylistLoaded(ProgramReminder result) {
                bindPlaylist(result);
                showEpgInfo(result);

                // The "newuri" extra is applied after binding so the binding does not overwrite
                // it. updateNameAndUrl then brings the name field in line with the new URL.
                if (getIntent().hasExtra("newuri")) {
                    String newurl = getIntent().getStringExtra("newuri");
                    if (!TextUtils.isEmpty(newurl)) {
                        urlView.setText(newurl);
                        updateNameAndUrl();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the chip group from scratch so that binding again does not duplicate chips. The add
     * chip always comes first, followed by one chip per list element, each cast to String.
     */
    public final void populateTags(ArrayList tags) {
        tagsGroup.removeAllViews();
        View addChip = ViewUtils.createAddTagView(this, R.drawable.ic_chip_addtag, getString(R.string.option_tag_add));
        addChip.setOnClickListener(new TagAddClickListener(this, this));
        tagsGroup.addView(addChip);

        if (tags != null) {
            for (Object tag : tags) {
                addTagChip((String) tag);
            }
        }
    }

    /**
     * Asks the view model for the internal EPG record linked to this playlist. When one exists,
     * the info row shows two lines: the record's URL, then its source's URL. Otherwise the row is
     * hidden.
     */
    public final void showEpgInfo(ProgramReminder reminder) {
        viewModel.loadItem(reminder, new PlaylistItemsViewModel.ResultCallback() {
            @Override
            public void onResult(ProgramRecord internalEpg) {
                if (internalEpg != null) {
                    internalEpgRow.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) findViewById(R.id.internalepginfo);
                    textView.setText(internalEpg.url.concat("\n").concat(internalEpg.source.url));
                } else {
                    internalEpgRow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called after binding, after applying "newuri", and whenever the URL field loses focus.
     */
    public final void updateNameAndUrl() {
        ViewUtils.bindTextViews(nameView, urlView);
    }

    /**
     * Shows the days group for any enabled catchup mode and the template field only for custom
     * mode. A stored day count of zero or less falls back to the mode's default. Selector
     * positions are days minus one, clamped at 0: 7 stored days select position 6, and 0 days with
     * a default of 3 select position 2.
     */
    public final void updateModeSelectors() {
        CatchupMode mode = CatchupMode.fromOrdinal(catchupModeButton.getSelectedPosition());
        catchupDaysGroup.setVisibility(mode.isEnabled() ? View.VISIBLE : View.GONE);
        catchupTemplateGroup.setVisibility((mode == CatchupMode.custom) ? View.VISIBLE : View.GONE);

        // This reads the saved schedule, not the current selectors. A mode change made through the
        // callback therefore redisplays the stored days and template text.
        int days = playlist.schedule.days;
        if (days <= 0) {
            days = mode.getDefaultDays();
        }

        int index = (days >= 1) ? (days - 1) : 0;
        catchupDaysButton.setSelectedPosition(index);
        catchupTemplateView.setText(playlist.schedule.customUrl);
    }

    /**
     * Reads tags back from the chips' view tags. Children with a null or empty tag are skipped.
     * For example, chips tagged "news" and "sport" next to an untagged view yield ["news",
     * "sport"].
     */
    public final ArrayList getTagValues() {
        int count = tagsGroup.getChildCount();
        ArrayList tags = new ArrayList();

        for (int i = 0; i < count; ++i) {
            Object value = tagsGroup.getChildAt(i).getTag();
            if ((value != null) && !TextUtils.isEmpty(value.toString())) {
                tags.add(value.toString());
            }
        }

        return tags;
    }

    /**
     * The PlayerSetting is kept as the button's value, and fillPlaylistFromViews reads it back
     * from there.
     */
    public final void setPlayerChannel(PlayerSetting value) {
        playerButton.setText(value.getName(this));
        playerButton.setValue(value);
    }

    /**
     * Runs when the internal EPG switch is turned off. It looks up the internal EPG record for the
     * playlist held in the view model's loadItems LiveData. It asks for confirmation only if such
     * a record exists; otherwise nothing happens beyond the switch being off.
     */
    public void deleteInternalEpg() {
        ActivityTouchEditPlaylist activity = this;

        viewModel.loadItem((ProgramReminder) viewModel.loadItems(null).getValue(), new PlaylistItemsViewModel.ResultCallback() {
            @Override
            public void onResult(final ProgramRecord record) {
                if (record != null) {
                    DialogUtils.showConfirmDialogByIds(activity, R.string.delete, R.string.dialog_delete_internalepg,
                            R.string.delete, R.string.close, new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // After the confirmation, clearRecording handles the deletion.
                                    // On completion the info row is hidden; on cancel, EPG refresh
                                    // work is scheduled instead.
                                    EpgClearDialogs.clearRecording(activity, record, new ActionCallback() {
                                        @Override
                                        public void onComplete() {
                                            internalEpgRow.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancel() {
                                            EpgWorkScheduler.scheduleRefreshWork();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });
    }

    /**
     * Validates the name first and then the URL, stopping with an error toast at the first empty
     * one. The record is filled and stored only when both are present.
     */
    public final void savePlaylist() {
        String name = nameView.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastExtended.showError(this, R.string.toast_empty_name);
            return;
        }

        String url = urlView.getText().toString();

        if (TextUtils.isEmpty(url)) {
            ToastExtended.showError(this, R.string.toast_empty_url);
            return;
        }

        fillPlaylistFromViews();
        // The caller receives RESULT_OK only after the view model reports through the callback,
        // and the screen finishes at that point.
        viewModel.setFavorite(isNewPlaylist(), new SimpleCallback() {
            @Override
            public void onEvent() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Copies every widget into the record and passes it to viewModel.addItem. This runs on save,
     * before the channel check and in onSaveInstanceState, so the view model always holds the
     * latest edits.
     */
    public final void fillPlaylistFromViews() {
        if (playlist == null) {
            playlist = new ProgramReminder();
        }

        // The name field is stored in programId and the URL in channel.url, matching bindPlaylist.
        playlist.programId = nameView.getText().toString();
        playlist.channel.url = urlView.getText().toString();
        playlist.channelRef = (PlayerSetting) playerButton.getValue();
        playlist.reminderSet = numericButton.getValue();
        playlist.extraState.setState(parentControlButton.getValue());
        playlist.active = internalEpgButton.getValue();
        playlist.notified = normalizeIconButton.getValue();
        // Converts the selector position into an offset value. The labels were built from the same
        // array in onCreate, so position i stands for REMINDER_OFFSETS[i].
        playlist.reminderOffset = ProgramReminder.REMINDER_OFFSETS[refreshTimeButton.getSelectedPosition()];
        playlist.subtitle = SortOrder.fromIndex(orderButton.getSelectedPosition()).getKey();
        playlist.modeView = ViewMode.ofIndex(viewButton.getSelectedPosition()).getName();
        playlist.category = IconBackground.fromIndex(iconBackgroundButton.getSelectedPosition()).getKey();
        playlist.programInfo.setFromList(getTagValues());
        playlist.programInfo.setFromList(getTagValues());
        // Position plus one undoes the minus one in updateModeSelectors: position 0 is stored as 1
        // day, and position 6 as 7 days.
        playlist.schedule.setMode(CatchupMode.fromOrdinal(catchupModeButton.getSelectedPosition()),
                catchupDaysButton.getSelectedPosition() + 1, catchupTemplateView.getText().toString());

        viewModel.addItem(playlist);
    }

    /**
     * A null record puts the screen into the error state. The menu and the name/URL sync are
     * refreshed in either case.
     */
    public final void bindPlaylist(ProgramReminder playlist) {
        if (playlist != null) {
            this.playlist = playlist;

            nameView.setText(playlist.programId);
            urlView.setText(playlist.channel.url);
            setPlayerChannel(playlist.channelRef);
            numericButton.setValue(playlist.reminderSet);
            parentControlButton.setValue(playlist.extraState.getState());
            internalEpgButton.setValue(playlist.active);
            normalizeIconButton.setValue(playlist.notified);

            populateTags(playlist.programInfo.toList());
            // Arrays.binarySearch needs REMINDER_OFFSETS in ascending order. A stored offset that
            // is not in the array gives a negative index, and position 0 is selected instead.
            int reminderOffset = Arrays.binarySearch(ProgramReminder.REMINDER_OFFSETS, playlist.reminderOffset);
            refreshTimeButton.setSelectedPosition((reminderOffset <= -1) ? 0 : reminderOffset);

            orderButton.setSelectedPosition(playlist.getAgeRating().ordinal());
            viewButton.setSelectedPosition(playlist.getCategory().ordinal());
            viewButton.setSelectedPosition(playlist.getCategory().ordinal());
            iconBackgroundButton.setSelectedPosition(IconBackground.parse(playlist.category).ordinal());

            // The listener is attached before the mode position is set. The explicit
            // updateModeSelectors call below covers the initial state whether or not
            // setSelectedPosition notifies the listener.
            catchupModeButton.setCallback(new ButtonPopupInfo.ItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    updateModeSelectors();
                }
            });

            // A modeFlag of -1 selects automatic mode and 0 selects no catchup. Any other value
            // takes the mode from getAlertState.
            switch (playlist.schedule.modeFlag) {
                case -1: {
                    catchupModeButton.setSelectedPosition(CatchupMode.auto.ordinal());
                    break;
                    }
                case 0: {
                    catchupModeButton.setSelectedPosition(CatchupMode.no.ordinal());
                    break;
                    }
                default: {
                    catchupModeButton.setSelectedPosition(playlist.getAlertState().ordinal());
                    break;
                }
            }

            updateModeSelectors();
            setStateReady();
        } else {
            setStateError();
        }

        // Redraws the menu so the check item follows the bound URL.
        invalidateOptionsMenu();
        updateNameAndUrl();
    }

    /**
     * The chip's view tag holds the tag text, which getTagValues reads when saving. Clicking the
     * close icon removes the chip from its parent, so a removed tag simply drops out of the next
     * save.
     */
    public final void addTagChip(String tag) {
        Chip chip = ViewUtils.createTagChip(this, tag);
        chip.setTag(tag);
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup chipGroup = (ViewGroup) v.getParent();
                chipGroup.removeView(v);
            }
        });

        tagsGroup.addView(chip);
    }

    /**
     * Receives the activity twice, once to call its methods and once as the context for the
     * dialog.
     */
    public static class TagAddClickListener implements View.OnClickListener {
        public final ActivityTouchEditPlaylist playlist;
        public final Context context;

        public TagAddClickListener(ActivityTouchEditPlaylist playlist, Context context) {
            this.playlist = playlist;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The database query is in run(), and onFinish() shows the dialog using the list that
            // run() stored in tags.
            PostTask.execute(new TagTask(TagAddClickListener.this));
        }

        // Loads the known tags in the background, then offers them in a dialog.
        public static class TagTask implements PostTask.PostCallback {
            public final TagAddClickListener listener;
            public List tags;

            public TagTask(TagAddClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                tags = DatabaseManager.getDatabase().tagDao().getTags();
            }

            @Override
            public void onFinish() {
                String title = listener.playlist.getString(R.string.option_tag_add);
                // Tags already attached as chips are filtered out, so the dialog offers only tags
                // not yet on this playlist.
                TagsDialog.showTagsDialog(listener.context, title,
                        TagsDialog.filterTagsExcluding(tags, listener.playlist.getTagValues(), ","), true, new TagSelector(TagTask.this));
            }

            /**
             * Picking an existing tag and adding a new one both just add a chip. The tags reach
             * the playlist only when fillPlaylistFromViews reads the chips.
             */
            public static class TagSelector implements TagsDialog.TagSelectionListener {
                public final TagTask task;

                public TagSelector(TagTask task) {
                    this.task = task;
                }

                @Override
                public void onTagSelected(String value) {
                    task.listener.playlist.addTagChip(value);
                }

                @Override
                public void onTagAdded(String value) {
                    task.listener.playlist.addTagChip(value);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (data != null) {
                        String selectedFile = data.getStringExtra("result_data");

                        if ((playlist != null) && !TextUtils.isEmpty(selectedFile)) {
                            playlist.channel.url = selectedFile;
                            playlist.reminderOffset = -1;

                            bindPlaylist(playlist);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.touch_activity_playlistdetal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = findViewById(R.id.root);
        nameView = (TextView) findViewById(R.id.name);
        urlView = (TextView) findViewById(R.id.url);
        tagsGroup = (ChipGroup) findViewById(R.id.tags);

        internalEpgButton = (ButtonOnOff) findViewById(R.id.button_isallowinternalepg);
        // Turning the switch off offers to delete the stored internal EPG. Turning it on does
        // nothing here; its value is saved to playlist.active.
        internalEpgButton.setCallback(new ButtonOnOff.OnValueChangedListener() {
            @Override
            public void onValueChanged(boolean result) {
                if (result == false) {
                    deleteInternalEpg();
                }
            }
        });
        internalEpgRow = findViewById(R.id.row_internalepginfo);

        normalizeIconButton = (ButtonOnOff) findViewById(R.id.button_isnormalazeicon);
        playerButton = (ButtonInfo) findViewById(R.id.button_player);
        numericButton = (ButtonOnOff) findViewById(R.id.button_isnumeric);
        parentControlButton = (ButtonOnOff) findViewById(R.id.button_parentcontrol);
        refreshTimeButton = (ButtonPopupInfo) findViewById(R.id.button_refreshtime);
        orderButton = (ButtonPopupInfo) findViewById(R.id.button_order);
        viewButton = (ButtonPopupInfo) findViewById(R.id.button_view);
        iconBackgroundButton = (ButtonPopupInfo) findViewById(R.id.button_iconbackground);
        catchupModeButton = (ButtonPopupInfo) findViewById(R.id.button_modecatchup);
        catchupDaysButton = (ButtonPopupInfo) findViewById(R.id.button_catchupdays);
        catchupDaysGroup = findViewById(R.id.group_catchup_days);
        catchupTemplateGroup = findViewById(R.id.group_catchup_template);
        catchupTemplateView = (TextView) findViewById(R.id.catchup_template);

        // When parent control is protected, the switch is disabled and dimmed to 0.6 alpha.
        parentControlButton.setEnabled(ParentControl.isProtected() == false);
        parentControlButton.setAlpha((ParentControl.isProtected() == false) ? 1.0f : 0.6f);

        urlView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {
                    updateNameAndUrl();
                }
            }
        });

        // Every edit redraws the menu, so onPrepareOptionsMenu can show the check item only while
        // the URL is non-empty.
        urlView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        playerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ua = getString(R.string.player_video_play_through);

                // The dialog returns a string that PlayerSetting.of parses into the setting shown
                // on the button.
                PlayerSelectDialog.showPlayerOptionsWithSettings(v.getContext(), ua, new ValueCallback() {
                    @Override
                    public void onResult(Object result) {
                        setPlayerChannel(PlayerSetting.of((String) result));
                    }
                });
            }
        });

        // The labels are built from REMINDER_OFFSETS, which keeps positions aligned with
        // fillPlaylistFromViews and bindPlaylist.
        refreshTimeButton.setListValues(TimeUtils.getDurationLabels(this, ProgramReminder.REMINDER_OFFSETS));
        orderButton.setItemsAndIconsFromResources(SortOrder.getLabelIds(), SortOrder.getIconIds());
        viewButton.setItemsAndIconsFromResources(ViewMode.getTitleIds(), ViewMode.getIconIds());
        iconBackgroundButton.setItemsAndIconsFromResources(IconBackground.getLabelIds(), IconBackground.getIconIds());
        catchupModeButton.setListValues(CatchupMode.getModeLabels());
        catchupDaysButton.setListValues(CatchupMode.getDayLabels(this));

        loadPlaylist();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_touch_playlistdetal, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.check_playlist).setVisible(!TextUtils.isEmpty(urlView.getText().toString()));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                savePlaylist();
                return true;

            case R.id.check_playlist:
                // Fills the record first so the checker receives the current fields. This also
                // stores them in the view model.
                fillPlaylistFromViews();
                ActivityTouchPlaylistChannelsChecker.start(this, getString(R.string.option_playlistchannelcheck_title), playlist.getChannel());
                return true;

            case R.id.file:
                // From Android 10 on, the user chooses between the system document picker (index
                // 0) and the in-app browser. Older versions always use the in-app browser, limited
                // to m3u and m3u8 files under request code 1001.
                if (DeviceInfo.isAndroid10OrLater()) {
                    DialogUtils.showIconListDialog(this, null, new int[]{R.string.settings_tools_restore_request_uri,
                                    R.string.settings_tools_restore_request_file}, new int[]{R.string.settings_tools_restore_request_uri_description,
                                    R.string.settings_tools_restore_request_file_description}, null,
                            new DialogUtils.ItemSelectCallback() {
                                @Override
                                public void onItemSelected(int index, String value) {
                                    if (index == 0) {
                                        filePickerLauncher.launch(null);
                                    } else {
                                        ActivityTouchSelectFile.startForResult(ActivityTouchEditPlaylist.this, 1001, getString(R.string.playlist_selectfile), "m3u,m3u8");
                                    }
                                }
                            });
                } else {
                    ActivityTouchSelectFile.startForResult(this, 1001, getString(R.string.playlist_selectfile), "m3u,m3u8");
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pushes the current edits into the activity-scoped view model so they survive the
        // activity being recreated.
        fillPlaylistFromViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like back and leaves without saving.
        onBackPressed();
        return true;
    }
}
