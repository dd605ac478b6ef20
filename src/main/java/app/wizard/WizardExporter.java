/*
 * Builds an XML wizard file from the stored playlist and EPG rows and saves it in a chosen
 * directory once the user confirms. exportWizard shows the confirmation, then names the file with
 * buildFileName and passes writeWizardXml an XmlWriter that forwards text to a BufferedWriter.
 * writeWizardXml reports a failure only through XmlWriter.finish, which sets a flag that the task
 * checks after closing the file. On failure the partial file is deleted and no result dialog
 * appears.
 */
package app.wizard;

import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import app.task.PostTask;

import app.model.ProgramReminder;
import app.model.ProgramRecord;

import app.callback2.Notifier;

import app.util2.StringUtils;
import app.util2.DeviceInfo;
import app.util2.TimeUtils;
import app.util2.DialogUtils;

import app.database.DatabaseManager;

import app.common.BackupConstants;

public abstract class WizardExporter {

    /**
     * writeWizardXml streams the document through this sink piece by piece. finish is called only
     * when writing stopped because of an exception, never at normal completion, so it must not be
     * the place that closes resources.
     */
    public interface XmlWriter {
        void write(String text) throws IOException;

        void finish();
    }

    /**
     * Returns the device model, a space and the current compact time, with no extension;
     * exportWizard appends the dot and the extension. If two exports produce the same text,
     * exportWizard replaces the earlier file.
     */
    public static String buildFileName() {
        String fileName = DeviceInfo.getDeviceModel().concat(" ");
        fileName += TimeUtils.formatDateTimeCompact(BaseApplication.getCurrentTime());
        return fileName;
    }

    /**
     * Writes the whole document in one pass: the info block, one playlist element per playlist row
     * and one epg element per record row, skipping rows whose URL is empty. An exception from the
     * database or the writer stops output at that point, is printed and triggers finish(). The
     * method never throws and leaves closing the writer to the caller.
     */
    public static void writeWizardXml(XmlWriter xmlWriter) {
        try {
            // Both dates are taken once and reused for every element, so all entries carry the
            // export date rather than a stored one.
            String currentDateDotted = TimeUtils.formatDateDotted(BaseApplication.getCurrentTime());
            String currentDateTimeCompact = TimeUtils.formatDateTimeCompact(BaseApplication.getCurrentTime());
            String deviceModel = DeviceInfo.getDeviceModel();
            // A fixed prefix, a comma and a space, then the timestamp; it fills both the version
            // and the comment elements.
            String versionInfo = "3.18".concat(", ").concat(currentDateTimeCompact);

            xmlWriter.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            xmlWriter.write("<wizard>\n");
            xmlWriter.write("\t<info>\n");
            xmlWriter.write("\t\t<version>".concat(versionInfo).concat("</version>\n"));
            xmlWriter.write("\t\t<name>" + deviceModel + "</name>\n");
            xmlWriter.write("\t\t<comment>Wizard-file, ver." + versionInfo + "</comment>\n");
            xmlWriter.write("\t\t<warning></warning>\n");
            xmlWriter.write("</info>\n");

            xmlWriter.write("\n");

            List<ProgramReminder> programReminders = DatabaseManager.getDatabase().getPlaylistDao().getAllPlaylistRows();
            xmlWriter.write("<playlists>\n");
            for (ProgramReminder playlist : programReminders) {
                if (StringUtils.isNotEmpty(playlist.channel.url)) {
                    xmlWriter.write("\t<playlist>\n");
                    xmlWriter.write("\t\t<date>".concat(currentDateDotted).concat("</date>\n"));
                    // htmlEncode keeps characters such as < and & in names and URLs from breaking
                    // the XML; the device model in the info block is written without encoding.
                    xmlWriter.write("\t\t<name>".concat(TextUtils.htmlEncode(playlist.programId)).concat("</name>\n"));
                    xmlWriter.write("\t\t<url>".concat(TextUtils.htmlEncode(playlist.channel.url)).concat("</url>\n"));
                    // stored in seconds, written as hours
                    int sec = playlist.reminderOffset;
                    // Integer division truncates, so 5400 seconds gives 1 and 7199 gives 1; zero
                    // or negative offsets write 0.
                    String hours = String.valueOf(sec > 0 ? Math.round(sec / 3600) : 0);
                    xmlWriter.write("\t\t<update_hours>".concat(hours).concat("</update_hours>\n"));
                    xmlWriter.write("\t\t<group>".concat(TextUtils.htmlEncode(playlist.programInfo.value)).concat("</group>\n"));
                    xmlWriter.write("\t</playlist>\n");
                }
            }
            xmlWriter.write("</playlists>\n");

            xmlWriter.write("\n");

            List<ProgramRecord> programRecords = DatabaseManager.getDatabase().getRecordDao().getAllRecords();
            xmlWriter.write("<epgs>\n");
            for (ProgramRecord epg : programRecords) {
                if (StringUtils.isNotEmpty(epg.source.url)) {
                    xmlWriter.write("\t<epg>\n");
                    xmlWriter.write("\t\t<date>".concat(currentDateDotted).concat("</date>\n"));
                    // The name element comes from epg.url, while the url element below comes from
                    // epg.source.url.
                    xmlWriter.write("\t\t<name>".concat(TextUtils.htmlEncode(epg.url)).concat("</name>\n"));
                    xmlWriter.write("\t\t<url>".concat(TextUtils.htmlEncode(epg.source.url)).concat("</url>\n"));
                    xmlWriter.write("\t\t<group>".concat(TextUtils.htmlEncode(epg.status.value)).concat("</group>\n"));
                    xmlWriter.write("\t</epg>\n");
                }
            }
            xmlWriter.write("</epgs>\n");

            xmlWriter.write("</wizard>");

        } catch (Exception e) {
            e.printStackTrace();
            xmlWriter.finish();
        }
    }


