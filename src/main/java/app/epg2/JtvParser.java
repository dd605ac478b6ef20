/*
 * Reads a zipped JTV guide: the archive is extracted with CP866 names into a temporary folder,
 * where each .ndx file names a channel and, together with its matching .pdt file, lists that
 * channel's programs. A first pass registers one channel entry per .ndx name through
 * getChannelIndex and flushCurrentProgram. prepareChannels then runs once, and a second pass reads
 * each .pdt text table and .ndx time index into events handled through getProgramReader and
 * flushCurrentChannel. Both passes stop early when isForceRefresh turns true, and the temporary
 * folder is deleted after parsing, including when parsing fails inside the try.
 */
package app.epg2;

import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import app.model.ProgramEvent;
import app.model.ProgramRecord;
import app.model.TimeSlot;

import app.util2.AndroidUtils;
import app.util2.FileArchiver;
import app.util2.LoadTimer;
import app.util2.StringUtils;

public class JtvParser extends EpgParser {

    /**
     * Charsets used by convertCp866ToUtf8: a name is encoded to CP866 bytes, and those bytes are
     * then decoded as UTF-8.
     */
    public Charset utf8Charset = Charset.forName("utf8");
    public Charset cp866Charset = Charset.forName("cp866");

    public JtvParser(ProgramRecord n, boolean t, String i) {
        super(n, t, i);
    }

