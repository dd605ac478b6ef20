/*
 * Edits an EPG source record: its name, source URL, tag chips, on/off switch, download mode,
 * format and refresh interval. onCreate wires the views and calls observeEpg, which gets a
 * BookmarkFolderViewModel keyed by the "sidepg" extra and rebinds the form through bindEpg
 * whenever the record it holds changes. A second observer watches WorkManager parse work and shows
 * its status in place of the refresh time. readFormIntoEpg is the one path from the widgets back
 * into the record and the view model, and both saveEpg and onSaveInstanceState go through it. The
 * add icon in tagGroup starts TagAddClickListener, which ends in addTagChip.
 */
package com.calrinor.iptv.ui.touch.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchSelectFile;
import com.calrinor.iptv.utils.ToastExtended;
import com.calrinor.iptv.widgets.ButtonOnOff;
import com.calrinor.iptv.widgets.ButtonPopupInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.lifecycle.Observer;

import androidx.appcompat.app.ActionBar;
import app.defaults.LoadState;
import app.display.EpgDownloadMode;
import app.display.EpgFormat;
import app.model.Favorite;
import app.model.ProgramRecord;
import app.util2.TimeUtils;
import app.util2.ViewUtils;
import app.util2.WorkStateUtils;
import app.bookmarks.AppViewModelFactory;
import app.bookmarks.BookmarkFolderViewModel;
import app.cast.BaseCastActivity;
import androidx.work.WorkInfo;

public class ActivityTouchEpgEdit extends BaseCastActivity implements LoadState.LoadListener {
    public TextView nameView;
    public TextView urlView;
    public ChipGroup tagGroup;
    public ButtonOnOff enableButton;
    public ButtonPopupInfo formatModeButton;
    public ButtonPopupInfo downloadModeButton;
    public ButtonPopupInfo updateHoursButton;
    public TextView lastUpdateView;
    public TextView lastRefreshView;
    /**
     * Record being edited; it stays null until bindEpg receives data or readFormIntoEpg creates an
     * empty one.
     */
    public ProgramRecord epgItem;
    public View rootView;
    /**
     * Set in observeEpg during onCreate, so every later call that uses it depends on onCreate
     * having run.
     */
    public BookmarkFolderViewModel viewModel;

