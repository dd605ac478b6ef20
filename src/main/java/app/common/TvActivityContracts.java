/*
 * Wraps each TV screen launch as an ActivityResultContract. createIntent builds an explicit intent
 * to an options card, options, modify or search activity, with an integer "type" (or "mode") extra
 * the target reads to pick its mode; most also carry a scene-transition bundle under the androidx
 * ACTIVITY_OPTIONS_BUNDLE key, which the result registry uses as launch options. The small holder
 * classes bundle several values into a single contract input, and createIntent unpacks them into
 * "object", "object2", "object3" and "dashboard" extras. Each parseResult reads extras only when
 * the result code is RESULT_OK and an intent came back; otherwise it returns null, or -1 for the
 * Integer contract. Every getSynchronousResult returns null, so each launch goes through the
 * activity, and two further contracts start the system document picker and return the chosen Uri.
 */
package app.common;

import androidx.core.app.ActivityOptionsCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.activity.result.contract.ActivityResultContract;

import app.dashboard.model.AppItem;
import app.model.Channel;
import app.model.Favorite;
import app.model.FolderItem;
import app.model.PlaylistChannel;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.model.Schedule;

import com.calrinor.iptv.ui.tv.activities.ActivityTvModify;
import com.calrinor.iptv.ui.tv.activities.ActivityTvOptions;
import com.calrinor.iptv.ui.tv.activities.ActivityTvOptionsCard;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.ArrayList;

/**
 * Holds no instance members; the nested static classes and the getActivityOptions helper are used
 * directly.
 */
public abstract class TvActivityContracts {

    /**
     * Common result of the options, card and modify contracts: actionId comes from "action_id",
     * text from "result_data_string", longValue from "result_data_long" and stringList from
     * "result_data_arraystring". Which fields are filled depends on the contract's parseResult,
     * and the fields it does not read stay null.
     */
    public static class TvActivityResult {
        /**
         * Defaults to 0 when the launched screen returned RESULT_OK without setting "action_id".
         */
        public int actionId;
        /**
         * Raw list of strings, filled only by OptionsListContract202 and null for every other
         * contract.
         */
        public ArrayList stringList;
        /**
         * Boxed, so a contract that never reads the long extra can leave it null; when the extra
         * is read but absent it holds -1.
         */
        public Long longValue;
        public String text;

        public TvActivityResult(int actionId, String text, Long longValue, ArrayList stringList) {
            this.text = text;
            this.longValue = longValue;
            this.actionId = actionId;
            this.stringList = stringList;
        }

        public TvActivityResult(int actionId) {
            // Sets longValue to -1 rather than null, so OptionsPlainContract204 results look like
            // "long extra missing" instead of "long not read".
            this(actionId, null, -1L, null);
        }

        public TvActivityResult(int actionId, String text) {
            // Leaves longValue null; the 102, 103, 105, 3000 and 3001 contracts build their
            // results this way, so callers of those must not unbox longValue.
            this(actionId, text, null, null);
        }

        public TvActivityResult(int actionId, Long longValue) {
            this(actionId, null, longValue, null);
        }

        public TvActivityResult(int actionId, String text, Long longValue) {
            this(actionId, text, longValue, null);
        }
    }

    /**
     * Carries a ProgramRecord into CardObjectContract1003, which sends only target as the "object"
     * extra.
     */
    public static class CardObjectHolder {
        public ProgramRecord target;

        public CardObjectHolder(ProgramRecord target) {
            this.target = target;
        }

        /**
         * Static accessor; a null holder throws NullPointerException here, while the intent is
         * being built, before anything is launched.
         */
        public static ProgramRecord getTarget(CardObjectHolder holder) {
            return holder.target;
        }
    }

    /**
     * Input of CardDashboardContract1000: the channel goes out as "object" and the flag as the
     * boolean "dashboard" extra.
     */
    public static class DashboardObjectHolder {
        public PlaylistChannel object;
        public boolean dashboard;

