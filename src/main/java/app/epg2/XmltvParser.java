/*
 * Streams an XMLTV guide into channel entries and programme events. parseFile opens the file,
 * unwraps gzip or a zip's .xml entry, and passes XmlPullParser start and end tags to the
 * TagHandlers built by createHandlers, keyed by tag name. The shared state field records whether
 * the parser is inside a channel or a programme, so tags such as icon, display-name, title,
 * category and desc act only in their context. A channel's end tag calls flushCurrentProgram, and
 * a programme's end tag calls prepareChannels and then flushCurrentChannel. Parsing stops when
 * isForceRefresh becomes true.
 */
package app.epg2;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import app.model.ProgramEvent;
import app.model.ProgramRecord;
import app.model.TimeSlot;

import app.util2.FileArchiver;
import app.util2.LoadTimer;
import app.util2.StringUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmltvParser extends EpgParser {

    /**
     * The zoned format reads start and stop values that carry an offset after a space; the plain
     * one reads 14-digit values in the default time zone.
     */
    public SimpleDateFormat dateWithZoneFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Shared by all handlers: set by channel and programme start tags and reset to unknow by their
     * end tags.
     */
    public ParseState state;

    public XmltvParser(ProgramRecord n, boolean t, String i) {
        super(n, t, i);
    }

    @Override
    public boolean parseFile(File sourceFile) {
        // Becomes false only when setup or the pull loop throws; a decompression error is logged,
        // and parsing continues with whichever stream was last assigned.
        boolean result = true;
        LoadTimer loadTimer = new LoadTimer("~~EPGPARSER_XML");

        loadTimer.elapsedSince("prepare data");
        HashMap<String, TagHandler> xmlTagListener = createHandlers();

        loadTimer.elapsedSince("start parsing");
        // parse epg data
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local tag name, which is how the handler map
            // is keyed.
            factory.setNamespaceAware(true);
            XmlPullParser myparser = factory.newPullParser();

            InputStream sourceInfoStream = new FileInputStream(sourceFile);

            try {
                // decompress if need
                if (FileArchiver.isGzipFile(sourceFile)) {
                    // Gzip input is unwrapped with a 1000-byte buffer.
                    sourceInfoStream = new GZIPInputStream(sourceInfoStream, 1000);
                } else if (FileArchiver.isZipFile(sourceFile)) {
                    ZipFile reader = new ZipFile(sourceFile);
                    InputStream entryStream = sourceInfoStream;
                    // Each entry with an xml extension replaces the previous choice, so the last
                    // such entry is read; if there is none, the raw file stream stays in use.
                    for (FileHeader zipEntry : reader.getFileHeaders()) {
                        if ("xml".equals(StringUtils.getExtension(zipEntry.getFileName()).toLowerCase())) {
                            entryStream = reader.getInputStream(zipEntry);
                        }
                    }
                    sourceInfoStream = entryStream;

                }
            } catch (Exception e) {
                e.printStackTrace();
                loadTimer.elapsedSince("Decompress error");
            }

            // A null encoding lets the parser detect the encoding from the document, and relaxed
            // mode lets less strict XML parse.
            myparser.setInput(sourceInfoStream, null);
            myparser.setFeature(Xml.FEATURE_RELAXED, true);

            int eventType = myparser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // Checked once per event, so a refresh stops parsing at the next tag or text node.
                if (isForceRefresh()) break;

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Tags with no handler, such as tv or sub-title, pass through without
                        // effect.
                        TagHandler startHandler = xmlTagListener.get(myparser.getName());
                        if (startHandler != null) startHandler.onStart(myparser);
                        break;
                    case XmlPullParser.END_TAG:
                        TagHandler endHandler = xmlTagListener.get(myparser.getName());
                        if (endHandler != null) endHandler.onEnd(myparser);
                        break;
                    default:
                        break;
                }

                // go to next item
                eventType = myparser.next();
            }

        } catch (Exception e) {
            result = false;
            loadTimer.elapsedSince("error parsing");
            e.printStackTrace();
        }

        // The map is rebuilt on each parseFile call, so clearing it only drops this run's
        // handlers.
        xmlTagListener.clear();
        loadTimer.elapsedSince("end parsing");
        return result;
    }

    public final HashMap<String, TagHandler> createHandlers() {
        // Handlers share data only through state and the objects returned by getChannelIndex and
        // getProgramReader.
        HashMap tagListener = new HashMap<String, TagHandler>();

        tagListener.put("channel", new TagHandler() {
            @Override
            public void onStart(XmlPullParser myparser) {
                state = ParseState.channel;
                TimeSlot indexer = getChannelIndex();
                // The channel id becomes channelName; display names and icons that follow fill the
                // same entry until the end tag flushes it.
                indexer.channelName = myparser.getAttributeValue(null, "id");
            }

            @Override
            public void onEnd(XmlPullParser myparser) {
                state = ParseState.unknow;
                flushCurrentProgram();
            }
        });

        tagListener.put("icon", new TagHandler() {
            @Override
            public void onStart(XmlPullParser myparser) {
                if (state == ParseState.channel) {
                    TimeSlot indexer = getChannelIndex();
                    // The icon URL is kept in category; icons inside programmes are ignored
                    // because state is program there.
                    indexer.category = (myparser.getAttributeValue(null, "src"));
                }
            }

            @Override
            public void onEnd(XmlPullParser myparser) {
            }
        });

        tagListener.put("display-name", new TagHandler() {
            @Override
            public void onStart(XmlPullParser myparser) {
                if (state == ParseState.channel) {
                    TimeSlot indexer = getChannelIndex();

                    try {
                        String xmlAttr = myparser.getAttributeValue(null, "lang");
                        String xmlData = myparser.nextText();

                        // isMismatch, given the current title, its language, the new language and
                        // getTag(), decides whether this name replaces the title. Every name,
                        // chosen or not, is added in lowercase to extra.
                        if (isMismatch(indexer.title, indexer.description, xmlAttr, getTag())) {
                            indexer.title = xmlData;
                            indexer.description = xmlAttr;
                        }

                        indexer.extra.add(xmlData.toLowerCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onEnd(XmlPullParser myparser) {
            }
        });

        tagListener.put("programme", new TagHandler() {
            @Override
            public void onStart(XmlPullParser myparser) {
                state = ParseState.program;
                ProgramEvent event = getProgramReader();
                // The programme's channel id goes into title, and start and stop become epoch
                // milliseconds through parseDate, which gives 0 when a value is missing or
                // unreadable.
                event.title = (myparser.getAttributeValue(null, "channel"));
                event.startTime = (parseDate(myparser.getAttributeValue(null, "start")));
                event.endTime = (parseDate(myparser.getAttributeValue(null, "stop")));
            }

            @Override
            public void onEnd(XmlPullParser myparser) {
                state = ParseState.unknow;
                // Each programme is flushed on its end tag. prepareChannels runs first (it acts once),
                // so the used-channel set exists before the first programme is checked.
                prepareChannels();
                flushCurrentChannel();
            }
        });

        tagListener.put("title", new TagHandler() {
            @Override
            public void onStart(XmlPullParser myparser) {
                if (state == ParseState.program) {
                    ProgramEvent event = getProgramReader();
                    String xmlAttr = myparser.getAttributeValue(null, "lang");

                    // Titles use the same language check: the chosen text goes into subtitle, and
                    // its language is stored as the title attribute for comparison with later
                    // title elements.
                    if (isMismatch(event.subtitle, event.getAttribute("title"), xmlAttr, getTag())) {
                        try {
                            event.subtitle = (myparser.nextText());
                            event.putAttribute("title", xmlAttr);

                        } catch (Exception ign) {
                            ign.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onEnd(XmlPullParser myparser) {
            }
        });

        tagListener.put("category", new TagHandler() {
            @Override
            public void onStart(XmlPullParser myparser) {
                if (state == ParseState.program) {
                    ProgramEvent event = getProgramReader();
                    String xmlAttr = myparser.getAttributeValue(null, "lang");

                    // A category is added through addCategory only when isMismatch allows it, and
                    // the category attribute records the language used.
                    if (isMismatch(event.status.value, event.getAttribute("category"), xmlAttr, getTag())) {
                        try {
                            event.status.addCategory(myparser.nextText());
                            event.putAttribute("category", xmlAttr);
                        } catch (Exception ign) {
                            ign.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onEnd(XmlPullParser myparser) {
            }
        });

        tagListener.put("desc", new TagHandler() {
            @Override
            public void onStart(XmlPullParser myparser) {
                if (state == ParseState.program) {
                    ProgramEvent event = getProgramReader();
                    String xmlAttr = myparser.getAttributeValue(null, "lang");

                    // Only the description that isMismatch selects is kept, with its language
                    // stored for comparison with later desc elements of the same programme.
                    if (isMismatch(event.desc, event.getAttribute("desc"), xmlAttr, getTag())) {
                        try {
                            event.desc = (myparser.nextText());
                            event.putAttribute("desc", xmlAttr);
                        } catch (Exception ign) {
                            ign.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onEnd(XmlPullParser myparser) {
            }
        });

        return tagListener;
    }

    /**
     * A value longer than 14 characters, such as digits followed by a space and +0300, is read
     * with the zoned format; a value of 14 characters or fewer uses the plain format. A null or
     * unreadable value is logged and gives 0.
     */
    public Long parseDate(String input) {
        try {
            if (input.length() > 14) {
                return dateWithZoneFormat.parse(input).getTime();
            } else {
                return dateFormat.parse(input).getTime();
            }
        } catch (Exception ign) {
            ign.printStackTrace();
        }
        return 0L;
    }

    /**
     * onStart runs for each start tag of a mapped name and onEnd for its end tag, with the parser
     * positioned on that tag.
     */
    public interface TagHandler {
        void onStart(XmlPullParser myparser);

        void onEnd(XmlPullParser myparser);
    }

    /**
     * unknow marks being outside any channel or programme element.
     */
    public enum ParseState {
        unknow, channel, program
    }
}