    /**
     * Only the yes path does any work; onCancel is empty. The notifier may be null and fires only
     * after the user dismisses the saved-to message.
     */
    public static void exportWizard(final Context context, final File dir, final Notifier notifier) {
        DialogUtils.showConfirmDialogByIds(context, R.string.dialog_createwizard, R.string.dialog_createwizard_description, R.string.yes, R.string.no, new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                PostTask.execute(new PostTask.PostCallback() {

                    // Carries the output file from run to onFinish; null means nothing was saved.
                    private File file;

                    // Set by finish() when writeWizardXml stopped partway.
                    private boolean failed;

                    @Override
                    public void run() {
                        try {
                            String fileName = buildFileName();
                            this.file = new File(dir, fileName.concat(".").concat(BackupConstants.FILE_EXTENSION));
                            // The writer below opens in append mode, so without this delete the
                            // new document would follow the old contents.
                            if (file.exists()) {
                                file.delete();
                            }

                            final BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                            writeWizardXml(new XmlWriter() {
                                @Override
                                public void write(String text) throws IOException {
                                    writer.write(text);
                                }

                                @Override
                                public void finish() {
                                    failed = true;
                                }
                            });
                            // Closing before the flag check flushes the buffer and releases the
                            // file, so the delete in the catch block can remove it.
                            writer.close();
                            if (failed) {
                                // Turning the flag into an exception routes partial output through
                                // the same cleanup as any other error.
                                throw new IOException("Wizard XML was not written completely");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (file != null) {
                                file.delete();
                            }
                            file = null;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Null means run failed, so no dialog is shown and the notifier is not
                        // called.
                        if (file == null) {
                            return;
                        }
                        DialogUtils.showMessageDialog(context, context.getString(R.string.done), context.getString(R.string.savedto).concat(":\n").concat(file.getAbsolutePath()), context.getString(R.string.ok), new DialogUtils.ActionCallback() {
                            @Override
                            public void onAction() {
                                if (notifier != null) {
                                    notifier.onNotify();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
