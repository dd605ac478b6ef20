/*
 * Turns M3U playlist text into a ProgramReminder holding channel entries plus playlist-wide guide
 * and catch-up settings. parsePlaylist walks the text line by line. #EXTINF starts a new
 * PlaylistChannel in the shared current field; #EXTGRP and #EXTVLCOPT amend it, with ensureEntry
 * creating a placeholder when none is open; #EXTM3U fills playlist settings; and a stream URL line
 * stores the entry in playlist.cache. AttributeParser splits attribute lists, which
 * applyChannelAttributes or applyPlaylistAttributes then apply, while splitFirst and splitUnquoted
 * split names from values.
 */
package app.epg2;

import android.text.TextUtils;
import android.util.Pair;

import app.defaults.StreamSource;
import app.model.PlaylistChannel;
import app.model.ProgramReminder;

import app.util2.StringUtils;

public class M3uParser {

    /**
     * Entry being built: set by #EXTINF or ensureEntry, and cleared to null once its stream URL is
     * stored.
     */
    public PlaylistChannel current;
    public int catchupMode = 1;

    /**
     * Result of the latest parsePlaylist call, which replaces it at the start.
     */
    public ProgramReminder playlist;

    /**
     * Splits at the first splitter character outside quotes; a ' or " quote ends at the same mark.
     * Example: tvg-name="A,B",News gives tvg-name="A,B" and News. With no split point the result
     * is ("", input).
     */
    public final Pair splitUnquoted(String input, String splitter) {
        if (!TextUtils.isEmpty(input)) {
            boolean quoted = false;
            char openQuote = 0;

            for (int i = 0; i < input.length(); i++) {
                if (quoted) {
                    if (input.charAt(i) == openQuote) quoted = false;
                } else if ("\"'".indexOf(input.charAt(i)) > -1) {
                    quoted = true;
                    openQuote = input.charAt(i);
                }

                if (splitter.indexOf(input.charAt(i)) > -1 && !quoted) {
                    return Pair.create(input.substring(0, i).trim(), input.substring(i + 1).trim());
                }
            }
        }

        return Pair.create("", input);
    }

    public ProgramReminder parsePlaylist(StreamSource newStreamSource) {
        // The playlist text comes from getDisplayName of the source; empty text returns an empty
        // ProgramReminder.
        String sourceContent = newStreamSource.getDisplayName();
        playlist = new ProgramReminder();

        if (TextUtils.isEmpty(sourceContent)) return playlist;

        String[] m3uLines = sourceContent.split("\n");
        AttributeParser attributeListParser = new AttributeParser();

        if (m3uLines != null) {
            for (String s : m3uLines) {
                String snap = StringUtils.replaceChars(s, "\r", "\uFEFF").trim();
                if (TextUtils.isEmpty(snap)) continue;

                // Everything before the first # is dropped, so a directive preceded by stray
                // characters is still recognised; for example, xx#EXTGRP:News becomes
                // #EXTGRP:News.
                if (snap.indexOf("#") > -1) snap = snap.substring(snap.indexOf("#"));

                if (snap.startsWith("#")) {
                    if (snap.startsWith("#EXTINF")) {
                        //#EXTINF:-1 tvg-id="10" tvg-name="..." tvg-logo="..." group-title="...",Channel name
                        // split attribute and name
                        Pair splitPair = splitUnquoted(snap, ",");
                        String headerName = (String) splitPair.second;
                        String headerContent = (String) splitPair.first;

                        // reset current entry
                        current = new PlaylistChannel.Builder()
                                .name(headerName)
                                .build();

                        // apply attribute
                        AttributeParser.PairList attributeList = attributeListParser.parse(headerContent);
                        // Opening a new entry discards any previous entry that never received a
                        // URL.
                        applyChannelAttributes(attributeList);
                    } else if (snap.startsWith("#EXTGRP")) {
                        // #EXTGRP and #EXTVLCOPT may come before any #EXTINF, so ensureEntry gives
                        // them an entry to write to; a following #EXTINF replaces that placeholder
                        // with a fresh entry.
                        ensureEntry();
                        parseGroup(snap);
                    } else if (snap.startsWith("#EXTVLCOPT")) {
                        ensureEntry();
                        parseVlcOption(snap);
                    } else if (snap.startsWith("#EXTM3U")) {
                        // parse playlist params
                        Pair splitPair = splitFirst(snap, " ");
                        String headerContent = (String) splitPair.second;

                        // apply attribute
                        AttributeParser.PairList attributeList = attributeListParser.parse(headerContent);
                        applyPlaylistAttributes(attributeList);
                    }
                } else if (StringUtils.isStreamUrl(snap)) {
                    // store strem url
                    if (current != null) {
                        current.stream.url = snap;
                        playlist.cache.add(current);
                        current = null;
                    }
                }
            }
        }


        return playlist;
    }

