/*
 * Reads a wizard XML file from a StreamSource into a Channel, collecting each playlist, epg and
 * link element as a Schedule, Favorite or Link. parse downloads the source to a fixed cache file,
 * walks it with a pull parser and dispatches each start and end tag by name to a TagHandler from
 * createTagHandlers. The section field carries state between handlers: section tags set it on
 * start and reset it to unknow on end, and field tags such as name or url use it to choose which
 * object to fill. Each section start discards the previous entry, and each section end adds the
 * rebuilt one to the channel only if it passes isValid.
 */
package app.wizard;

import android.util.Xml;

import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import app.common.BackupConstants;

import app.defaults.StreamSource;

import app.model.Channel;
import app.model.Favorite;
import app.model.Link;
import app.model.Schedule;

import app.util2.LoadTimer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WizardParser {

    /**
     * unknow is set whenever a section ends; no switch in the handlers has a case for it, so field
     * tags read while it is set change nothing.
     */
    public enum Section {
        unknow,
        info,
        playlist,
        epg,
        link
    }

    /**
     * onStart runs on START_TAG and onEnd on END_TAG. A handler that calls nextText leaves the
     * parser on that tag's END_TAG, so the loop's next() steps past it and that onEnd is never
     * dispatched.
     */
    public interface TagHandler {
        void onStart(XmlPullParser parser);

        void onEnd(XmlPullParser parser);
    }

    /**
     * Channel being built by the current parse; nulled at the start of parse and created lazily by
     * getWizardData.
     */
    public Channel wizardData;
    /**
     * These three hold the entry of the currently open epg, link or playlist section; each is
     * nulled when its section starts and read when it ends.
     */
    public Favorite epgs;
    public Link links;
    public Schedule playlists;

    public Section section;

    /**
     * After a clear, the next getter call creates a fresh object, so fields from one element never
     * carry over into the next element of the same kind.
     */
    public void clearEpgs() {
        epgs = null;
    }

    public void clearLinks() {
        links = null;
    }

    public void clearPlaylists() {
        playlists = null;
    }

    /**
     * Lazy creation lets handlers call the getters in any order, and a section with no field tags
     * still yields an empty object at its end for isValid to judge.
     */
    public Channel getWizardData() {
        if (wizardData == null) {
            wizardData = new Channel();
        }
        return wizardData;
    }

    public Favorite getEpgs() {
        if (epgs == null) {
            epgs = new Favorite();
        }
        return epgs;
    }

    public Link getLinks() {
        if (links == null) {
            links = new Link();
        }
        return links;
    }

    public Schedule getPlaylists() {
        if (playlists == null) {
            playlists = new Schedule();
        }
        return playlists;
    }

    /**
     * Returns the filled Channel only when the whole document was walked without an exception. It
     * returns null when the download gives no file or when parsing throws; wizardData then keeps
     * what was read up to that point, but the caller does not receive it.
     */
    public Channel parse(StreamSource source) {
        Channel result = null;
        // Without this reset, a second call would add entries to the Channel from the previous
        // parse.
        wizardData = null;
        LoadTimer loadTimer = new LoadTimer("~WIZARD");

        // Every call downloads to the same fixed name in the cache directory.
        File file = source.download(new File(BaseApplication.getCacheDirectory(), "lidwizard.tmp"), BackupConstants.FILE_EXTENSION);
        if (file != null) {
            getWizardData().status = source;
            HashMap<String, TagHandler> tagHandlers = null;

            loadTimer.elapsedSince("prepare data");
            tagHandlers = createTagHandlers();
            loadTimer.elapsedSince("start parsing");

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace awareness, getName returns the local tag name, which is the key
                // of the handler map.
                factory.setNamespaceAware(true);
                XmlPullParser m_textParser = factory.newPullParser();
                // A null encoding makes the parser detect it from the XML declaration or the byte
                // order mark.
                m_textParser.setInput(new FileInputStream(file), null);
                // Android's relaxed mode lets the parser accept loosely formed XML instead of
                // failing on it.
                m_textParser.setFeature(Xml.FEATURE_RELAXED, true);

                int eventType = m_textParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // Tags without a handler, such as wizard, playlists and epgs, are
                            // passed over; only their children are acted on.
                            TagHandler tagHandler = tagHandlers.get(m_textParser.getName());
                            if (tagHandler != null) {
                                tagHandler.onStart(m_textParser);
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            tagHandler = tagHandlers.get(m_textParser.getName());
                            if (tagHandler != null) {
                                tagHandler.onEnd(m_textParser);
                            }
                            break;
                    }
                    // Text and other event types are skipped here; field text is read only through
                    // nextText inside the handlers.
                    eventType = m_textParser.next();
                }

                loadTimer.elapsedSince("end parsing");

                // Reached only at END_DOCUMENT, so a file that fails partway yields null rather
                // than a partial channel.
                result = getWizardData();

            } catch (Exception e) {
                loadTimer.elapsedSince("error parsing");
                e.printStackTrace();
            }
            // The map is built anew for each parse and emptied afterwards.
            tagHandlers.clear();
        }
        loadTimer.elapsedSince("end parsing");

        return result;
    }

    /**
     * Four tags (info, playlist, epg, link) switch the section; the others read their text into
     * whatever object the current section selects. The same tag name maps to different fields by
     * section: for example, name fills title in info and in playlist, name in epg, and address in
     * link.
     */
    public final HashMap<String, TagHandler> createTagHandlers() {
        HashMap<String, TagHandler> tagHandlers = new HashMap<>();
        tagHandlers.put("info", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                WizardParser.this.section = Section.info;
            }

            @Override
            public void onEnd(XmlPullParser parser) {
                WizardParser.this.section = Section.unknow;
            }
        });

        // Start throws away the last Schedule, and end adds the rebuilt one if valid; the epg and
        // link handlers below follow the same pattern with Favorite and Link.
        tagHandlers.put("playlist", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                WizardParser.this.section = Section.playlist;
                WizardParser.this.clearPlaylists();
            }

            @Override
            public void onEnd(XmlPullParser parser) {
                Schedule schedule = WizardParser.this.getPlaylists();
                // Invalid entries are dropped without notice; the section still returns to unknow,
                // so stray field tags are ignored until the next section starts.
                if (schedule.isValid()) {
                    getWizardData().addSchedule(schedule);
                }
                WizardParser.this.section = Section.unknow;
            }
        });

        tagHandlers.put("epg", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                WizardParser.this.section = Section.epg;
                clearEpgs();
            }

            @Override
            public void onEnd(XmlPullParser parser) {
                Favorite favorite = WizardParser.this.getEpgs();
                if (favorite.isValid()) {
                    getWizardData().addFavorite(favorite);
                }
                WizardParser.this.section = Section.unknow;
            }
        });

        tagHandlers.put("link", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                WizardParser.this.section = Section.link;
                clearLinks();
            }

            @Override
            public void onEnd(XmlPullParser parser) {
                Link link = WizardParser.this.getLinks();
                if (link.isValid()) {
                    getWizardData().addLink(link);
                }
                WizardParser.this.section = Section.unknow;
            }
        });

        tagHandlers.put("name", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                // Each case calls nextText only for a section it maps; in any other section the
                // element's text stays in the stream, and the main loop skips it as an ordinary
                // event.
                try {
                    switch (WizardParser.this.section) {
                        case info:
                            WizardParser.this.getWizardData().title = parser.nextText();
                            break;
                        case playlist:
                            WizardParser.this.getPlaylists().title = parser.nextText();
                            break;

                        case epg:
                            WizardParser.this.getEpgs().name = parser.nextText();
                            break;

                        case link:
                            WizardParser.this.getLinks().address = parser.nextText();
                            break;
                    }
                } catch (Exception e) {
                    // A failure on one field is printed and leaves that field unchanged; parsing
                    // goes on with the next event.
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        // In info, comment fills the channel's description; in playlist and epg it fills path, and
        // in link, referrer.
        tagHandlers.put("comment", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                try {
                    switch (WizardParser.this.section) {
                        case info:
                            getWizardData().description = parser.nextText();
                            break;
                        case playlist:
                            getPlaylists().path = parser.nextText();
                            break;

                        case epg:
                            getEpgs().path = parser.nextText();
                            break;

                        case link:
                            getLinks().referrer = parser.nextText();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        // Only link sections read description; elsewhere the tag changes nothing.
        tagHandlers.put("description", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                try {
                    switch (WizardParser.this.section) {

                        case link:
                            WizardParser.this.getLinks().detail = parser.nextText();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        tagHandlers.put("url", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                try {
                    switch (WizardParser.this.section) {
                        case info:
                            // A url inside info is not read, so its text is skipped by the main
                            // loop.
                            break;
                        case playlist:
                            getPlaylists().status.url = parser.nextText();
                            break;

                        case epg:
                            getEpgs().status.url = parser.nextText();
                            break;

                        case link:
                            getLinks().status.url = parser.nextText();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        // url_ref is read only inside a link, where it fills the link's name.
        tagHandlers.put("url_ref", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                try {
                    switch (WizardParser.this.section) {

                        case link:
                            getLinks().name = parser.nextText();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        // In the info block the version text goes into the channel's url field; in other sections
        // the tag changes nothing.
        tagHandlers.put("version", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                try {
                    switch (WizardParser.this.section) {
                        case info:
                            getWizardData().url = parser.nextText();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        // date becomes key for playlists and epgs and label for links; info ignores it.
        tagHandlers.put("date", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                try {
                    switch (WizardParser.this.section) {
                        case playlist:
                            getPlaylists().key = parser.nextText();
                            break;
                        case epg:
                            getEpgs().key = parser.nextText();
                            break;

                        case link:
                            getLinks().label = parser.nextText();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        tagHandlers.put("update_hours", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                // hours stays 0 when the text is missing or not a whole number, such as "1.5" or
                // "abc", and that 0 is still stored. For an epg the value goes into position
                // rather than an hours field.
                int hours = 0;
                try {
                    hours = Integer.parseInt(parser.nextText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    switch (WizardParser.this.section) {
                        case playlist:
                            getPlaylists().hoursOffset = hours;
                            break;

                        case epg:
                            getEpgs().position = hours;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        // group is read in playlist, epg and link sections into each object's source; info ignores
        // it.
        tagHandlers.put("group", new TagHandler() {

            @Override
            public void onStart(XmlPullParser parser) {
                try {
                    switch (WizardParser.this.section) {
                        case playlist:
                            // Group names go through set, not a direct field write.
                            getPlaylists().source.set(parser.nextText());
                            break;

                        case epg:
                            getEpgs().source.set(parser.nextText());
                            break;

                        case link:
                            getLinks().source.set(parser.nextText());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(XmlPullParser parser) {

            }
        });

        return tagHandlers;
    }
}
