/*
 * Builds the player settings UI as three preference screens: a main screen and two subscreens, one
 * for touch zones and swipes and one for remote-control keys. Each screen loads its entries from
 * an XML resource in onCreate and fills summaries and checkbox states from AppSettings in
 * onResume. Changes go back to AppSettings from checkbox change listeners or from dialogs opened
 * in onPreferenceTreeClick. Each dialog callback stores the choice and then calls that screen's
 * static refreshAfterChange, which reruns the screen's update method so the summaries show what
 * AppSettings now holds. The host must be an AppCompatActivity, and opening a subscreen also needs
 * it to be an ActivityTouchPreferences.
 */
package app.settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;

import java.util.Arrays;

import app.defaults.PlayerSetting;

import app.display.IconGravity;
import app.display.PlayerAction;
import app.display.ScreenCorner;
import app.display.TimeoutOptions;

import app.callback2.ValueCallback;

import app.common.AppSettings;

import app.dialog.PlayerSelectDialog;

import app.player2.BasePlayer;
import app.player2.QualityLevel;
import app.player2.ScaleMode;

import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.LocaleUtils;
import app.util2.StringUtils;

/**
 * Main player screen. It listens to its own checkboxes through onPreferenceChange and opens
 * dialogs or subscreens for its other entries through onPreferenceTreeClick.
 */