        public DashboardObjectHolder(PlaylistChannel object, boolean dashboard) {
            this.object = object;
            this.dashboard = dashboard;
        }

        public static boolean isDashboard(DashboardObjectHolder holder) {
            return holder.dashboard;
        }

        public static PlaylistChannel getObject(DashboardObjectHolder holder) {
            return holder.object;
        }
    }

    /**
     * Input of OptionsListObjectContract203. Items is passed to putStringArrayListExtra, so it
     * must hold only Strings, and name becomes "object2".
     */
    public static class OptionsListHolder {
        public ArrayList items;
        public String name;

        public OptionsListHolder(ArrayList items, String name) {
            this.items = items;
            this.name = name;
        }

        public static String getName(OptionsListHolder holder) {
            return holder.name;
        }

        public static ArrayList getItems(OptionsListHolder holder) {
            return holder.items;
        }
    }

    /**
     * Shared input of OptionsPairContract205 and OptionsListContract202: pair goes out as "object"
     * and flag as "object2", while only the 202 contract sends items, as "object3". Flag and items
     * have no static getter and are read straight from the fields.
     */
    public static class OptionsPairHolder {
        public ProgramReminder pair;
        public ArrayList items;
        public boolean flag;

        public OptionsPairHolder(ProgramReminder pair, boolean flag, ArrayList items) {
            this.pair = pair;
            this.flag = flag;
            this.items = items;
        }

        public static ProgramReminder getPair(OptionsPairHolder holder) {
            return holder.pair;
        }
    }

    /**
     * Input of CardAppItemContract1005, which sends item as "object".
     */
    public static class AppItemHolder {
        public AppItem item;

        public AppItemHolder(AppItem item) {
            this.item = item;
        }

        public static AppItem getItem(AppItemHolder holder) {
            return holder.item;
        }
    }

    /**
     * Input of CardReminderContract1002, which sends reminder as "object".
     */
    public static class ReminderHolder {
        public ProgramReminder reminder;

        public ReminderHolder(ProgramReminder reminder) {
            this.reminder = reminder;
        }

        public static ProgramReminder getReminder(ReminderHolder holder) {
            return holder.reminder;
        }
    }