    // #EXTVLCOPT:http-user-agent=Tatti
    public final void parseVlcOption(String snap) {
        try {
            Pair splitPair = splitFirst(snap, ":");
            String vlcOption = (String) splitPair.second;

            // apply option
            Pair agentPair = splitUnquoted(vlcOption, "=");
            String optionKey = (String) agentPair.first;
            String optionValue = (String) agentPair.second;

            switch (optionKey) {
                case "http-user-agent":
                    current.stream.userAgent = optionValue;
                    break;
                case "http-referrer":
                    current.stream.referer = optionValue;
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void parseGroup(String snap) {
        // #EXTGRP:Other

        Pair splitPair = splitFirst(snap, ":");
        String grpGroup = (String) splitPair.second;

        // apply group
        if (!TextUtils.isEmpty(grpGroup))
            current.groupTitle = grpGroup;
    }

    public final void ensureEntry() {
        // create a placeholder entry when no #EXTINF line came before
        if (current == null) {
            current = new PlaylistChannel.Builder()
                    .name("Unknow")
                    .build();
        }
    }

    public final void applyPlaylistAttributes(AttributeParser.PairList attributeList) {
        // #EXTM3U url-tvg="http://epg.example/epg/asd.xml" catchup="default" catchup-source="..." catchup-days="5"

        for (Pair attribPair : attributeList) {
            // Attributes with empty values are skipped, so they never clear a setting made
            // earlier.
            if (!TextUtils.isEmpty((CharSequence) attribPair.second)) {
                switch ((String) attribPair.first) {
                    case "url-tvg":
                    case "x-tvg-url": {
                        // get primary url
                        String epgSource = (String) attribPair.second;
                        // Several guide URLs may be listed, but only the first piece after
                        // splitting on comma, semicolon or whitespace is kept; for example,
                        // a.xml;b.xml keeps a.xml.
                        String[] m3uEpgRows = epgSource.split(",|;|\\s");
                        if (m3uEpgRows.length > 0) playlist.cachedKey = m3uEpgRows[0];
                        break;
                    }

                    case "catchup-type":
                    case "catchup": {
                        playlist.schedule.modeName = ((String) attribPair.second);
                        break;
                    }

                    case "catchup-source":
                    case "catchup-template": {
                        playlist.schedule.customUrl = ((String) attribPair.second);
                        break;
                    }

                    case "catchup-days": {
                        try {
                            // A non-numeric value is logged and leaves days unchanged.
                            playlist.schedule.days = Integer.parseInt((String) attribPair.second);
                        } catch (Exception ign) {
                            ign.printStackTrace();
                        }
                        break;
                    }

                    case "tvg-rec": {
                        try {
                            // At playlist level tvg-rec sets only modeFlag, whereas at channel
                            // level it sets days and derives the flag.
                            playlist.schedule.modeFlag = Integer.parseInt((String) attribPair.second);
                        } catch (Exception ign) {
                            ign.printStackTrace();
                        }
                        break;
                    }

                }
            }
        }
    }

    public final void applyChannelAttributes(AttributeParser.PairList attributeList) {
        // Each attribute writes one field of current, which parsePlaylist has just created; a
        // repeated key overwrites the value from its earlier occurrence.
        for (Pair attribPair : attributeList) {
            if (!TextUtils.isEmpty((CharSequence) attribPair.second)) {
                switch ((String) attribPair.first) {

                    case "tvg-id":
                        current.tvgId = ((String) attribPair.second);
                        break;

                    case "tvg-name":
                        // tvg-name is stored in lowercase, e.g. News HD becomes news hd.
                        current.tvgName = ((String) attribPair.second).toLowerCase();
                        break;

                    case "tvg-logo":
                        current.channelInfo.logo = ((String) attribPair.second);
                        break;

                    case "group-title":
                        current.groupTitle = ((String) attribPair.second);
                        break;

                    case "catchup": {
                        current.catchup.modeName = ((String) attribPair.second);
                        break;
                    }
                    case "catchup-type": {
                        current.catchup.modeName = ((String) attribPair.second);
                        break;
                    }

                    case "catchup-source":
                    case "catchup-template":
                    case "catchup_template": {
                        current.catchup.customUrl = (((String) attribPair.second));
                        break;
                    }

                    case "catchup-days":
                    case "catchup_days":
                    case "tvg-rec": {
                        try {
                            // Any of the three keys sets days and turns the flag on only for
                            // non-zero values: 7 gives days 7 and modeFlag 1, while 0 gives days 0
                            // and modeFlag 0. A non-number is logged and changes nothing.
                            int daySpan = Integer.parseInt((String) attribPair.second);
                            current.catchup.days = daySpan;
                            current.catchup.modeFlag = daySpan == 0 ? 0 : 1;
                        } catch (Exception ign) {
                            ign.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Splits at the first character found in splitter, with no quote handling; for example,
     * #EXTGRP:Other gives #EXTGRP and Other. Unlike splitUnquoted, a missing split point leaves
     * the whole input in the first part and an empty second part.
     */
    public final Pair splitFirst(String input, String splitter) {
        if (!TextUtils.isEmpty(input)) {
            for (int i = 0; i < input.length(); i++) {
                if (splitter.indexOf(input.charAt(i)) > -1) {
                    return Pair.create(input.substring(0, i).trim(), input.substring(i + 1).trim());
                }
            }
        }
        return Pair.create(input, "");
    }


}