public class PlayerSettingsFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Left empty because the entries are added in onCreate, after super.onCreate has returned, so
     * nothing is loaded here.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
    }

    /**
     * Copies current AppSettings values into the screen: summaries for choice-style entries and
     * checked states for checkboxes. It runs on resume, after every checkbox change and after
     * every dialog choice, and rereads everything each time. Each key it looks up must exist in
     * the loaded XML, because findPreference returns null for an unknown key and the chained call
     * would then throw NullPointerException.
     */
    public final void updatePreferences() {
        FragmentActivity context = getActivity();

        // The summary is the display name of the stored default player mode, resolved by
        // PlayerSetting with the activity as context.
        findPreference("player_default")
                .setSummary(PlayerSetting.getPlayerName(context, AppSettings.getPlayerModeDefault()));
        findPreference("aspect")
                .setSummary(AppSettings.getPlayerAspect().getLabel(context));
        findPreference("useragent")
                .setSummary(AppSettings.getPlayerUserAgent());
        ((CheckBoxPreference) findPreference("hibernation"))
                .setChecked(AppSettings.isPlayerSleepOnPause());
        ((CheckBoxPreference) findPreference("player_landscape"))
                .setChecked(AppSettings.isPlayerLandscape());

        ((CheckBoxPreference) findPreference("audio_software"))
                .setChecked(AppSettings.isAudioSoftware());

        // Both auto-close settings hold a number of seconds, and formatSeconds turns that number
        // into readable text for the summary.
        findPreference("autoclose_channels")
                .setSummary(TimeoutOptions.formatSeconds(context, AppSettings.getPlayerAutoCloseChannels()));
        findPreference("autoclose_controls")
                .setSummary(TimeoutOptions.formatSeconds(context, AppSettings.getPlayerAutoCloseControls()));

        findPreference("time")
                .setSummary(AppSettings.getPlayerTime().getLabel(context));

        findPreference("support_codecs")
                .setSummary(DeviceInfo.getCodecSummary());

        // getQuantityString picks the plural form from the stored count and also inserts that
        // count into the text. A count of 1 and a count of 20 can therefore use different
        // wordings, depending on the plural rules of the locale.
        findPreference("history_items").setSummary(String.format(
                getResources().getQuantityString(R.plurals.items,  AppSettings.getPlayerHistoryItems(), AppSettings.getPlayerHistoryItems())));

        // exoplayer
        findPreference("exo_videobuffer")
                .setSummary(AppSettings.getPlayerExoBuffer().getLabel(context));

        // vlc
        findPreference("vlc_videobuffer")
                .setSummary(AppSettings.getPlayerVlcBuffer().getLabel(context));
        ((CheckBoxPreference) findPreference("vlc_hw"))
                .setChecked(AppSettings.isVlcHw());
        ((CheckBoxPreference) findPreference("vlc_tweak"))
                .setChecked(AppSettings.isVlcTweak());

        // languages
        String lang = LocaleUtils.getLocale(context).getLanguage();

        // Both language entries show the language code of the locale that LocaleUtils returns for
        // the activity, not a stored value. For a locale of en_US both summaries read "en". The
        // checkboxes below only record whether that language is preferred.
        findPreference("prefered_lang_audio")
                .setSummary(lang);
        findPreference("prefered_lang_text")
                .setSummary(lang);
        ((CheckBoxPreference) findPreference("prefered_lang_audio"))
                .setChecked(AppSettings.isPreferedLangAudio());
        ((CheckBoxPreference) findPreference("prefered_lang_text"))
                .setChecked(AppSettings.isPreferedLangText());
    }

    /**
     * Loads the main XML and routes only the checkbox keys to this listener; every other entry is
     * handled by clicks. Each listed key must exist in the XML, or the chained call throws
     * NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_touch_player);

        uppercaseCategories();

        // setup boolean listeners
        findPreference("player_landscape").setOnPreferenceChangeListener(this);
        findPreference("hibernation").setOnPreferenceChangeListener(this);
        findPreference("audio_software").setOnPreferenceChangeListener(this);
        findPreference("prefered_lang_audio").setOnPreferenceChangeListener(this);
        findPreference("prefered_lang_text").setOnPreferenceChangeListener(this);
        findPreference("vlc_tweak").setOnPreferenceChangeListener(this);
        findPreference("vlc_hw").setOnPreferenceChangeListener(this);
    }

    /**
     * Called before a checkbox commits its new state. The cast of newValue to Boolean holds
     * because onCreate registers only checkbox keys here. A key that is not in the switch writes
     * nothing but still causes a refresh.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "player_landscape": {
                AppSettings.setPlayerLandscape((Boolean) newValue);
                break;
            }
            case "hibernation": {
                AppSettings.setPlayerSleepOnPause((Boolean) newValue);
                break;
            }
            case "audio_software": {
                AppSettings.setAudioSoftware((Boolean) newValue);
                break;
            }
            case "prefered_lang_audio": {
                AppSettings.setPreferedLangAudio((Boolean) newValue);
                break;
            }
            case "prefered_lang_text": {
                AppSettings.setPreferedLangText((Boolean) newValue);
                break;
            }
            case "vlc_tweak": {
                AppSettings.setVlcTweak((Boolean) newValue);
                break;
            }
            case "vlc_hw": {
                AppSettings.setVlcHw((Boolean) newValue);
                break;
            }
        }

        // Refreshes the whole screen after the write, so every summary shows the value that
        // AppSettings now holds.
        this.updatePreferences();

        // Returning true lets the checkbox apply the new value itself, so after the refresh its
        // own state matches what AppSettings stores.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException. Each of
        // the three screens sets its own action bar texts when it resumes.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.settings);
        actionBar.setSubtitle(R.string.settings_player);

        // Rereads every setting on each resume. This picks up values changed in a subscreen, or
        // anywhere else, while this screen was hidden.
        this.updatePreferences();
    }

    /**
     * Handles taps on entries that need a dialog or a subscreen. The dialogs are asynchronous:
     * this method returns at once and the work happens in the callback, which writes AppSettings
     * and then refreshes this fragment. The cancel callbacks are empty, so cancelling leaves the
     * setting unchanged.
     */
    @Override
    public boolean onPreferenceTreeClick(final Preference preference) {
        final FragmentActivity activity = getActivity();

        switch (preference.getKey()) {
            // The subscreen is opened through ActivityTouchPreferences. Any other host type makes
            // this cast throw ClassCastException.
            case "touch_action": {
                ((ActivityTouchPreferences) getActivity()).showFragment(new TouchActionFragment());
                break;
            }
            case "player_default": {
                // The dialog is titled with the tapped entry's title. The chosen result is stored
                // through toString, so the callback must deliver a non-null result.
                PlayerSelectDialog.showPlayerOptions(activity,
                        preference.getTitle().toString(),
                        new ValueCallback() {
                            @Override
                            public void onResult(Object result) {
                                AppSettings.setPlayerModeDefault(result.toString());
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }
                        });
                break;
            }
            case "aspect": {
                // The current scale mode is passed so the dialog can start on it. On selection,
                // fromIndex turns the row position back into a ScaleMode, so the dialog's row
                // order must match ScaleMode's index order.
                BasePlayer.showScaleModeDialog(getContext(),
                        preference.getTitle().toString(),
                        AppSettings.getPlayerAspect(),
                        new BasePlayer.OptionSelectListener() {
                            @Override
                            public void onOptionSelected(int position, String value) {
                                AppSettings.setPlayerAspect(ScaleMode.fromIndex(position));
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            }
            case "useragent": {
                // Opens an input dialog filled with the current user agent. The entered text is
                // stored exactly as typed; nothing is trimmed or checked here.
                DialogUtils.showInputDialogByIdsDefault(activity, R.string.settings_internalplayer_useragent, R.string.settings_internalplayer_useragent, R.string.useragent, R.string.ok, R.string.cancel, AppSettings.getPlayerUserAgent(),
                        new DialogUtils.InputCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onTextEntered(String text) {
                                AppSettings.setPlayerUserAgent(text);
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }
                        });
                break;
            }
            case "autoclose_channels": {
                // The labels from TimeoutOptions and its seconds table are index-aligned.
                // indexOfSeconds maps the stored value to the row to preselect, and a picked row i
                // is stored as getTimeoutSeconds()[i], so picking the third row stores the third
                // table entry. The controls timeout below uses the same scheme.
                DialogUtils.showSingleChoiceSelected(activity, getString(R.string.settings_internalplayer_autoclose_channels),
                        TimeoutOptions.getLabels(activity),
                        TimeoutOptions.indexOfSeconds(AppSettings.getPlayerAutoCloseChannels()),
                        new DialogUtils.IndexItemCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onIndexItemSelected(int index, String value) {
                                // The index comes from the dialog. It stays inside the seconds
                                // table only as long as getLabels and getTimeoutSeconds have the
                                // same length.
                                AppSettings.setPlayerAutoCloseChannels(TimeoutOptions.getTimeoutSeconds()[index]);
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }
                        });
                break;
            }
            case "autoclose_controls": {
                DialogUtils.showSingleChoiceSelected(activity, getString(R.string.settings_internalplayer_autoclose_controls),
                        TimeoutOptions.getLabels(activity),
                        TimeoutOptions.indexOfSeconds(AppSettings.getPlayerAutoCloseControls()),
                        new DialogUtils.IndexItemCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onIndexItemSelected(int index, String value) {
                                AppSettings.setPlayerAutoCloseControls(TimeoutOptions.getTimeoutSeconds()[index]);
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }
                        });
                break;
            }
            case "history_items": {
                // The choices come from the history_player_items integer array resource, and the
                // current stored count is passed so the dialog can mark it. The int the callback
                // delivers goes straight to setPlayerHistoryItems.
                DialogUtils.showSingleChoiceByValue(activity, getString(R.string.settings_internalplayer_playerhistoryitems),
                        getResources().getIntArray(R.array.history_player_items),
                        AppSettings.getPlayerHistoryItems(),
                        new DialogUtils.IndexCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onIndexSelected(int index) {
                                AppSettings.setPlayerHistoryItems(index);
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }
                        });
                break;
            }
            case "time": {
                // The preselected row is the ordinal of the stored IconGravity, and the picked row
                // goes back through fromIndex. IconGravity.getLabels must therefore list its
                // labels in the same order as the constants.
                DialogUtils.showSingleChoiceSelected(activity, getString(R.string.settings_internalplayer_time),
                        IconGravity.getLabels(activity),
                        AppSettings.getPlayerTime().ordinal(),
                        new DialogUtils.IndexItemCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onIndexItemSelected(int index, String value) {
                                AppSettings.setPlayerTime(IconGravity.fromIndex(index));
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }
                        });
                break;
            }
            case "remotecontrol_action": {
                ((ActivityTouchPreferences) getActivity()).showFragment(new RemoteControlFragment());
                break;
            }
            // Both buffer entries use QualityLevel in the same way: the stored value's ordinal
            // goes in and fromIndex comes out. The VLC entry differs only in which AppSettings
            // value it reads and writes.
            case "exo_videobuffer": {
                DialogUtils.showSingleChoiceSelected(activity, getString(R.string.settings_exoplayer_videobuffer),
                        QualityLevel.getLabels(activity),
                        AppSettings.getPlayerExoBuffer().ordinal(),
                        new DialogUtils.IndexItemCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onIndexItemSelected(int index, String value) {
                                AppSettings.setPlayerExoBuffer(QualityLevel.fromIndex(index));
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }
                        });
                break;
            }
            case "vlc_videobuffer": {
                DialogUtils.showSingleChoiceSelected(activity, getString(R.string.settings_exoplayer_videobuffer),
                        QualityLevel.getLabels(activity),
                        AppSettings.getPlayerVlcBuffer().ordinal(),
                        new DialogUtils.IndexItemCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onIndexItemSelected(int index, String value) {
                                AppSettings.setPlayerVlcBuffer(QualityLevel.fromIndex(index));
                                PlayerSettingsFragment.refreshAfterChange(PlayerSettingsFragment.this);
                            }
                        });
                break;
            }
        }

        // Returns true for every key, including keys not in the switch, so the tap always counts
        // as handled here.
        return true;
    }

    /**
     * Static helper that the anonymous callbacks use to refresh the screen they were opened from.
     * It keeps no state and only reruns updatePreferences on the given fragment.
     */
    public static void refreshAfterChange(PlayerSettingsFragment fragment) {
        fragment.updatePreferences();
    }

    /**
     * Subscreen for touch-zone actions, swipe actions and the brightness and volume gesture
     * switches. Zone keys combine a corner name with a zone number 1 or 2, for example "leftup2".
     */
    public static class TouchActionFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preference_touch_player_touchaction);

            uppercaseCategories();

            // Only these two checkboxes go through onPreferenceChange; every other entry here is
            // handled by clicks.
            findPreference("allow_brightness").setOnPreferenceChangeListener(this);
            findPreference("allow_volume").setOnPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle(R.string.settings_internalplayer_touchaction);
            actionBar.setSubtitle(R.string.settings_internalplayer);

            // Reloads all summaries on each resume, so values reset or changed elsewhere appear at
            // once.
            this.updateTouchActions();
        }

        /**
         * Fills eight zone summaries (four corners, each for zones 1 and 2), the two swipe
         * summaries and the two checkboxes from AppSettings.
         */
        private void updateTouchActions() {
            FragmentActivity context = getActivity();

            // The same getters serve both zones through their number argument, so
            // getTouchActionLeftUp(2) feeds the "leftup2" entry.
            findPreference("leftup1").setSummary(AppSettings.getTouchActionLeftUp(1).getLabel(context));
            findPreference("leftdown1").setSummary(AppSettings.getTouchActionLeftDown(1).getLabel(context));
            findPreference("rightup1").setSummary(AppSettings.getTouchActionRightUp(1).getLabel(context));
            findPreference("rightdown1").setSummary(AppSettings.getTouchActionRightDown(1).getLabel(context));
            findPreference("leftup2").setSummary(AppSettings.getTouchActionLeftUp(2).getLabel(context));
            findPreference("leftdown2").setSummary(AppSettings.getTouchActionLeftDown(2).getLabel(context));
            findPreference("rightup2").setSummary(AppSettings.getTouchActionRightUp(2).getLabel(context));
            findPreference("rightdown2").setSummary(AppSettings.getTouchActionRightDown(2).getLabel(context));

            findPreference("swipe_left").setSummary(AppSettings.getPlayerActionSwipeLeft().getLabel(context));
            findPreference("swipe_right").setSummary(AppSettings.getPlayerActionSwipeRight().getLabel(context));

            ((CheckBoxPreference) findPreference("allow_brightness"))
                    .setChecked(AppSettings.isAllowBrightness());
            ((CheckBoxPreference) findPreference("allow_volume"))
                    .setChecked(AppSettings.isAllowVolume());
        }

        /**
         * Writes the toggled flag and then rebuilds the screen from AppSettings.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            switch (preference.getKey()) {
                case "allow_volume": {
                    AppSettings.setAllowVolume((Boolean) newValue);
                    break;
                }
                case "allow_brightness": {
                    AppSettings.setAllowBrightness((Boolean) newValue);
                    break;
                }
            }

            this.updateTouchActions();

            // Returning false tells the checkbox not to apply the new value itself. The checked
            // state shown afterwards is the one updateTouchActions has just read back from
            // AppSettings.
            return false;
        }

        /**
         * Reruns updateTouchActions on the fragment a callback came from, as the main screen's
         * helper does for its own screen.
         */
        public static void refreshAfterChange(TouchActionFragment fragment) {
            fragment.updateTouchActions();
        }

        @Override
        public boolean onPreferenceTreeClick(final Preference preference) {
            final FragmentActivity context = getActivity();

            // Built again on every tap. The labels are made for exactly this actions array, so
            // labels[i] names actions[i] and a picked row can index actions directly.
            final PlayerAction[] actions = PlayerAction.getAllActions();
            final String[] labels = PlayerAction.getLabelsFor(context, actions);

            switch (preference.getKey()) {
                case "leftup1":
                case "leftdown1":
                case "rightup1":
                case "rightdown1":
                case "leftup2":
                case "leftdown2":
                case "rightup2":
                case "rightdown2": {
                    // Starts as none so the dialog still opens if the lookup below fails.
                    PlayerAction action = PlayerAction.none;
                    int index;

                    try {
                        // Builds the lookup from the key through StringUtils.stripDigits and
                        // StringUtils.digitsOf. If anything in this chain throws, for example
                        // parseInt on a string with no digits, the exception is printed and action
                        // stays none.
                        action = AppSettings.getTouchZoneAction(
                                ScreenCorner.parse(StringUtils.stripDigits(preference.getKey())),
                                Integer.parseInt(StringUtils.digitsOf(preference.getKey())));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // binarySearch gives the current action's row, and that row is correct only if
                    // actions is sorted in its natural order. For a sorted array [a, b, c] and
                    // action b it returns 1. If the action is absent the result is negative,
                    // -(insertion point) - 1, and that negative value is passed to the dialog as
                    // the selection.
                    index =  Arrays.binarySearch(actions, action);

                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            index,
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    // The write uses the full preference key, while the read above
                                    // went through a corner and a number. Both must address the
                                    // same zone, or the dialog will not preselect the saved choice
                                    // next time.
                                    AppSettings.setTouchAction(preference.getKey(), actions[index]);
                                    TouchActionFragment.refreshAfterChange(TouchActionFragment.this);
                                }
                            });
                    break;
                }
                // Shows a confirmation dialog. Only on confirm are the touch actions reset through
                // AppSettings and the summaries reloaded.
                case "reset": {
                    DialogUtils.showConfirmDialogByIds(context,
                            R.string.settings_internalplayer_touchaction_reset,
                            R.string.settings_internalplayer_touchaction_reset_description,
                            R.string.yes,
                            R.string.cancel,
                            new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    AppSettings.resetTouchActions();
                                    TouchActionFragment.refreshAfterChange(TouchActionFragment.this);
                                }
                            });
                    break;
                }
                case "swipe_left": {
                    int index;

                    // The swipe entries use the same sorted-array lookup as the zones. They read
                    // the stored swipe action directly, with no exception fallback, and produce
                    // the same negative result for an action that is not in the array.
                    index =  Arrays.binarySearch(actions, AppSettings.getPlayerActionSwipeLeft());

                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            index,
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    AppSettings.setPlayerActionSwipeLeft(actions[index]);
                                    TouchActionFragment.refreshAfterChange(TouchActionFragment.this);
                                }
                            });
                    break;
                }
                case "swipe_right": {
                    int index;

                    index =  Arrays.binarySearch(actions, AppSettings.getPlayerActionSwipeRight());

                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            index,
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    AppSettings.setPlayerActionSwipeRight(actions[index]);
                                    TouchActionFragment.refreshAfterChange(TouchActionFragment.this);
                                }
                            });
                    break;
                }
            }

            // Returns true for every key, so each tap counts as handled here.
            return true;
        }

    }

    /**
     * Subscreen that maps the remote keys ok, menu and the four directions to player actions, plus
     * a catch-up confirmation checkbox.
     */
    public static class RemoteControlFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preference_touch_player_remotecontrolaction);

            uppercaseCategories();

            // catchup_confirm is the only checkbox on this screen and the only key routed through
            // onPreferenceChange.
            findPreference("catchup_confirm").setOnPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle(R.string.settings_internalplayer_remotecontrol);
            actionBar.setSubtitle(R.string.settings_internalplayer_remotecontrol_description);

            this.updateRemoteControlActions();
        }

        /**
         * Shows the label of the stored action for each of the six keys, and the catch-up flag.
         */
        private void updateRemoteControlActions() {
            FragmentActivity context = getActivity();

            findPreference("ok").setSummary(AppSettings.getPlayerActionOk().getLabel(context));
            findPreference("menu").setSummary(AppSettings.getPlayerActionMenu().getLabel(context));
            findPreference("left").setSummary(AppSettings.getPlayerActionLeft().getLabel(context));
            findPreference("right").setSummary(AppSettings.getPlayerActionRight().getLabel(context));
            findPreference("up").setSummary(AppSettings.getPlayerActionUp().getLabel(context));
            findPreference("down").setSummary(AppSettings.getPlayerActionDown().getLabel(context));

            ((CheckBoxPreference) findPreference("catchup_confirm"))
                    .setChecked(AppSettings.isConfirmCatchup());
        }

        /**
         * Stores the flag and returns true so the checkbox applies the value itself. No refresh
         * follows, and none is needed, because nothing else shown on this screen is read from that
         * flag.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            switch (preference.getKey()) {
                case "catchup_confirm": {
                    AppSettings.setConfirmCatchup((Boolean) newValue);
                    break;
                }
            }

            return true;
        }

        /**
         * Reruns updateRemoteControlActions on the fragment a callback came from.
         */
        public static void refreshAfterChange(RemoteControlFragment fragment) {
            fragment.updateRemoteControlActions();
        }

        @Override
        public boolean onPreferenceTreeClick(final Preference preference) {
            final FragmentActivity context = getActivity();
            final PlayerAction[] actions = PlayerAction.getAllActions();
            // Unlike the touch screen, the labels come from getLabels(context) and are not built
            // for this actions array. The dialog rows match actions only if getLabels lists them
            // in the same order as getAllActions, because the picked row indexes actions directly.
            final String[] labels = PlayerAction.getLabels(context);

            switch (preference.getKey()) {
                case "ok": {
                    // All six key entries follow one pattern. binarySearch over actions for the
                    // stored action gives the preselected row, with the same sorting requirement
                    // and the same negative result for a missing action. The picked row's action
                    // is then stored and the screen refreshed.
                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            Arrays.binarySearch(actions, AppSettings.getPlayerActionOk()),
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    AppSettings.setPlayerActionOk(actions[index]);
                                    RemoteControlFragment.refreshAfterChange(RemoteControlFragment.this);
                                }
                            });
                    break;
                }
                case "menu": {
                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            Arrays.binarySearch(actions, AppSettings.getPlayerActionMenu()),
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    AppSettings.setPlayerActionMenu(actions[index]);
                                    RemoteControlFragment.refreshAfterChange(RemoteControlFragment.this);
                                }
                            });
                    break;
                }
                case "left": {
                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            Arrays.binarySearch(actions, AppSettings.getPlayerActionLeft()),
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    AppSettings.setPlayerActionLeft(actions[index]);
                                    RemoteControlFragment.refreshAfterChange(RemoteControlFragment.this);
                                }
                            });
                    break;
                }
                case "right": {
                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            Arrays.binarySearch(actions, AppSettings.getPlayerActionRight()),
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    AppSettings.setPlayerActionRight(actions[index]);
                                    RemoteControlFragment.refreshAfterChange(RemoteControlFragment.this);
                                }
                            });
                    break;
                }
                case "up": {
                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            Arrays.binarySearch(actions, AppSettings.getPlayerActionUp()),
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    AppSettings.setPlayerActionUp(actions[index]);
                                    RemoteControlFragment.refreshAfterChange(RemoteControlFragment.this);
                                }
                            });
                    break;
                }
                case "down": {
                    DialogUtils.showSingleChoiceSelected(context,
                            preference.getTitle().toString(),
                            labels,
                            Arrays.binarySearch(actions, AppSettings.getPlayerActionDown()),
                            new DialogUtils.IndexItemCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onIndexItemSelected(int index, String value) {
                                    AppSettings.setPlayerActionDown(actions[index]);
                                    RemoteControlFragment.refreshAfterChange(RemoteControlFragment.this);
                                }
                            });
                    break;
                }
                // Resets the key mappings only after confirmation; cancelling leaves them as they
                // are.
                case "reset": {
                    DialogUtils.showConfirmDialogByIds(context,
                            R.string.settings_internalplayer_remotecontrol_reset,
                            R.string.settings_internalplayer_remotecontrol_reset_description,
                            R.string.yes,
                            R.string.cancel,
                            new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    AppSettings.resetPlayerActions();
                                    RemoteControlFragment.refreshAfterChange(RemoteControlFragment.this);
                                }
                            });
                    break;
                }
            }

            return true;
        }
    }
}
