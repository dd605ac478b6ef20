/*
 * Builds a three-level TV settings screen for the player: a main list plus two nested sub-screens
 * for touch gestures and remote-control buttons. Each screen first builds rows with fixed numeric
 * ids in onCreateActions. Then updateSubtitles, called from onStart and after every change, reads
 * current values from the static AppSettings store and writes them into each row's description or
 * checked state. onGuidedActionClicked dispatches on the same ids: toggle rows flip a boolean in
 * place, while list rows open an OptionsFragment with the current choice preselected and a
 * listener that saves the pick and refreshes. The ids must agree across all three methods of a
 * screen.
 */
package app.settings3;

import app.display.DrawableLoader;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.Arrays;
import java.util.List;

import app.common.AppSettings;

import app.defaults.PlayerSetting;

import app.display.IconGravity;
import app.display.PlayerAction;
import app.display.ScreenCorner;
import app.display.TimeoutOptions;

import app.callback2.ValueCallback;

import app.tv.actions.RowAttachUtils;

import app.folderbrowser.PlayerChoiceFragment;

import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;

import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.StringUtils;

import app.player2.QualityLevel;
import app.player2.ScaleMode;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

/**
 * Main player settings screen. Rows with id -1 are section headers; no switch case matches -1, so
 * clicking a header does nothing. Ids do not follow display order (13 sits after 3, 14 after 10,
 * 18 and 19 after 11), so every lookup goes through the id rather than the row position.
 */
public class PlayerSettingsFragment extends BaseOptionsFragment {

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();