    public ActivityTouchEpgEdit() { }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.touch_activity_epgdetal);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        rootView = findViewById(R.id.root);
        nameView = (TextView) findViewById(R.id.name);
        urlView = (TextView) findViewById(R.id.url);
        tagGroup = (ChipGroup) findViewById(R.id.tags);
        lastUpdateView = (TextView) findViewById(R.id.info_lastupdate);
        lastRefreshView = (TextView) findViewById(R.id.info_lastrefresh);
        enableButton = (ButtonOnOff) findViewById(R.id.button_enable);
        downloadModeButton = (ButtonPopupInfo) findViewById(R.id.button_modedownloadepg);
        formatModeButton = (ButtonPopupInfo) findViewById(R.id.button_modeformatepg);
        updateHoursButton = (ButtonPopupInfo) findViewById(R.id.button_updatehours);
        // When the URL field loses focus, both text fields are cleared of focus, not just this
        // one.
        urlView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    clearFieldFocus();
            }
        });
        downloadModeButton.setItemsAndIconsFromResources(EpgDownloadMode.getLabelIds(), EpgDownloadMode.getIconIds());
        formatModeButton.setItemsAndIconsFromResources(EpgFormat.getLabelIds(), EpgFormat.getIconIds());
        // Positions in this list also index R.array.epg_refreshtime_values, so the titles and
        // values arrays must keep the same order and length.
        updateHoursButton.setListValues(getResources().getStringArray(R.array.epg_refreshtime_titles));
        // The loading state is set before any data is observed, so the form stays hidden until
        // bindEpg ends it with setStateReady or setStateError.
        this.setStateLoading();
        observeEpg();
    }

    private void clearFieldFocus() {
        ViewUtils.clearFocus(nameView, urlView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_touch_epgdetal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.save:
                saveEpg();
                return true;
            case R.id.file:
                // Request code 1001 is the one onActivityResult checks for a picked file, and the
                // last argument limits the picker to those extensions.
                ActivityTouchSelectFile.startForResult(this, 1001, this.getString(R.string.epg_selectfile), "gz,zip,xml,xmltv");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Nothing is put into the bundle. The edited record is handed to the view model instead,
        // which ViewModelProvider keeps across configuration changes.
        readFormIntoEpg();
    }

    private void saveEpg() {
        // Only the first failing check shows a toast. TextUtils.isEmpty does not trim, so a name
        // or URL made only of spaces passes.
        if (TextUtils.isEmpty(nameView.getText().toString()))
            ToastExtended.showError(this, R.string.toast_empty_name);
        else if (TextUtils.isEmpty(urlView.getText().toString()))
            ToastExtended.showError(this, R.string.toast_empty_url);
        else {
            readFormIntoEpg();
            // isNewEpg decides whether this saves as new (insert) or as an update of the stored
            // record (saveFolder(false) goes to RecordDaoBase.deleteRecord, which runs update).
            viewModel.saveFolder(isNewEpg(), null);
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    private void readFormIntoEpg() {
        // Creating a blank record lets the form be read even if no data has been bound yet.
        if (epgItem == null)
            epgItem = new ProgramRecord();
        // The name field is stored in url and the URL field in source.url; bindEpg reads them back
        // the same way.
        epgItem.url = nameView.getText().toString();
        epgItem.source.url = urlView.getText().toString();
        epgItem.status.setFromList(getTags());
        // Selected positions map back to enum keys through fromIndex, the reverse of the
        // parse(...).ordinal() step in bindEpg, so the button item order must match the enum
        // order.
        epgItem.channelId = EpgDownloadMode.fromIndex(downloadModeButton.getSelectedPosition()).getKey();
        epgItem.sourceType = EpgFormat.fromIndex(formatModeButton.getSelectedPosition()).getKey();
        // The stored value is the refresh-time value at the selected position, not the position
        // itself.
        epgItem.bitrate = getResources().getIntArray(R.array.epg_refreshtime_values)[updateHoursButton.getSelectedPosition()];
        epgItem.enabled = enableButton.getValue();
        viewModel.setFolder(epgItem);
    }

    private boolean isNewEpg() {
        // A missing extra reads as 0, so only a non-zero id passed through startForSidePg counts
        // as an existing record.
        return getIntent().getLongExtra("sidepg", 0) == 0;
    }

    /**
     * Only children with a non-empty tag are collected, so the result holds the text of chips made
     * by addTagChip in display order, and any view without a tag is ignored. Duplicates are kept.
     */
    ArrayList getTags() {
        int count = tagGroup.getChildCount();
        ArrayList tags = new ArrayList();
        for (int n = 0; n < count; n++) {
            Object tag = tagGroup.getChildAt(n).getTag();
            if (tag!=null && !TextUtils.isEmpty(tag.toString()))
                tags.add(tag.toString());
        }
        return tags;
    }

    void addTagChip(String tag) {
        Chip chip = ViewUtils.createTagChip(this, tag);
        // getTags reads this tag back, so the chip's saved value is the tag string, not the chip's
        // displayed view.
        chip.setTag(tag);
        // Removing the chip from its parent also drops it from the next getTags result.
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        tagGroup.addView(chip);
    }

    private void populateTags(ArrayList<String> tags) {
        // Clearing first keeps a repeated bind from stacking a second copy of every chip and icon.
        tagGroup.removeAllViews();
        View addIcon = ViewUtils.createIconView(this, R.drawable.ic_chip_addtag, this.getString(R.string.option_tag_add));
        // The add icon is always the first child, and a null tag list leaves it as the only one.
        addIcon.setOnClickListener(new ActivityTouchEpgEdit$TagAddClickListener(this, this));
        tagGroup.addView(addIcon);
        if (tags != null) {
            for (String tag : tags)
                addTagChip(tag);
        }
    }

    public static void startForNewEpg(Fragment context) {
        Intent intent = new Intent(context.getActivity(), ActivityTouchEpgEdit.class);
        // Request code 1000 is used both here and in startForSidePg.
        intent.putExtra("sidepg", 0);
        context.startActivityForResult(intent, 1000);
    }

    public static void startForEditEpg(Activity context, Favorite epg, int id) {
        Intent intent = new Intent(context, ActivityTouchEpgEdit.class);
        // The edit launcher passes the whole record under "epg" and uses the caller's request
        // code.
        intent.putExtra("epg", epg.toRecord());
        context.startActivityForResult(intent, id);
    }

    public static void startForSidePg(Fragment context, long sidePg) {
        Intent intent = new Intent(context.getActivity(), ActivityTouchEpgEdit.class);
        intent.putExtra("sidepg", sidePg);
        context.startActivityForResult(intent, 1000);
    }

    private void observeEpg() {
        long sidepg = getIntent().getLongExtra("sidepg", 0);
        ProgramRecord epg = (ProgramRecord) getIntent().getSerializableExtra("epg");
        // The "sidepg" id goes into the factory, and the serialized "epg" record, which may be
        // null, goes into getFolder.
        viewModel = new ViewModelProvider(this, new AppViewModelFactory(sidepg)).get(BookmarkFolderViewModel.class);
        viewModel.getFolder(epg).observe(this, new Observer<ProgramRecord>() {
            @Override
            public void onChanged(ProgramRecord data) {
                bindEpg(data);
            }
        });
        // While this EPG's parse work is queued or running, its status replaces the refresh time
        BaseApplication.getWorkManager().getWorkInfosByTagLiveData("EpgParseWork").observe(this, new Observer<List>() {
            @Override
            public void onChanged(List data) {
                // Updates that arrive before the first bind are ignored, because no record id
                // exists yet. The list itself is not read; for a record with id 42, the lookup is
                // for work tagged "EpgParseWork42" in the enqueued or running state.
                if (epgItem != null) {
                    String workId = "EpgParseWork" + epgItem.getId();
                    WorkInfo.State state = WorkStateUtils.findTaskStateByTag(workId, WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING);
                    if (state != null)
                        lastRefreshView.setText(WorkStateUtils.getStateLabel(BaseApplication.getAppContext(), state));
                    else
                        updateTimestamps();
                }
            }
        });
    }

    @Override
    public void onStateChanged(LoadState state) {
        ActionBar actionBar = getSupportActionBar();
        // Any other state leaves the title and visibility as they are.
        switch (state) {
            case loading:
                actionBar.setTitle(R.string.loading);
                rootView.setVisibility(View.GONE);
                break;
            case ready:
                actionBar.setTitle(isNewEpg() ? R.string.epg_new : R.string.epg_edit);
                rootView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void updateTimestamps() {
        // A timestamp of zero or less shows "unknown" for update and "never" for refresh.
        // metrics.sourceId holds the server's last-modified time, metrics.groupId the last refresh.
        lastUpdateView.setText(epgItem.metrics.sourceId > 0 ? TimeUtils.formatShortDateTime(epgItem.metrics.sourceId) : getString(R.string.unknow));
        lastRefreshView.setText(epgItem.metrics.groupId > 0 ? TimeUtils.formatShortDateTime(epgItem.metrics.groupId) : getString(R.string.never));
    }

    public final void bindEpg(ProgramRecord data) {
        // A null record means the load failed. The form stays hidden through setStateError, and
        // epgItem keeps its previous value.
        if (data != null) {
            epgItem = data;
            nameView.setText(epgItem.url);
            urlView.setText(epgItem.source.url);
            populateTags(data.status.toList());
            enableButton.setValue(epgItem.enabled);
            // The stored keys become selected positions through their enum ordinals.
            int downloadMode = EpgDownloadMode.parse(epgItem.channelId).ordinal();
            downloadModeButton.setSelectedPosition(downloadMode);
            int format = EpgFormat.parse(epgItem.sourceType).ordinal();
            formatModeButton.setSelectedPosition(format);
            int bitrate = epgItem.bitrate;
            int[] bitrates = getResources().getIntArray(R.array.epg_refreshtime_values);
            // binarySearch needs the values array sorted ascending. With hypothetical values {6,
            // 12, 24}, a stored 12 selects position 1, while a stored 8 returns -2 and falls back
            // to position 0.
            int bitrateSelected = Arrays.binarySearch(bitrates, bitrate);
            updateHoursButton.setSelectedPosition((bitrateSelected > -1) ? bitrateSelected : 0);
            // Runs after epgItem is assigned, because updateTimestamps reads it without a null
            // check.
            updateTimestamps();
            this.setStateReady();
        } else {
            this.setStateError();
        }
        // Runs on both branches, so setting text does not leave either field focused.
        clearFieldFocus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back, so the activity closes without saving and without
        // RESULT_OK.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a file picked through request 1001 with a non-empty result changes the source URL.
        // The URL field shows it too, since readFormIntoEpg copies the field back on save.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
            String value = data.getStringExtra("result_data");
            if (!TextUtils.isEmpty(value)) {
                epgItem.source.url = value;
                urlView.setText(value);
            }
        }
    }

}