    @Override
    public boolean parseFile(File sourceFile) {
        // Stays true when a single channel's files fail, because the second pass catches those
        // errors per file; only an error from extraction or listing makes it false.
        boolean result = true;
        LoadTimer loadTimer = new LoadTimer("~~JTV");

        loadTimer.elapsedSince("prepare data");
        loadTimer.elapsedSince("start parsing");

        File temFolder = getSourceFile(BaseApplication.getAppContext());

        try {
            temFolder = FileArchiver.extractZipCp866(sourceFile, temFolder);
            // parse extracted files
            if (temFolder.isDirectory()) {
                // add channel first
                File[] channelList = temFolder.listFiles();

                // get index file first
                for (File itemFile : channelList) {
                    String itemName = itemFile.getName();
                    if (isForceRefresh()) break;

                    if (itemName.endsWith(".ndx")) {
                        // The channel title is the file name without its extension, run through
                        // convertCp866ToUtf8 so underscores become spaces; for example,
                        // First_Channel.ndx gives First Channel. The lowercase form is added to
                        // extra as well.
                        String channelRecord = convertCp866ToUtf8(StringUtils.removeExtension(itemName));
                        TimeSlot indexer = getChannelIndex();
                        indexer.title = channelRecord;
                        indexer.extra.add(channelRecord.toLowerCase());
                        indexer.channelName = indexer.title;
                        // Each channel entry is filled on the object getChannelIndex returns and
                        // passed on by flushCurrentProgram before the next file is examined.
                        flushCurrentProgram();
                    }
                }

                // Runs between the two passes, so the channel set built from the .ndx names exists
                // before any program is flushed.
                prepareChannels();

                // parse infom data
                for (File childFile : channelList) {
                    // A failure in one channel's files is logged, and the loop continues with the
                    // next file.
                    try {
                        String itemName = childFile.getName();
                        if (isForceRefresh()) break;

                        if (itemName.endsWith(".ndx")) {
                            String fileName = StringUtils.removeExtension(itemName);
                            String parentPaht = childFile.getParent();

                            // get info file
                            File infoFile = new File(parentPaht, fileName.concat(".pdt"));
                            // Same conversion as the channel pass, so programs carry the id their channel row has.
                            String channelName = convertCp866ToUtf8(fileName);

                            // An .ndx file without its .pdt partner still adds a channel but adds
                            // no programs.
                            if (infoFile.exists()) {
                                Map<Long, String> infomap = new HashMap<>();

                                // read info first
                                InputStream infoInputStream = new FileInputStream(infoFile);
                                // The .pdt header is the 23-byte signature text plus 3 more bytes,
                                // so the first record starts at offset 26. written tracks each
                                // record's byte offset in the file, which is the key the .ndx
                                // entries refer to.
                                long written = "JTV 3.x TV Program Data".getBytes().length + 3;
                                infoInputStream.skip(written);

                                // Each record is a 2-byte little-endian length followed by that
                                // many Windows-1251 bytes, so the next offset is the old offset
                                // plus the length plus 2. For example, a 10-byte title at offset
                                // 26 puts the next record at 38.
                                while (infoInputStream.available() > 0) {
                                    int fieldLength = readInt16LE(infoInputStream);
                                    byte[] fieldContent = new byte[fieldLength];
                                    infoInputStream.read(fieldContent);

                                    String infoSnap = new String(fieldContent, "windows-1251");
                                    infomap.put(written, infoSnap);

                                    written += fieldLength + 2;
                                }

                                infoInputStream.close();

                                // read info index next
                                InputStream indexInputStream = new FileInputStream(childFile);
                                // The .ndx file starts with a 2-byte program count. Each entry
                                // then takes 12 bytes: 2 skipped bytes, an 8-byte FILETIME start
                                // and a 2-byte .pdt offset.
                                int totalPrograms = readInt16LE(indexInputStream);

                                for (long m = 0; m < totalPrograms; m++) {
                                    indexInputStream.skip(2);
                                    long programTime = readInt64LE(indexInputStream);
                                    programTime = fileTimeToMillis(programTime);

                                    // Masked to the range 0..65535 so that offsets above 32767
                                    // still match the long keys in infomap.
                                    long indexName = readInt16LE(indexInputStream) & 0xFFFFL;
                                    // The event held by getProgramReader gets this entry's start
                                    // as its end time before flushCurrentChannel runs, so each
                                    // program ends where the next entry starts.
                                    getProgramReader().endTime = programTime;
                                    flushCurrentChannel();

                                    // An entry with a non-positive time, or with an offset missing
                                    // from infomap, fills no event, although the end-time step
                                    // above has already run.
                                    if (programTime > 0 && infomap.containsKey(indexName)) {
                                        ProgramEvent programEvent = getProgramReader();
                                        programEvent.title = channelName;
                                        programEvent.startTime = programTime;
                                        programEvent.subtitle = infomap.get(indexName);
                                    }
                                }
                                indexInputStream.close();
                                // Flushes the event filled from the last entry, since no later
                                // entry exists to trigger it inside the loop.
                                flushCurrentChannel();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadTimer.elapsedSince("error parsing item");
                    }
                }
            }
        } catch (Exception e) {
            result = false;
            loadTimer.elapsedSince("error parsing");
            e.printStackTrace();
        }

        // perform clean up
        AndroidUtils.deleteFileOrDir(temFolder);

        loadTimer.elapsedSince("end parsing");
        return result;
    }

    /**
     * Assembles eight bytes, lowest first; the top byte keeps its sign, so the result is a signed
     * long. A read error is logged and yields 0, and any bytes that read does not deliver stay 0.
     */
    public final long readInt64LE(InputStream inputStream) {
        long result = 0;
        try {
            byte[] data = new byte[8];
            inputStream.read(data, 0, 8);
            result = ((long) data[7] << 56 | (long) (data[6] & 0xff) << 48 | (long) (data[5] & 0xff) << 40 | (long) (data[4] & 0xff) << 32 | (long) (data[3] & 0xff) << 24 | (long) (data[2] & 0xff) << 16 | (long) (data[1] & 0xff) << 8 | data[0] & 0xff);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both passes must use this conversion so that channel titles and program titles built from
     * the same file name agree, e.g. News_24 becomes News 24.
     */
    public final String convertCp866ToUtf8(String snap) {
        ByteBuffer inputBuffer = cp866Charset.encode(snap);
        String outputStr = utf8Charset.decode(inputBuffer).toString();
        return (outputStr.replace("_", " "));
    }

    /**
     * Example: 116444736000000000 units of 100 ns become 11644473600000 ms, and subtracting the
     * epoch difference gives 0.
     */
    public final long fileTimeToMillis(long fileTime) {
        // 100ns to millis and remove epoch difference.
        fileTime = fileTime / 10000L;
        fileTime = fileTime - 11644473600000L;
        return fileTime;
    }

    /**
     * Reads two bytes, lowest first, into a signed short, so values above 32767 come back
     * negative; the .ndx offset reader masks the result to unsigned. A read error is logged and
     * yields 0.
     */
    public final short readInt16LE(InputStream inputStream) {
        short result = 0;
        try {
            byte[] data = new byte[8];
            inputStream.read(data, 0, 2);
            result = (short) ((data[1] & 0xff) << 8 | data[0] & 0xff);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