        // Row 1 shows the current default player's name as its description and opens a player
        // chooser when clicked.
        actions.add(new GuidedAction.Builder(activity)
                .id(1L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_player))
                .title(R.string.settings_player_default)
                .hasNext(true).build());

        // Header row whose title is upper-cased by hand; the following rows up to the next header
        // belong to the internal player.
        actions.add(new GuidedAction.Builder(activity)
                .id(-1L)
                .title(getString(R.string.settings_internalplayer).toUpperCase())
                .build());

        // Rows 2 and 3 open the nested TouchActionSettingsFragment and
        // RemoteControlSettingsFragment below rather than an option list.
        actions.add(new GuidedAction.Builder(activity)
                .id(2L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_touch_mode))
                .title(R.string.settings_internalplayer_touchaction)
                .description(R.string.settings_internalplayer_touchaction_description)
                .hasNext(true).build());

        actions.add(new GuidedAction.Builder(activity)
                .id(3L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_remotecontrol))
                .title(R.string.settings_internalplayer_remotecontrol)
                .description(R.string.settings_internalplayer_remotecontrol_description)
                .hasNext(true).build());

        actions.add(new GuidedAction.Builder(activity)
                .id(13L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_internalplayer_time)
                .hasNext(true).build());

        // Toggle row: it has no icon in the builder; its on/off look is applied later by
        // applyCheckedStyle in updateSubtitles, and a click flips the stored flag.
        actions.add(new GuidedAction.Builder(activity)
                .id(4L)
                .title(R.string.settings_internalplayer_landscape)
                .description(R.string.settings_internalplayer_landscape_description)
                .build());

        // Toggle row for the stored sleep-on-pause flag (read through isPlayerSleepOnPause), even
        // though it carries a list icon and a description.
        actions.add(new GuidedAction.Builder(activity)
                .id(5L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_internalplayer_hibernation)
                .description(R.string.settings_internalplayer_hibernation_description)
                .build());

        // Row 12 shows the stored history item count as a plural phrase and opens a list built
        // from the history_player_items resource array.
        actions.add(new GuidedAction.Builder(activity)
                .id(12L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_internalplayer_playerhistoryitems)
                .hasNext(true).build());

        // Rows 6 and 7 share one timeout list; they differ only in which stored seconds value they
        // read and write.
        actions.add(new GuidedAction.Builder(activity)
                .id(6L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_internalplayer_autoclose_channels)
                .hasNext(true).build());

        actions.add(new GuidedAction.Builder(activity)
                .id(7L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_internalplayer_autoclose_controls)
                .hasNext(true).build());

        actions.add(new GuidedAction.Builder(activity)
                .id(8L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_internalplayer_aspect)
                .hasNext(true).build());

        actions.add(new GuidedAction.Builder(activity)
                .id(9L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_internalplayer_useragent)
                .hasNext(true).build());

        // Header for the rows that configure the Exo-backed player: codec info, buffer, software
        // audio and preferred languages.
        actions.add(new GuidedAction.Builder(activity)
                .id(-1L)
                .title(getString(R.string.player_internal_exo).toUpperCase())
                .build());

        // Row 10 is read-only: no hasNext and no switch case, so it only displays the codec
        // summary that updateSubtitles fills in.
        actions.add(new GuidedAction.Builder(activity)
                .id(10L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_info))
                .title(R.string.settings_exoplayer_mediacodecs)
                .build());

        // Row 14 is the Exo buffer size; the VLC section reuses this same title string for row 15,
        // so only the header above tells them apart on screen.
        actions.add(new GuidedAction.Builder(activity)
                .id(14L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_exoplayer_videobuffer)
                .hasNext(true).build());

        actions.add(new GuidedAction.Builder(activity)
                .id(11L)
                .title(R.string.settings_exoplayer_softaudio)
                .description(R.string.settings_exoplayer_softaudio_description)
                .build());

        // Rows 18 and 19 are toggles for the preferred-language flags, shown through the on/off
        // icon and checked style rather than a text value.
        actions.add(new GuidedAction.Builder(activity)
                .id(18L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_onoff))
                .title(R.string.settings_internalplayer_prefered_audio_language)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(19L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_onoff))
                .title(R.string.settings_internalplayer_prefered_text_language)
                .build());

        // Header for the VLC section; rows 15, 16 and 17 below store separate VLC-only values.
        actions.add(new GuidedAction.Builder(activity)
                .id(-1L)
                .title(getString(R.string.player_internal_vlc).toUpperCase())
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(15L)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_exoplayer_videobuffer)
                .hasNext(true).build());

        actions.add(new GuidedAction.Builder(activity)
                .id(16L)
                .title(R.string.settings_vlc_hw)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(17L)
                .title(R.string.settings_vlc_tweak)
                .build());
    }

    /**
     * Refreshes every value row from AppSettings. Each change is followed by notifyActionChanged
     * at the row's current position so the list rebinds that view; without it the old text or
     * checked state stays visible. It relies on every id used here having been added in
     * onCreateActions, and runs both on start and after each edit.
     */
    public void updateSubtitles() {
        final FragmentActivity activity = getActivity();

        // The default player is stored as a string, and getPlayerName turns it into a display name
        // with the activity as context.
        findAction(1).setDescription(PlayerSetting.getPlayerName(activity, AppSettings.getPlayerModeDefault()));
        notifyActionChanged(findActionPositionById(1));

        // Setting this description matters beyond display: the click handler for row 13 calls
        // getDescription().toString(), and the row starts without one, so updateSubtitles must
        // have run (it does, from onStart) before the row is clicked. Rows 6, 7, 8, 12, 14 and 15
        // depend on this in the same way.
        findAction(13).setDescription(AppSettings.getPlayerTime().getLabel(activity));
        notifyActionChanged(findActionPositionById(13));

        // Stored values are whole seconds; formatSeconds turns them into a readable label for the
        // row.
        findActionById(6).setDescription(TimeoutOptions.formatSeconds(activity, AppSettings.getPlayerAutoCloseChannels()));
        notifyActionChanged(findActionPositionById(6));

        findActionById(7).setDescription(TimeoutOptions.formatSeconds(activity, AppSettings.getPlayerAutoCloseControls()));
        notifyActionChanged(findActionPositionById(7));

        findAction(8).setDescription(AppSettings.getPlayerAspect().getLabel(activity));
        notifyActionChanged(findActionPositionById(8));

        // The user agent is shown exactly as stored, with no formatting.
        findAction(9).setDescription(AppSettings.getPlayerUserAgent());
        notifyActionChanged(findActionPositionById(9));

        // The codec summary is recomputed from the device on every refresh rather than read from
        // settings.
        findAction(10).setDescription(DeviceInfo.getCodecSummary());
        notifyActionChanged(findActionPositionById(10));

        // The plural form is chosen by the count, and the same count is passed again as the format
        // argument. For example, a count of 1 selects the singular form and 20 the plural form,
        // each with the number filled in.
        findAction(12).setDescription(String.format(getResources().getQuantityString(R.plurals.items, AppSettings.getPlayerHistoryItems(), AppSettings.getPlayerHistoryItems())));
        notifyActionChanged(findActionPositionById(12));

        findAction(14).setDescription(AppSettings.getPlayerExoBuffer().getLabel(activity));
        notifyActionChanged(findActionPositionById(14));

        findAction(15).setDescription(AppSettings.getPlayerVlcBuffer().getLabel(activity));
        notifyActionChanged(findActionPositionById(15));

        // Boolean settings are shown only through applyCheckedStyle, not through text, so these
        // rows keep the description set in the builder or none.
        applyCheckedStyle(activity, findActionById(18), AppSettings.isPreferedLangAudio());
        notifyActionChanged(findActionPositionById(18));

        applyCheckedStyle(activity, findActionById(19), AppSettings.isPreferedLangText());
        notifyActionChanged(findActionPositionById(19));

        applyCheckedStyle(activity, findActionById(4), AppSettings.isPlayerLandscape());
        notifyActionChanged(findActionPositionById(4));

        applyCheckedStyle(activity, findActionById(5), AppSettings.isPlayerSleepOnPause());
        notifyActionChanged(findActionPositionById(5));

        applyCheckedStyle(activity, findActionById(11), AppSettings.isAudioSoftware());
        notifyActionChanged(findActionPositionById(11));

        applyCheckedStyle(activity, findActionById(16), AppSettings.isVlcHw());
        notifyActionChanged(findActionPositionById(16));

        applyCheckedStyle(activity, findActionById(17), AppSettings.isVlcTweak());
        notifyActionChanged(findActionPositionById(17));
    }

    /**
     * Handles a click by row id. The long id is cast to int, which holds because every id used
     * here is small. Toggle cases flip a flag and refresh at once; list cases attach a child
     * fragment whose listener saves the choice and refreshes. Headers (-1) and row 10 match no
     * case and are ignored.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        final Context context = getContext();
        final int id = (int) action.getId();
        // Guidance icon shared by every option list opened from this screen.
        final Integer icon = R.drawable.tv_guidestep_player;

        switch (id) {
        case 1: {
            // The row's current description, which updateSubtitles set to the current player name,
            // is passed to the chooser along with the title.
            PlayerChoiceFragment f = PlayerChoiceFragment.newInstanceWithTitle((action.getTitle().toString()), action.getDescription().toString(), getString(R.string.settings_player_default_description), R.drawable.tv_guidestep_player);
            f.setListener(new PlayerChoiceFragment.OnPlayerSelectedListener() {
                @Override
                public void onSelected(String player_app) {
                    // Storing before updateSubtitles matters: the refresh reads the setting back,
                    // so reversing the two calls would show the old player.
                    AppSettings.setPlayerModeDefault(player_app);
                    updateSubtitles();
                }
            });
            // The chooser is attached through the parent fragment manager so it takes this
            // screen's place; when the user comes back, onStart refreshes the rows again.
            RowAttachUtils.attachFragment(getParentFragmentManager(), f);
        }
        break;
        case 2: {
            RowAttachUtils.attachFragment(getParentFragmentManager(), new TouchActionSettingsFragment());
        }
        break;
        case 3: {
            RowAttachUtils.attachFragment(getParentFragmentManager(), new RemoteControlSettingsFragment());
        }
        break;
        case 13: {
            // The list is preselected with the stored enum's ordinal, and fromIndex maps the
            // chosen index back. This only lines up if getLabels returns the labels in ordinal
            // order. For example, if the stored value has ordinal 2, the third label is
            // highlighted.
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_player), icon, IconGravity.getLabels(context), AppSettings.getPlayerTime().ordinal());
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(final String key, final int i) {
                    AppSettings.setPlayerTime(IconGravity.fromIndex(i));
                    updateSubtitles();
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }
        break;
        case 18: {
            // Toggle pattern used by rows 18, 19, 4, 5, 11, 16 and 17: read the flag, store its
            // negation, then refresh so the checked style follows.
            AppSettings.setPreferedLangAudio(!AppSettings.isPreferedLangAudio());
            updateSubtitles();
        }
        break;
        case 19: {
            AppSettings.setPreferedLangText(!AppSettings.isPreferedLangText());
            updateSubtitles();
        }
        break;
        case 4: {
            AppSettings.setPlayerLandscape(!AppSettings.isPlayerLandscape());
            updateSubtitles();
        }
        break;
        case 5: {
            AppSettings.setPlayerSleepOnPause(!AppSettings.isPlayerSleepOnPause());
            updateSubtitles();
        }
        break;
        case 11: {
            AppSettings.setAudioSoftware(!AppSettings.isAudioSoftware());
            updateSubtitles();
        }
        break;
        case 16: {
            AppSettings.setVlcHw( !AppSettings.isVlcHw() );
            updateSubtitles();
        }
        break;
        case 17: {
            AppSettings.setVlcTweak( !AppSettings.isVlcTweak() );
            updateSubtitles();
        }
        break;
        case 12: {
            // The choices come from an int array resource. binarySearch finds the stored count's
            // index, which requires the array to be sorted ascending. If it held 10, 20 and 50 and
            // 20 were stored, index 1 is preselected; a stored value not in the array, such as 30,
            // gives a negative result (-3) instead of an index.
            final int [] historyItems = getResources().getIntArray(R.array.history_player_items);
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_internalplayer_playerhistoryitems), icon, StringUtils.formatItems(historyItems), Arrays.binarySearch(historyItems, AppSettings.getPlayerHistoryItems()));
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String key, int i) {
                    // The same captured array turns the chosen index back into a count, so the
                    // stored value is always one of the listed entries.
                    AppSettings.setPlayerHistoryItems(historyItems[i]);
                    updateSubtitles();
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }
        break;
        case 6: {
            // indexOfSeconds maps the stored seconds to a list index for preselection. The
            // listener maps the picked index back through getTimeoutSeconds, so that array and
            // getLabels must be in the same order.
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_epgcatchup), icon, TimeoutOptions.getLabels(context), TimeoutOptions.indexOfSeconds(AppSettings.getPlayerAutoCloseChannels()));
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String key, int i) {
                    AppSettings.setPlayerAutoCloseChannels(TimeoutOptions.getTimeoutSeconds()[i]);
                    updateSubtitles();
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }
        break;
        case 7: {
            // Same timeout list as row 6, but it reads and writes the auto-close value for the
            // player controls.
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_epgcatchup), icon, TimeoutOptions.getLabels(context), TimeoutOptions.indexOfSeconds(AppSettings.getPlayerAutoCloseControls()));
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String key, int i) {
                    AppSettings.setPlayerAutoCloseControls(TimeoutOptions.getTimeoutSeconds()[i]);
                    updateSubtitles();
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }
        break;
        case 14: {
            // Buffer levels are QualityLevel enums, preselected by ordinal and converted back with
            // fromIndex, just as for row 13.
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_exoplayer_videobuffer), icon, QualityLevel.getLabels(context), AppSettings.getPlayerExoBuffer().ordinal());
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String key, int i) {
                    AppSettings.setPlayerExoBuffer(QualityLevel.fromIndex(i));
                    updateSubtitles();
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }
        break;
        case 15: {
            // Uses the same QualityLevel list as row 14 but stores to the separate VLC buffer
            // setting.
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_exoplayer_videobuffer), icon, QualityLevel.getLabels(context), AppSettings.getPlayerVlcBuffer().ordinal());
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String key, int i) {
                    AppSettings.setPlayerVlcBuffer(QualityLevel.fromIndex(i));
                    updateSubtitles();
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }
        break;
        case 8: {
            // Aspect uses ScaleMode with the same pairing of ordinal and fromIndex; its labels
            // must follow ordinal order for the highlight to match.
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_interface), icon, ScaleMode.getLabels(context), AppSettings.getPlayerAspect().ordinal());
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String key, int i) {
                    AppSettings.setPlayerAspect(ScaleMode.fromIndex(i));
                    updateSubtitles();
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }
        break;
        case 9: {
            // Opens a text input prefilled with the current user agent. Whatever text is entered,
            // including an empty string, is stored unchanged and then shown by the refresh.
            DialogUtils.showInputDialogByIdsDefault(context, R.string.settings_internalplayer_useragent, R.string.settings_internalplayer_useragent, R.string.useragent, R.string.ok, R.string.cancel, AppSettings.getPlayerUserAgent(), new DialogUtils.InputCallback() {
                @Override
                public void onTextEntered(final String input) {
                    AppSettings.setPlayerUserAgent(input);
                    updateSubtitles();
                }

                // Cancelling stores nothing, so the row keeps its previous description.
                @Override
                public void onCancel() {
                }
            });
        }
        break;
        }
    }


    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Header panel for this screen: title, description, breadcrumb and the player guidance
        // icon.
        return new GuidanceStylist.Guidance(getString(R.string.settings_player),
            getString(R.string.settings_player_description),
            getString(R.string.settings),
            DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidestep_player));
    }

    @Override
    public void onStart() {
        // Runs after super.onStart so the action list exists. It fills in the values on first
        // display and again when a child screen returns, so changes made there show up here.
        super.onStart();
        updateSubtitles();
    }

    /**
     * Touch gesture sub-screen. Ids: 1 resets everything, 2 and 3 are toggles, 12 and 13 are
     * horizontal swipes, 4 to 7 are the four corners for a single tap, and 8 to 11 the same
     * corners for a double tap. Headers again use id -1 and are ignored on click.
     */
    public static class TouchActionSettingsFragment extends BaseOptionsFragment {

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();

            actions.add(new GuidedAction.Builder(activity)
                    .id(1L)
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_reset))
                    .title(R.string.settings_internalplayer_touchaction_reset)
                    .description(R.string.settings_internalplayer_touchaction_reset_description)
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(-1L)
                    .title(getString(R.string.settings_internalplayer_touchaction_swipe_vertical).toUpperCase())
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(2L)
                    .title(R.string.settings_internalplayer_touchaction_brightness)
                    .description(R.string.settings_internalplayer_touchaction_brightness_description)
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(3L)
                    .title(R.string.settings_internalplayer_touchaction_volume)
                    .description(R.string.settings_internalplayer_touchaction_volume_description)
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(-1L)
                    .title(getString(R.string.settings_internalplayer_touchaction_swipe_horizontal).toUpperCase())
                    .build());

            // Horizontal swipe rows use their own stored settings, not the corner-zone storage
            // behind rows 4 to 11.
            actions.add(new GuidedAction.Builder(activity)
                    .id(12L) // left
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(R.string.settings_internalplayer_touchaction_swipe_horizontal_left)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(13L) // right
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(R.string.settings_internalplayer_touchaction_swipe_horizontal_right)
                    .hasNext(true).build());

            // This header carries a description explaining the tap areas and is marked hasNext,
            // but its -1 id means a click still does nothing.
            actions.add(new GuidedAction.Builder(activity)
                    .id(-1L)
                    .title(getString(R.string.settings_internalplayer_touchaction_single).toUpperCase())
                    .description(getString(R.string.settings_internalplayer_touchaction_areainfo))
                    .hasNext(true).build());

            // Rows 4 to 7 reuse the same corner titles as rows 8 to 11; only the section header
            // above them shows whether they are single-tap or double-tap.
            actions.add(new GuidedAction.Builder(activity)
                    .id(4L) // left up
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(getString(R.string.settings_internalplayer_touchaction_lu))
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(5L) // left down
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(R.string.settings_internalplayer_touchaction_ld)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(6L) // right up
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(R.string.settings_internalplayer_touchaction_ru)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(7L) // right down
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(R.string.settings_internalplayer_touchaction_rd)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(-1L)
                    .title(getString(R.string.settings_internalplayer_touchaction_double).toUpperCase())
                    .description(getString(R.string.settings_internalplayer_touchaction_areainfo))
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(8L) // left up
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(getString(R.string.settings_internalplayer_touchaction_lu))
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(9L) // left down
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(R.string.settings_internalplayer_touchaction_ld)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(10L) // right up
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(R.string.settings_internalplayer_touchaction_ru)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(11L) // right down
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list))
                    .title(R.string.settings_internalplayer_touchaction_rd)
                    .hasNext(true).build());
        }

        /**
         * Refreshes every gesture row from AppSettings and rebinds each one by id. The second
         * argument to the corner getters is the tap count: 1 for rows 4 to 7 and 2 for rows 8 to
         * 11, matching the position passed to showOptionDialog for the same ids.
         */
        public void updateSubtitles() {
            final FragmentActivity activity = getActivity();

            // Rows 12 and 13 start without a description, so this refresh must run before they are
            // clicked, because the click handler calls getDescription().toString() on them.
            findAction(12).setDescription(AppSettings.getPlayerActionSwipeLeft().getLabel(activity));
            notifyActionChanged(findActionPositionById(12));

            findAction(13).setDescription(AppSettings.getPlayerActionSwipeRight().getLabel(activity));
            notifyActionChanged(findActionPositionById(13));

            findAction(4).setDescription(AppSettings.getTouchActionLeftUp(1).getLabel(activity));
            notifyActionChanged(findActionPositionById(4));

            findAction(5).setDescription(AppSettings.getTouchActionLeftDown(1).getLabel(activity));
            notifyActionChanged(findActionPositionById(5));

            findAction(6).setDescription(AppSettings.getTouchActionRightUp(1).getLabel(activity));
            notifyActionChanged(findActionPositionById(6));

            findAction(7).setDescription(AppSettings.getTouchActionRightDown(1).getLabel(activity));
            notifyActionChanged(findActionPositionById(7));

            findAction(8).setDescription(AppSettings.getTouchActionLeftUp(2).getLabel(activity));
            notifyActionChanged(findActionPositionById(8));

            findAction(9).setDescription(AppSettings.getTouchActionLeftDown(2).getLabel(activity));
            notifyActionChanged(findActionPositionById(9));

            findAction(10).setDescription(AppSettings.getTouchActionRightUp(2).getLabel(activity));
            notifyActionChanged(findActionPositionById(10));

            findAction(11).setDescription(AppSettings.getTouchActionRightDown(2).getLabel(activity));
            notifyActionChanged(findActionPositionById(11));

            // Brightness and volume swipes are on/off flags, shown only through the checked style.
            applyCheckedStyle(activity, findActionById(2), AppSettings.isAllowBrightness());
            notifyActionChanged(findActionPositionById(2));

            applyCheckedStyle(activity, findActionById(3), AppSettings.isAllowVolume());
            notifyActionChanged(findActionPositionById(3));
        }

        /**
         * Opens the action list for one corner and tap count. The current choice is preselected by
         * the ordinal of getTouchZoneAction(corner, position), and the pick is mapped through
         * getAllActions()[i]. This assumes getLabels, getAllActions and the enum ordinals share
         * one order. The read goes through corner and position separately, while the write uses a
         * combined key, so both must address the same stored entry.
         */
        public void showOptionDialog(final GuidedAction action, final ScreenCorner corner, final int position) {
            final FragmentActivity activity = getActivity();

            // Corner rows, like rows 12 and 13, get their description only in updateSubtitles,
            // which onStart runs before any click can arrive here.
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString(), getString(R.string.settings_epgcatchup), R.drawable.tv_guidestep_player, PlayerAction.getLabels(activity), AppSettings.getTouchZoneAction(corner, position).ordinal());
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String key, int i) {
                    // stored under the corner name followed by the tap count
                    AppSettings.setTouchAction(corner.toString() + position, PlayerAction.getAllActions()[i]);
                    // Refreshing right after the store lets the corner row show its new action as
                    // soon as the list reports a pick.
                    updateSubtitles();
                }
            });

            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            final Context context = getContext();
            final int id = (int) action.getId();
            final Integer icon = R.drawable.tv_guidestep_player;

            switch (id) {
                case 1: {
                    // Reset goes through a yes/cancel confirmation; only the confirm callback
                    // touches settings.
                    DialogUtils.showConfirmDialogByIds(context, R.string.settings_internalplayer_touchaction_reset, R.string.settings_internalplayer_touchaction_reset_description, R.string.yes, R.string.cancel, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Resets all stored touch actions, then refreshes so every row shows
                            // its restored value; cancel leaves everything unchanged.
                            AppSettings.resetTouchActions();
                            updateSubtitles();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
                case 2: {
                    // Brightness and volume toggles follow the same flip-then-refresh pattern as
                    // the main screen.
                    AppSettings.setAllowBrightness(!AppSettings.isAllowBrightness());
                    updateSubtitles();
                }
                break;
                case 3: {
                    AppSettings.setAllowVolume(!AppSettings.isAllowVolume());
                    updateSubtitles();
                }
                break;
                // Cases 4 to 7 pass count 1 and cases 8 to 11 pass count 2, matching the arguments
                // updateSubtitles uses for the same ids.
                case 4: {
                    showOptionDialog(action, ScreenCorner.leftup, 1);
                }
                break;
                case 5: {
                    showOptionDialog(action, ScreenCorner.leftdown, 1);
                }
                break;
                case 6: {
                    showOptionDialog(action, ScreenCorner.rightup, 1);
                }
                break;
                case 7: {
                    showOptionDialog(action, ScreenCorner.rightdown, 1);
                }
                break;
                case 8: {
                    showOptionDialog(action, ScreenCorner.leftup, 2);
                }
                break;
                case 9: {
                    showOptionDialog(action, ScreenCorner.leftdown, 2);
                }
                break;
                case 10: {
                    showOptionDialog(action, ScreenCorner.rightup, 2);
                }
                break;
                case 11: {
                    showOptionDialog(action, ScreenCorner.rightdown, 2);
                }
                break;
                case 12: {
                    // Swipe rows build their list inline rather than through showOptionDialog
                    // because they store to dedicated swipe settings, not a corner key. The
                    // preselection again uses the stored action's ordinal.
                    OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString(), getString(R.string.settings_epgcatchup), icon, PlayerAction.getLabels(context), AppSettings.getPlayerActionSwipeLeft().ordinal());

                    optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String key, int i) {
                            // The index is mapped through getAllActions, so that array's order
                            // must match the label order for the stored action to be the one the
                            // user picked.
                            AppSettings.setPlayerActionSwipeLeft(PlayerAction.getAllActions()[i]);
                            updateSubtitles();
                        }
                    });

                    RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
                }
                break;
                case 13: {
                    OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString(), getString(R.string.settings_epgcatchup), icon, PlayerAction.getLabels(context), AppSettings.getPlayerActionSwipeRight().ordinal());

                    optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String key, int i) {
                            // Mirror of the left-swipe case, storing to the right-swipe setting.
                            AppSettings.setPlayerActionSwipeRight(PlayerAction.getAllActions()[i]);
                            updateSubtitles();
                        }
                    });

                    RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
                }
                break;
            }
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Header panel for the touch gesture screen, with the main settings label as
            // breadcrumb.
            return new GuidanceStylist.Guidance(getString(R.string.settings_internalplayer_touchaction),
                getString(R.string.settings_internalplayer_touchaction_description),
                getString(R.string.settings),
                DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidestep_player));
        }

        @Override
        public void onStart() {
            // Refreshes after super.onStart so descriptions exist before any row can be clicked
            // and reflect changes made in a child list.
            super.onStart();
            updateSubtitles();
        }
    }

    /**
     * Remote-control sub-screen. Row 2 is a toggle, row 1 resets all button actions, and rows 3 to
     * 8 each map a remote button to a player action. Display order does not follow the ids (8 for
     * up comes before 7 for down), so every lookup here is by id.
     */
    public static class RemoteControlSettingsFragment extends BaseOptionsFragment {

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();

            // The catch-up confirmation toggle is added first and appears above the reset row.
            actions.add(new GuidedAction.Builder(activity)
                    .id(2L)
                    .title(R.string.settings_internalplayer_remotecontrol_catchupconfirm)
                    .description(R.string.settings_internalplayer_remotecontrol_catchupconfirm_description)
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(1L)
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_reset))
                    .title(R.string.settings_internalplayer_remotecontrol_reset)
                    .description(R.string.settings_internalplayer_remotecontrol_reset_description)
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(-1L)
                    .title(getString(R.string.settings_internalplayer_remotecontrol).toUpperCase())
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(3L) //ok
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_remotecontrol_button))
                    .title(R.string.settings_internalplayer_remotecontrol_ok)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(4L)
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_remotecontrol_button))
                    .title(R.string.settings_internalplayer_remotecontrol_menu)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(8L)
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_remotecontrol_button))
                    .title(R.string.settings_internalplayer_remotecontrol_up)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(7L)
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_remotecontrol_button))
                    .title(R.string.settings_internalplayer_remotecontrol_down)
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(5L)
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_remotecontrol_button))
                    .title(getString(R.string.settings_internalplayer_remotecontrol_left))
                    .hasNext(true).build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(6L)
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_remotecontrol_button))
                    .title(getString(R.string.settings_internalplayer_remotecontrol_right))
                    .hasNext(true).build());
        }

        /**
         * Writes the current button actions into rows 3 to 8 and rebinds each. Row 2 goes through
         * applyCheckedIcon, unlike the toggles on the other two screens, which use
         * applyCheckedStyle.
         */
        public void updateSubtitles() {
            final FragmentActivity activity = getActivity();

            findAction(3).setDescription(AppSettings.getPlayerActionOk().getLabel(activity));
            notifyActionChanged(findActionPositionById(3));

            findAction(4).setDescription(AppSettings.getPlayerActionMenu().getLabel(activity));
            notifyActionChanged(findActionPositionById(4));

            findAction(5).setDescription(AppSettings.getPlayerActionLeft().getLabel(activity));
            notifyActionChanged(findActionPositionById(5));

            findAction(6).setDescription(AppSettings.getPlayerActionRight().getLabel(activity));
            notifyActionChanged(findActionPositionById(6));

            findAction(8).setDescription(AppSettings.getPlayerActionUp().getLabel(activity));
            notifyActionChanged(findActionPositionById(8));

            findAction(7).setDescription(AppSettings.getPlayerActionDown().getLabel(activity));
            notifyActionChanged(findActionPositionById(7));

            applyCheckedIcon(activity, findAction(2), AppSettings.isConfirmCatchup());
            notifyActionChanged(findActionPositionById(2));
        }

        /**
         * Shared option list for one button: the caller passes the current action and a callback
         * that stores the choice. binarySearch locates the current action in getAllActions, which
         * needs that array sorted in the elements' natural order, for an enum the ordinal order.
         * The callback runs before updateSubtitles, so the refresh already sees the stored value.
         */
        public void showOptionDialog(final GuidedAction action, final PlayerAction current, final ValueCallback callback) {
            final FragmentActivity activity = getActivity();
            final PlayerAction[] actions = PlayerAction.getAllActions();

            // Button rows start without a description; this call depends on updateSubtitles having
            // set one, which onStart does before any click can reach here.
            OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString(), getString(R.string.settings_epgcatchup), R.drawable.tv_guidestep_player, PlayerAction.getLabels(activity), Arrays.binarySearch(actions, current));
            optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String key, int i) {
                    // Only elements of the array captured above are passed to the callback, which
                    // is why the callers can cast the result to PlayerAction.
                    callback.onResult(actions[i]);
                    updateSubtitles();
                }
            });

            RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            final Context context = getContext();

            // Dispatches by id: case 1 confirms a reset, case 2 flips the catch-up flag, and cases
            // 3 to 8 each open the shared list with that button's getter value and setter.
            switch ((int) action.getId()) {
                case 1: {
                    // As on the touch screen, reset only runs from the confirm callback, and the
                    // refresh follows so all button rows show their restored actions.
                    DialogUtils.showConfirmDialogByIds(context, R.string.settings_internalplayer_remotecontrol_reset, R.string.settings_internalplayer_remotecontrol_reset_description, R.string.yes, R.string.cancel, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            AppSettings.resetPlayerActions();
                            updateSubtitles();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
                case 2: {
                    // The flag is flipped and the row refreshed at once, with no confirmation
                    // step.
                    AppSettings.setConfirmCatchup(!AppSettings.isConfirmCatchup());
                    updateSubtitles();
                }
                break;
                case 3: {
                    // The callback only stores the result; refreshing is left to showOptionDialog,
                    // which calls updateSubtitles right after it.
                    showOptionDialog(action, AppSettings.getPlayerActionOk(), new ValueCallback() {
                        public void onResult(final Object result) {
                           AppSettings.setPlayerActionOk((PlayerAction) result);
                        }
                    });
                }
                break;
                case 4: {
                    showOptionDialog(action, AppSettings.getPlayerActionMenu(), new ValueCallback() {
                        @Override
                        public void onResult(final Object result) {
                            AppSettings.setPlayerActionMenu((PlayerAction)result);
                        }
                    });
                }
                break;
                case 5: {
                    showOptionDialog(action, AppSettings.getPlayerActionLeft(), new ValueCallback() {
                        @Override
                        public void onResult(final Object result) {
                            AppSettings.setPlayerActionLeft((PlayerAction)result);
                        }
                    });
                }
                break;
                case 6: {
                    showOptionDialog(action, AppSettings.getPlayerActionRight(), new ValueCallback() {
                        @Override
                        public void onResult(final Object result) {
                            AppSettings.setPlayerActionRight((PlayerAction)result);
                        }
                    });
                }
                break;
                case 7: {
                    showOptionDialog(action, AppSettings.getPlayerActionDown(), new ValueCallback() {
                        @Override
                        public void onResult(final Object result) {
                            AppSettings.setPlayerActionDown((PlayerAction)result);
                        }
                    });
                }
                break;
                case 8: {
                    showOptionDialog(action, AppSettings.getPlayerActionUp(), new ValueCallback() {
                        @Override
                        public void onResult(final Object result) {
                            AppSettings.setPlayerActionUp((PlayerAction)result);
                        }
                    });
                }
                break;
            }
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Header panel for the remote-control screen, with the settings label as breadcrumb.
            return new GuidanceStylist.Guidance(getString(R.string.settings_internalplayer_remotecontrol),
                getString(R.string.settings_internalplayer_remotecontrol_description),
                getString(R.string.settings),
                DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidestep_player));
        }

        @Override
        public void onStart() {
            // Refreshes after super.onStart, so button descriptions exist before the first click
            // and show changes made in the option list after returning.
            super.onStart();
            updateSubtitles();
        }
    }
}
