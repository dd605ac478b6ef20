/*
 * Groups static helpers that each show a confirm, choice or input dialog for the settings screens
 * and, once the user accepts, carry out the action: clearing the image cache, exporting playlists
 * and EPG sources to an XML wizard file, choosing a screen density override, resetting a
 * playlist's sync state, adding a folder, or vacuuming the database. Heavier steps go through
 * PostTask, whose run() does the work and whose onFinish() reports back through toasts and the
 * caller's Notifier or ActionCallback. Every cancel handler is empty, so declining a dialog
 * changes nothing and fires no callback.
 */
package app.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import app.callback2.ActionCallback;
import app.callback2.Notifier;
import app.database.DatabaseManager;
import app.model.ProgramRecord;
import app.model.FolderItem;
import app.model.ProgramReminder;
import app.sync2.SyncSettings;
import app.task.PostTask;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.ImageCache;
import app.util2.StringUtils;
import app.util2.TimeUtils;

public abstract class SettingsDialogs {

    /**
     * Clears the shared ImageCache directly inside onConfirm, not through PostTask, then shows a
     * success toast and notifies. callback must not be null, because it is called without a check.
     */
    public static void confirmClearImageCache(Context context, final Notifier callback) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.settings_data_cache_images_delete), null,
            context.getString(R.string.delete), context.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    ImageCache.getInstance().clear();
                    ToastExtended.showWarning(context, R.string.success);
                    callback.onNotify();
                }

                @Override
                public void onCancel() {
                }
            }
        );
    }

    /**
     * Exports playlists and EPG sources to an XML wizard file in folder once the user says yes.
     * callback may be null, and onFinish() notifies it whether or not the write succeeded.
     */
    public static void confirmCreateWizard(final Context context, final File folder, final Notifier callback) {
        DialogUtils.showConfirmDialogByIds(context, R.string.dialog_createwizard, R.string.dialog_createwizard_description, R.string.yes, R.string.no, new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                PostTask.execute(new PostTask.PostCallback() {
                    // Carries the written file from run() to onFinish(); it is the only state the
                    // two steps share.
                    public File wizardFile;

                    @Override
                    public void run() {
                        try {
                            // Each stamp reads BaseApplication.getCurrentTime() separately. The
                            // dotted date fills every <date> element, and the compact date-time
                            // goes into both the version text and the file name.
                            String datetimeDotted = TimeUtils.formatDateDotted(BaseApplication.getCurrentTime());
                            String datetime = TimeUtils.formatDateTimeCompact(BaseApplication.getCurrentTime());
                            String company = DeviceInfo.getDeviceModel();
                            String code = "3.18";
                            // The version text is the fixed code, a comma and the stamp. The file
                            // name is the device model, a space, the stamp, a dot and
                            // BackupConstants.WIZARD_EXTENSION, so an export with the same stamp
                            // replaces the earlier file, which is deleted first.
                            String version = code.concat(", ").concat(datetime);
                            String name = company.concat(" ").concat(datetime);

                            wizardFile = new File(folder, name.concat(".").concat(BackupConstants.WIZARD_EXTENSION));
                            if (wizardFile.exists())
                                wizardFile.delete();

                            // The writer opens in append mode, but the file starts empty because
                            // any older file of that name was just deleted.
                            final FileWriter fileWriter = new FileWriter(wizardFile, true);
                            final BufferedWriter writer = new BufferedWriter(fileWriter);

                            // Layout is an <info> block, then <playlists>, then <epgs>, all inside
                            // one <wizard> root. Values from the database go through
                            // TextUtils.htmlEncode so characters like & or < keep the XML well
                            // formed; the device model and the stamps are written unencoded.
                            writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
                            writer.write("<wizard>\n");

                            writer.write("\t<info>\n");
                            writer.write("\t\t<version>".concat(version).concat("</version>\n"));
                            writer.write("\t\t<name>" + company + "</name>\n");
                            writer.write("\t\t<comment>Wizard-file, ver." + version + "</comment>\n");
                            writer.write("\t\t<warning></warning>\n");
                            writer.write("</info>\n");
                            writer.write("\n");

                            {
                                // A playlist row is exported only when its channel.url passes
                                // StringUtils.isValidUrl; other rows are skipped silently, and an
                                // empty list still yields an empty <playlists> element.
                                List<ProgramReminder> infos = DatabaseManager.getDatabase().getPlaylistDao().getAllPlaylistRows();
                                writer.write("<playlists>\n");
                                for (ProgramReminder info : infos) {
                                    if (StringUtils.isValidUrl(info.channel.url)) {
                                        writer.write("\t<playlist>\n");
                                        writer.write("\t\t<date>".concat(datetimeDotted).concat("</date>\n"));
                                        writer.write("\t\t<name>".concat(TextUtils.htmlEncode(info.programId)).concat("</name>\n"));
                                        writer.write("\t\t<url>".concat(TextUtils.htmlEncode(info.channel.url)).concat("</url>\n"));
                                        // reminderOffset is divided by 3600 in integer arithmetic
                                        // before Math.round sees it, so hours are truncated: 7200
                                        // gives "2", 5400 gives "1", 3599 gives "0". Zero or
                                        // negative offsets are written as "0".
                                        int hours = info.reminderOffset;
                                        String hoursValue = (hours > 0) ?
                                                String.valueOf(Math.round(hours / 3600)) :
                                                "0";
                                        writer.write("\t\t<update_hours>".concat(hoursValue).concat("</update_hours>\n"));
                                        writer.write("\t\t<group>".concat(TextUtils.htmlEncode(info.programInfo.value)).concat("</group>\n"));
                                        writer.write("\t</playlist>\n");
                                    }
                                }
                                writer.write("</playlists>\n");
                                writer.write("\n");
                            }

                            {
                                // EPG rows follow the same rule, keyed on source.url; <name> holds
                                // the row's own url field and <group> holds status.value.
                                List<ProgramRecord> infos = DatabaseManager.getDatabase().getRecordDao().getAllRecords();
                                writer.write("<epgs>\n");
                                for (ProgramRecord info : infos) {
                                    if (StringUtils.isValidUrl(info.source.url)) {
                                        writer.write("\t<epg>\n");
                                        writer.write("\t\t<date>".concat(datetimeDotted).concat("</date>\n"));
                                        writer.write("\t\t<name>".concat(TextUtils.htmlEncode(info.url)).concat("</name>\n"));
                                        writer.write("\t\t<url>".concat(TextUtils.htmlEncode(info.source.url)).concat("</url>\n"));
                                        writer.write("\t\t<group>".concat(TextUtils.htmlEncode(info.status.value)).concat("</group>\n"));
                                        writer.write("\t</epg>\n");
                                    }
                                }
                                writer.write("</epgs>\n");
                            }

                            writer.write("</wizard>");

                            // Closing flushes the buffered text to the file; without it the output
                            // could be left empty or cut short.
                            writer.close();
                        } catch (Exception e) {
                            // Any failure lands here, whether an I/O error or a null field on a
                            // row; clearing wizardFile stops onFinish() from reporting a path.
                            wizardFile = null;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The toast shows the full path of the written file.
                        // wizardFile is null when run() failed.
                        if (wizardFile != null)
                            ToastExtended.showWarning(context, context.getString(R.string.done)
                                .concat(": ").concat(wizardFile.getAbsolutePath()));
                        if (callback != null)
                            callback.onNotify();
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Asks first with the current screen density in the message, then offers the density list.
     * set_density holds the labels and set_density_value the values at the same positions, so the
     * two arrays must keep the same length and order.
     */
    public static void showDensityDialog(final Activity activity, final String title, final Notifier callback) {
        DialogUtils.showConfirmDialog(activity, title,
            String.format(activity.getString(R.string.settings_interface_density_question), String.valueOf(DeviceInfo.getScreenDensity(activity))),
            activity.getString(R.string.process), activity.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    final String[] stringArray = activity.getResources().getStringArray(R.array.set_density_value);
                    List<String> list = Arrays.asList(stringArray);
                    // The current setting is matched by its toString() text, so preselection works
                    // only when the value array holds exactly that text: if it gives "1.5", an
                    // entry written "1.50" won't match. No match preselects the first entry.
                    int index = list.indexOf(AppSettings.getDensity().toString());
                    if (index == -1)
                        index = 0;

                    DialogUtils.showSingleChoiceSelected(activity, title, activity.getResources().getStringArray(R.array.set_density), index, new DialogUtils.IndexItemCallback() {
                        @Override
                        public void onIndexItemSelected(int index, String item) {
                            // The chosen value is parsed from the value array, not from the label,
                            // and stored before enableOverride() is called; an entry that is not a
                            // number makes parseFloat throw.
                            AppSettings.setDensity(activity, Float.parseFloat(stringArray[index]));
                            AppSettings.enableOverride();
                            callback.onNotify();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }

                @Override
                public void onCancel() {
                }
            }
        );
    }


    /**
     * Resets the sync state of the channels in the given playlist. A non-null callback receives
     * onCancel() from run() right after the reset and onComplete() from onFinish(), so the caller
     * sees both calls on the confirmed path.
     */
    public static void confirmResetPlaylist(final Context context, final long playlistId, final ActionCallback callback) {
        DialogUtils.showConfirmDialogByIds(context, R.string.dialog_resetplaylist_title, R.string.dialog_resetplaylist_description, R.string.yes, R.string.no, new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                PostTask.execute(new PostTask.PostCallback() {
                    @Override
                    public void run() {
                        DatabaseManager.getDatabase().getChannelDao().resetSyncByPlaylist(playlistId);
                        if (callback != null)
                            callback.onCancel();
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void showAddFolderDialog(final Context context, final long parentId, final ActionCallback callback) {
        DialogUtils.showInputDialogByIdsDefault(context, R.string.dialog_addfolder_title, R.string.dialog_addfolder_description, R.string.folder_name, R.string.yes, R.string.no, "", new DialogUtils.InputCallback() {
            @Override
            public void onTextEntered(String text) {
                // TextUtils.isEmpty rejects only null or zero-length text, so a name made only of
                // spaces is accepted and stored; an empty name just shows an error toast.
                if (!TextUtils.isEmpty(text)) {
                    PostTask.execute(new PostTask.PostCallback() {
                        @Override
                        public void run() {
                            FolderItem item = FolderItem.createFolder(text, parentId);
                            DatabaseManager.getDatabase().getFolderDao().insert(item);
                            // Runs after the insert so the sync layer learns of the new folder; as
                            // in confirmResetPlaylist, the callback then gets onCancel() here and
                            // onComplete() from onFinish().
                            SyncSettings.onDataChanged();
                            if (callback != null)
                                callback.onCancel();
                        }

                        @Override
                        public void onFinish() {
                            if (callback != null)
                                callback.onComplete();
                        }
                    });
                } else
                    ToastExtended.showError(context, R.string.toast_empty_name);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void confirmOptimizeDatabase(final Context context, final Notifier callback) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.settings_data_database_optimize), null,
            context.getString(R.string.ok), context.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // The progress dialog is shown before the task starts and dismissed only in
                    // onFinish(). callback must not be null, since onFinish() calls it without a
                    // check.
                    final ProgressDialog dialog = DialogUtils.showProgressDialog(context,
                        context.getString(R.string.settings_data_database_optimize), context.getString(R.string.processing),
                        true, false);
                    PostTask.execute(new PostTask.PostCallback() {
                        @Override
                        public void run() {
                            // The vacuum runs in the task's run() step, so the progress dialog
                            // stays up until it returns.
                            DatabaseManager.vacuumAndClose();
                        }

                        @Override
                        public void onFinish() {
                            dialog.dismiss();
                            callback.onNotify();
                        }
                    });
                }

                @Override
                public void onCancel() {
                }
            }
        );
    }

}