    // Transition options of the calling activity, or null when the context is not an activity
    public static Bundle getActivityOptions(Context context) {
        if (context instanceof Activity) {
            // With no shared elements this yields a plain scene-transition bundle. A non-Activity
            // context, such as the application context, gets null, and the contracts then store a
            // null extra under the options key.
            return ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context).toBundle();
        }
        return null;
    }

    /**
     * @noinspection unchecked
     */
    public static class ClassExtraContract extends ActivityResultContract<Void, Integer> {
        /**
         * Raw Class of the activity to start; unlike the other contracts, the "type" code is
         * supplied per instance instead of being fixed.
         */
        public Class targetClass;
        public int typeCode;

        public ClassExtraContract(Class cls, int typeCode) {
            this.targetClass = cls;
            this.typeCode = typeCode;
        }

        @Override
        public Intent createIntent(Context context, Void input) {
            // One contract class serves any target activity; context supplies both the explicit
            // component and the transition bundle.
            return new Intent(context, targetClass).putExtra("type", typeCode).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public Integer parseResult(int resultCode, Intent intent) {
            // Collapses the result to the action id. -1 means cancelled or no intent, while 0
            // means RESULT_OK came back without an "action_id" extra, so callers can tell the two
            // apart; for example, backing out gives RESULT_CANCELED and so -1.
            return (intent != null && resultCode == Activity.RESULT_OK) ? intent.getIntExtra("action_id", 0) : -1;
        }

        @Override
        final public ActivityResultContract.SynchronousResult<Integer> getSynchronousResult(Context context, Void input) {
            // Returning null makes the launcher start the activity instead of delivering a result
            // at once.
            return null;
        }
    }

    /**
     * Opens the options card in mode 1000 for a playlist channel and tells it whether it was
     * opened from the dashboard.
     */
    public static class CardDashboardContract1000 extends ActivityResultContract<DashboardObjectHolder, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, DashboardObjectHolder o) {
            // isDashboard returns a primitive, so "dashboard" is stored as a plain boolean extra.
            return new Intent(context, ActivityTvOptionsCard.class).putExtra("type", 1000).putExtra("object", DashboardObjectHolder.getObject(o)).putExtra("dashboard", DashboardObjectHolder.isDashboard(o)).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            // The only card contract that reads both the string and the long result; a missing
            // long becomes -1 and a missing string stays null.
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), intent.getStringExtra("result_data_string"), intent.getLongExtra("result_data_long", -1L)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, DashboardObjectHolder o) {
            return null;
        }
    }

    /**
     * Card mode 1001 for a folder item, sent directly as "object" without a holder.
     */
    public static class CardObjectContract1001 extends ActivityResultContract<FolderItem, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, FolderItem folderItem) {
            return new Intent(context, ActivityTvOptionsCard.class).putExtra("type", 1001).putExtra("object", folderItem).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            // Reads only the action id and the long, so text stays null; the int literal -1 widens
            // to the same -1L default used elsewhere.
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, FolderItem folderItem) {
            return null;
        }
    }

    /**
     * Card mode 1002 for a program reminder wrapped in a ReminderHolder.
     */
    public static class CardReminderContract1002 extends ActivityResultContract<ReminderHolder, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, ReminderHolder o) {
            return new Intent(context, ActivityTvOptionsCard.class).putExtra("type", 1002).putExtra("object", ReminderHolder.getReminder(o)).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, ReminderHolder o) {
            return null;
        }
    }

    /**
     * Card mode 1003 for a program record, the same model type that OptionsObjectContract104 sends
     * to the non-card options screen.
     */
    public static class CardObjectContract1003 extends ActivityResultContract<CardObjectHolder, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, CardObjectHolder o) {
            return new Intent(context, ActivityTvOptionsCard.class).putExtra("type", 1003).putExtra("object", CardObjectHolder.getTarget(o)).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, CardObjectHolder o) {
            return null;
        }
    }

    /**
     * Card mode 1004 for a channel passed directly as "object".
     */
    public static class CardObjectContract1004 extends ActivityResultContract<Channel, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Channel o) {
            return new Intent(context, ActivityTvOptionsCard.class).putExtra("type", 1004).putExtra("object", o).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1L)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Channel o) {
            return null;
        }
    }

    /**
     * Card mode 1005 for a dashboard app item.
     */
    public static class CardAppItemContract1005 extends ActivityResultContract<AppItemHolder, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, AppItemHolder o) {
            return new Intent(context, ActivityTvOptionsCard.class).putExtra("type", 1005).putExtra("object", AppItemHolder.getItem(o)).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, AppItemHolder o) {
            return null;
        }
    }

    /**
     * Opens the modify screen in mode 207 to edit a favorite sent as "object".
     */
    public static class ModifyObjectContract207 extends ActivityResultContract<Favorite, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Favorite o) {
            return new Intent(context, ActivityTvModify.class).putExtra("type", 207).putExtra("object", o).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Favorite o) {
            return null;
        }
    }

    /**
     * Modify mode 208 for a schedule sent as "object".
     */
    public static class ModifyObjectContract208 extends ActivityResultContract<Schedule, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Schedule o) {
            return new Intent(context, ActivityTvModify.class).putExtra("type", 208).putExtra("object", o).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Schedule o) {
            return null;
        }
    }

    /**
     * Modify mode 200, whose only input is the dashboard flag.
     */
    public static class ModifyDashboardContract200 extends ActivityResultContract<Boolean, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Boolean dashboard) {
            // dashboard is a Boolean object, so this call binds to the Serializable overload of
            // putExtra. A null input is therefore stored as null instead of being unboxed, and
            // getBooleanExtra on the receiving side can still read a stored Boolean.
            return new Intent(context, ActivityTvModify.class).putExtra("type", 200).putExtra("dashboard", dashboard).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Boolean dashboard) {
            return null;
        }
    }

    /**
     * Same as mode 200 but with type 201, sharing the "dashboard" input and the
     * action-id-plus-long result.
     */
    public static class ModifyDashboardContract201 extends ActivityResultContract<Boolean, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Boolean dashboard) {
            return new Intent(context, ActivityTvModify.class).putExtra("type", 201).putExtra("dashboard", dashboard).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Boolean dashboard) {
            return null;
        }
    }

    /**
     * Starts the system document picker for any openable file and returns its Uri.
     */
    public static class OpenDocumentContract extends ActivityResultContract<Void, Uri> {
        @Override
        public Intent createIntent(Context context, Void input) {
            // CATEGORY_OPENABLE limits the choice to documents that can be opened as a stream. The
            // two grant flags let the caller read the picked Uri and persist access to it, and the
            // SHOW_ADVANCED extra asks the picker to show its advanced storage roots. The intent
            // is implicit and carries no transition bundle.
            return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setType("*/*").putExtra("android.content.extra.SHOW_ADVANCED", true);
        }

        @Override
        final public Uri parseResult(int resultCode, Intent intent) {
            // getData holds the picked document; a cancelled pick yields null.
            return (intent != null && resultCode == Activity.RESULT_OK) ? intent.getData() : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<Uri> getSynchronousResult(Context context, Void input) {
            return null;
        }
    }

    /**
     * Same picker as OpenDocumentContract, narrowed to playlist files.
     */
    public static class OpenPlaylistContract extends ActivityResultContract<Void, Uri> {
        @Override
        public Intent createIntent(Context context, Void input) {
            return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.apple.mpegurl", "audio/x-mpegurl"}).putExtra("android.content.extra.SHOW_ADVANCED", true);
        }

        @Override
        final public Uri parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? intent.getData() : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<Uri> getSynchronousResult(Context context, Void input) {
            return null;
        }
    }

    /**
     * Options screen mode 2000 with no input; the result carries the action id and the long.
     */
    public static class OptionsContract2000 extends ActivityResultContract<Void, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Void aVoid) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 2000).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Void aVoid) {
            return null;
        }
    }

    /**
     * Options mode 101, with the same input and result shape as 2000.
     */
    public static class OptionsContract101 extends ActivityResultContract<Void, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Void aVoid) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 101).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Void aVoid) {
            return null;
        }
    }

    /**
     * Options mode 102; its result carries a string instead of a long.
     */
    public static class OptionsContract102 extends ActivityResultContract<Void, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Void aVoid) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 102).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            // Built with the two-argument constructor, so longValue is null here, not -1.
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), intent.getStringExtra("result_data_string")) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Void aVoid) {
            return null;
        }
    }

    /**
     * Options mode 103, with a string result like 102.
     */
    public static class OptionsContract103 extends ActivityResultContract<Void, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Void aVoid) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 103).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), intent.getStringExtra("result_data_string")) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Void aVoid) {
            return null;
        }
    }

    /**
     * Options mode 104 for a program record, with a long result.
     */
    public static class OptionsObjectContract104 extends ActivityResultContract<ProgramRecord, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, ProgramRecord record) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 104).putExtra("object", record).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, ProgramRecord record) {
            return null;
        }
    }

    /**
     * Options mode 105 for a channel; unlike card contract 1004 for the same type, the result is
     * read as a string.
     */
    public static class OptionsObjectContract105 extends ActivityResultContract<Channel, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Channel channel) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 105).putExtra("object", channel).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), intent.getStringExtra("result_data_string")) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Channel channel) {
            return null;
        }
    }

    /**
     * Options mode 205 sends the reminder and the boolean flag; the holder's items are not sent by
     * this contract.
     */
    public static class OptionsPairContract205 extends ActivityResultContract<OptionsPairHolder, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, OptionsPairHolder optionsPairHolder) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 205).putExtra("object", OptionsPairHolder.getPair(optionsPairHolder)).putExtra("object2", optionsPairHolder.flag).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, OptionsPairHolder optionsPairHolder) {
            return null;
        }
    }

    /**
     * Options mode 204, whose result is only the action id.
     */
    public static class OptionsPlainContract204 extends ActivityResultContract<Void, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Void aVoid) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 204).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            // The one-argument constructor sets longValue to -1, so callers see -1 rather than
            // null.
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Void aVoid) {
            return null;
        }
    }

    /**
     * Options mode 202, the only contract that both sends and receives a string list.
     */
    public static class OptionsListContract202 extends ActivityResultContract<OptionsPairHolder, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, OptionsPairHolder optionsPairHolder) {
            // items must be an ArrayList of Strings for putStringArrayListExtra, and a null list
            // is stored as a null "object3" extra.
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 202).putExtra("object", OptionsPairHolder.getPair(optionsPairHolder)).putExtra("object2", optionsPairHolder.flag).putStringArrayListExtra("object3", optionsPairHolder.items).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            // The four-argument constructor fills every field except text: the action id, the long
            // (-1 if absent) and the returned list (null if absent).
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), null, intent.getLongExtra("result_data_long", -1), intent.getStringArrayListExtra("result_data_arraystring")) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, OptionsPairHolder optionsPairHolder) {
            return null;
        }
    }

    /**
     * Options mode 203 sends a string list as "object" and a name as "object2", and reads back
     * both a string and a long.
     */
    public static class OptionsListObjectContract203 extends ActivityResultContract<OptionsListHolder, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, OptionsListHolder optionsListHolder) {
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 203).putStringArrayListExtra("object", OptionsListHolder.getItems(optionsListHolder)).putExtra("object2", OptionsListHolder.getName(optionsListHolder)).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), intent.getStringExtra("result_data_string"), intent.getLongExtra("result_data_long", -1)) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, OptionsListHolder optionsListHolder) {
            return null;
        }
    }

    /**
     * Opens the search screen through the "mode" extra, set to 2, instead of "type", and returns a
     * program guide selection.
     */
    public static class SearchEpgContract extends ActivityResultContract<Void, Pair> {
        @Override
        public Intent createIntent(Context context, Void input) {
            return new Intent(context, ActivityTvSearch.class).putExtra("mode", 2).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public Pair parseResult(int resultCode, Intent intent) {
            // The pair holds a boxed Long from "id_epg" (-1 when absent) and the "id_epgchannel"
            // string; a cancelled search gives null instead of a pair.
            return (intent != null && resultCode == Activity.RESULT_OK) ? Pair.create(intent.getLongExtra("id_epg", -1), intent.getStringExtra("id_epgchannel")) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<Pair> getSynchronousResult(Context context, Void input) {
            return null;
        }
    }

    /**
     * Options mode 3000 with no input and a string result.
     */
    public static class TypeOptionsContract extends ActivityResultContract<Void, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Void aVoid) {
            // Unlike the other ActivityTvOptions contracts, this one adds no transition bundle, so
            // this screen is started without scene-transition options.
            return new Intent(context, ActivityTvOptions.class).putExtra("type", 3000);
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), intent.getStringExtra("result_data_string")) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Void aVoid) {
            return null;
        }
    }

    /**
     * Options card mode 3001 with no input object; the result carries the action id and a string.
     */
    public static class OptionsCardContract3001 extends ActivityResultContract<Void, TvActivityResult> {

        @Override
        public Intent createIntent(Context context, Void aVoid) {
            return new Intent(context, ActivityTvOptionsCard.class).putExtra("type", 3001).putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", getActivityOptions(context));
        }

        @Override
        final public TvActivityResult parseResult(int resultCode, Intent intent) {
            return (intent != null && resultCode == Activity.RESULT_OK) ? new TvActivityResult(intent.getIntExtra("action_id", 0), intent.getStringExtra("result_data_string")) : null;
        }

        @Override
        public ActivityResultContract.SynchronousResult<TvActivityResult> getSynchronousResult(Context context, Void aVoid) {
            return null;
        }
    }
}
