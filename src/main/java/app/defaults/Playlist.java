/*
 * Holds an ordered list of playlist channels and derives views from it: numbered copies, filtered
 * and sorted lists, group lookups, M3U export and merging of fresh channel data into existing
 * entries. Static factories build a playlist from mixed entry lists or loaded channels and number
 * entries from 1. numberEntries and applyFilter can also leave out parent-controlled channels,
 * depending on parental-control state. Group keys and the name index are computed lazily and
 * cached in the keys and index fields, so they reflect the list as it was when first requested.
 * mergeFrom uses the inner MatchIndex to pair channels of two lists by id hash, then by key hash.
 */
package app.defaults;

import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.catchup.CatchupSettings;
import app.dashboard.model.DashboardCard;
import app.database.DatabaseManager;
import app.display.BookmarkScope;
import app.display.SortOrder;
import app.display.UrlCheckStatus;
import app.epg.EpgLabel;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.player.ui.PlaylistSource;
import app.task.PostTask;
import app.urlcheck.ListMap;
import app.util2.DialogUtils;
import app.util2.StringUtils;
import parentcontrol.ParentControl;

public class Playlist extends ArrayList<PlaylistChannel> implements Serializable {

    /**
     * Cached group keys built by getKeys; null until first requested or after a reset.
     */
    public ArrayList keys;

    /**
     * Built lazily by getIndex and never rebuilt there, so set it to null after changing the list
     * if the index must follow the change.
     */
    public ListMap index = null;

    public PlaylistSource type;
    /**
     * -1 marks an unset timestamp, as used by the no-argument and list constructors.
     */
    public long timestamp;
    public boolean modified;


    public Playlist() {
        this(PlaylistSource.playlist, -1, false);
    }

    /**
     * Copies the given list's references into a new list; the other fields get the same defaults
     * as the no-argument constructor.
     */
    public Playlist(List<PlaylistChannel> list) {
        super(list);

        type = PlaylistSource.playlist;
        timestamp = -1;
        modified = false;
    }

    public Playlist(PlaylistSource type, long timestamp, boolean modified) {
        this.type = type;
        this.timestamp = timestamp;
        this.modified = modified;
    }

    /**
     * Accepts channels, program list items and dashboard cards of the channel section, and skips
     * anything else as well as a null list. It then numbers the result 1..n in input order. For
     * input [channel, string, channel card] the result has two entries, numbered 1 and 2.
     */
    public static Playlist fromEntries(List list) {
        Playlist p = new Playlist();
        if (list != null) {
            for (Object tmp : list) {
                if (tmp instanceof ProgramListItem) {
                    p.add((ProgramListItem) tmp);
                } else if (tmp instanceof PlaylistChannel) {
                    p.add((PlaylistChannel) tmp);
                } else if (tmp instanceof DashboardCard) {
                    DashboardCard card = (DashboardCard) tmp;
                    if (card.getType() == DashboardSection.channel) {
                        // The card's data is cast to ProgramListItem, so a channel card must carry
                        // one.
                        p.add((ProgramListItem) card.getData());
                    }
                }
            }
        }
        p.renumber();
        return p;
    }

    /**
     * The new playlist holds the same channel objects, so numbering and catch-up defaults also
     * change them in the source.
     */
    public static Playlist fromChannels(ExpiringPlaylist channels, CatchupSettings catchup) {
        return numberEntries(new Playlist(channels.channels), catchup);
    }

    /**
     * When parental control is unlocked or the dashboard is restricted, every channel is numbered
     * in place and the same list is returned.
     */
    public static Playlist numberEntries(Playlist channels, CatchupSettings catchup) {
        int next = 1;
        Playlist playlist;
        if(ParentControl.isDashboardRestricted() || !ParentControl.isLocked()) {
            playlist = channels;
            for (PlaylistChannel tmp : playlist) {
                tmp.catchup.applyDefaultSettings(catchup);
                tmp.channelNumber = next++;
            }
        }else{
            // Otherwise numbering still counts every channel, so removed parent-controlled
            // channels leave gaps: for A, B (controlled), C the result is A=1, C=3. Catch-up
            // defaults are applied only to the channels that are kept.
            playlist = new Playlist();
            for (PlaylistChannel tmp : channels) {
                tmp.channelNumber = next++;
                if(!tmp.isParentControlled()) {
                    tmp.catchup.applyDefaultSettings(catchup);
                    playlist.add(tmp);
                }
            }
        }
        return playlist;
    }

    /**
     * Sets the entry's own channel number to 1 before wrapping it.
     */
    public static Playlist ofEntry(PlaylistChannel entry) {
        Playlist p = new Playlist();
        entry.channelNumber = 1;
        p.add(entry);
        return p;
    }

    /**
     * Hidden entries are included; a fresh list is built on each call.
     */
    public ArrayList getFailedEntries(){
        ArrayList list = new ArrayList();
        for(PlaylistChannel tmp : this){
            if(tmp.state == UrlCheckStatus.failure)
               list.add(tmp);
        }
        return list;
    }

    /**
     * The export runs on a PostTask: run builds the file, and onFinish reports the outcome to the
     * user through the given context.
     */
    public void exportM3u(Context context, String fileName,Long recordId) {
        final Playlist playlist = this;
        PostTask.execute(new PostTask.PostCallback() {

            File exportedFile = null;

            @Override
            public void run() {
                try {
                    String tvg = null;
                    // A null or -1 record id means no guide URL is looked up.
                    if(recordId!=null && recordId !=-1) {
                        ProgramRecord record = DatabaseManager.getDatabase().recordDao().getEntity(recordId);
                        tvg = record!=null ? record.source.url : null;
                    }
                    File root = BaseApplication.getFilesRoot();
                    File file = new File(root, fileName.concat(".playlist"));
                    // The writer opens in append mode, so a leftover file is deleted first;
                    // otherwise its old content would stay ahead of the new lines.
                    if (file.exists()) {
                        file.delete();
                    }

                    FileWriter fw = new FileWriter(file, true);

                    BufferedWriter bw = new BufferedWriter(fw);

                    bw.write("#EXTM3U");

                    // When the record supplied a guide URL, it goes on the header line before that
                    // line's newline.
                    if (!TextUtils.isEmpty(tvg)) {
                        bw.write(StringUtils.joinStrings("\"", " ", "url-tvg", tvg));
                    }
                    bw.write("\n");

                    for (PlaylistChannel entry : playlist) {
                        bw.write(entry.toM3uEntry());
                        bw.write("\n");
                    }

                    bw.close();

                    // Writing goes to a .playlist file that is then renamed to .m3u. exportedFile
                    // is assigned as the rename's argument, so any exception before this point
                    // leaves it null.
                    file.renameTo(exportedFile = new File(root, fileName + ".m3u"));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // A null exportedFile means run stopped before the rename, which is reported as an
                // export error.
                if (exportedFile != null) {
                    try {
                        DialogUtils.showSimpleMessage(context, context.getString(R.string.done), context.getString(R.string.savedto) + ":\n" + exportedFile.getAbsolutePath(), context.getString(R.string.ok));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ToastExtended.showWarning(context, "Export error");
                }
            }
        });
    }

    /**
     * Includes hidden entries, unlike hasLocalBookmarks.
     */
    public ArrayList getLocalBookmarkEntries(){
        ArrayList list = new ArrayList();
        for(PlaylistChannel tmp : this){
            if(tmp.localBookmark)
                list.add(tmp);
        }
        return list;
    }

    public ArrayList getSuccessfulEntries(){
        ArrayList list = new ArrayList();
        for(PlaylistChannel tmp : this){
            if(tmp.state == UrlCheckStatus.success)
                list.add(tmp);
        }
        return list;
    }

    /**
     * With displayHidden, the list itself is sorted in place and returned. Otherwise a new list
     * without hidden entries is sorted, and this list's order is left unchanged.
     */
    public Playlist filterAndSort(final boolean displayHidden, SortOrder sortOrder, BookmarkScope scope) {
        Playlist playlist;
        if (displayHidden) {
            playlist = this;
        } else {
            playlist = new Playlist();
            for (PlaylistChannel tmp : this) {
                if (!tmp.hidden)
                    playlist.add(tmp);
            }
        }
        return playlist.sortBy(sortOrder,scope);
    }

    /**
     * Returns a new playlist copied from the index list stored under the key. An empty key or a
     * missing key yields an empty playlist.
     */
    public Playlist getByGroup(final String group) {
        if (!TextUtils.isEmpty(group)) {
            ArrayList res = (ArrayList) getIndex().get(group);
            if (res != null) {
                return new Playlist(res);
            }
        }
        return new Playlist();
    }

    /**
     * Keys each entry that has a non-empty group title by its nameUpperCase() value; entries
     * without a group title are left out.
     */
    public ListMap getIndex() {
        if (index == null) {
            index = new ListMap();
            for (PlaylistChannel entry : this) {
                if (!TextUtils.isEmpty(entry.groupTitle)) {
                    index.addToList(entry.nameUpperCase(), entry);
                }
            }
        }
        return index;
    }

    public int hashCode2() {
        return contentHash();
    }

    /** Numbers the entries and merges the playlist's catch-up defaults into them. */
    public static Playlist applyIndexer(Playlist channels, CatchupSettings catchup) {
        return numberEntries(channels, catchup);
    }

    public ArrayList<String> getGroups() {
        return getKeys();
    }

    /**
     * Delegates to hasLocalBookmarks, so hidden bookmarked entries do not count.
     */
    public boolean hasBookmarks() {
        return hasLocalBookmarks();
    }

    public ArrayList getActive() {
        return getSuccessfulEntries();
    }

    public ArrayList getInactive() {
        return getFailedEntries();
    }

    public ArrayList getKeys() {
        return getKeys(false);
    }

    /**
     * With reset, the cached list is cleared and rebuilt. Groups are deduplicated on their title,
     * and the first entry of each group contributes its nameUpperCase() value. For three entries
     * in groups g1, g1, g2, the keys come from the first and third entries.
     */
    public ArrayList getKeys(boolean reset) {
        if(reset) {
            if(keys!=null)
                keys.clear();
            keys = null;
        }
        if (keys == null) {
            keys = new ArrayList();
            HashSet groups = new HashSet();
            for (PlaylistChannel entry : this) {
                if (!TextUtils.isEmpty(entry.groupTitle) && !groups.contains(entry.groupTitle)) {
                    keys.add(entry.nameUpperCase());
                    groups.add(entry.groupTitle);
                }
            }
            groups.clear();
        }
        return keys;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Collects entries with a positive duration, hidden ones included.
     */
    public ArrayList getDurationEntries(){
        ArrayList list = new ArrayList();
        for(PlaylistChannel tmp : this){
            if(tmp.duration > 0)
                list.add(tmp);
        }
        return list;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Linear scan that returns the first channel with the id, or null if none matches.
     */
    public PlaylistChannel findEntry(long id) {
        for (PlaylistChannel ch : this) {
            if (ch.getId() == id) {
                return ch;
            }
        }
        return null;
    }

    /**
     * Sorts this list in place and returns it for chaining; a null comparator from the sort order
     * leaves the order as is.
     */
    public Playlist sortBy(SortOrder sortOrder, BookmarkScope scope){
        Comparator comparator = sortOrder.getComparator(scope);
        if(comparator!=null)
            Collections.sort(this, comparator);
        return this;
    }

    /**
     * Sorts the cached keys list itself, so later getKeys calls also return it in sorted order.
     */
    public ArrayList getSortedKeys() {
        ArrayList list = getKeys();
        Collections.sort(list);
        return list;
    }

    /**
     * Builds a filtered copy only while parental control is locked. Otherwise the same list is
     * returned unfiltered, whatever the reminder.
     */
    public Playlist applyFilter(ProgramReminder reminder){

        if(ParentControl.isLocked()) {
            Playlist playlist = new Playlist();
            boolean allowed;
            for (PlaylistChannel channel : this) {
                allowed = true;
                // With no reminder or no label, only the parent-control check applies.
                if (reminder != null) {
                    EpgLabel label = reminder.extraState;
                    if (label != null) {
                        // channels listed by the label are left out
                        allowed = !label.matches(channel.nameUpperCase());
                    }
                }
                if (allowed && !channel.isParentControlled()) {
                    playlist.add(channel);
                }
            }
            return playlist;

        }else {
            return this;
        }

    }

    public void setType(PlaylistSource type) {
        this.type = type;
    }

    public PlaylistSource getType() {
        return type;
    }

    /**
     * True when the name index has at least two distinct keys.
     */
    public boolean hasMultipleKeys() {
        AbstractMap index = getIndex();
        return index != null && index.size() > 1;
    }

    /**
     * Order-sensitive, in the manner of List.hashCode. Null entries and null channel names add 0.
     * For ids a, b: 31*(31*1 + h(a)) + h(b).
     */
    public int contentHash() {
        int result = 1;
        for (PlaylistChannel v : this) {
            result = 31 * result + (v != null && v.channelInfo.title != null ? v.channelInfo.title.hashCode() : 0);
        }
        return result;
    }

    /**
     * Hidden entries are skipped here, unlike getLocalBookmarkEntries.
     */
    public boolean hasLocalBookmarks() {
        for(PlaylistChannel tmp : this){
            if(!tmp.hidden && tmp.localBookmark)
                return true;
        }
        return false;
    }

    public boolean hasDurationItems() {
        for(PlaylistChannel tmp : this){
            if(!tmp.hidden && tmp.duration > 0)
                return true;
        }
        return false;
    }

    /**
     * Unlike the bookmark and duration checks, hidden entries count here.
     */
    public boolean hasGroups(){
        for(PlaylistChannel tmp : this){
            if(!TextUtils.isEmpty(tmp.groupTitle))
                return true;
        }
        return false;
    }

    /**
     * Assigns 1..n in the current list order, overwriting earlier numbers.
     */
    public void renumber(){
        int n = 1;
        for(PlaylistChannel tmp :this){
            tmp.channelNumber = n++;
        }
    }

    /**
     * Indexes channels by id hash; where ids collide, by key hash instead.
     * Channels that still collide are collected as ambiguous.
     */
    public class MatchIndex{
        /**
         * Channels that are unique by id hash, keyed by that hash.
         */
        public HashMap byId;
        /**
         * Channels that share an id hash but are unique by key hash, keyed by the key hash.
         */
        public HashMap byName;
        /**
         * Channels whose id hash and key hash both collide; they appear in neither map.
         */
        public HashSet ambiguous;
        public HashSet getAmbiguous() {return ambiguous;}
        public HashMap getById() {return byId;}
        public HashMap getByName() {return byName;}
        public MatchIndex(List list) {
            byId = new HashMap();

            byName = new HashMap();

            ambiguous = new HashSet();

            ListMap idMap = new ListMap();
            ListMap keyMap = new ListMap();

            PlaylistChannel ch;

            // The loop's update step adds each channel after the body fetches it, which groups the
            // whole list by id hash.
            for(Iterator i = list.iterator(); i.hasNext(); idMap.addToList(ch.hashCodeForId(),ch)){
                ch = (PlaylistChannel)i.next();

            }

            ArrayList arrayList;
            for(Iterator i = idMap.keySet().iterator(); i.hasNext();){
                arrayList = (ArrayList)idMap.get((Integer)i.next());
                // Example: ids a, a, b with keys x, y. Channel b goes to byId, and the two a
                // channels go to byName under x and y. If both keys were x, both would be
                // ambiguous.
                if(arrayList.size()==1){
                    ch = (PlaylistChannel)arrayList.get(0);
                    byId.put(ch.hashCodeForId(),ch);
                }else{
                    // keyMap is reused for every colliding id group, so it is cleared first to
                    // keep the groups apart.
                    keyMap.clearAll();
                    for(Iterator j = arrayList.iterator(); j.hasNext(); keyMap.addToList(ch.hashCodeForKey(), ch)){
                        ch = (PlaylistChannel)j.next();
                    }
                    for(Iterator j = keyMap.keySet().iterator(); j.hasNext();){
                        arrayList = (ArrayList)keyMap.get((Integer)j.next());
                        if(arrayList.size()==1){
                            ch = (PlaylistChannel)arrayList.get(0);
                            byName.put(ch.hashCodeForKey(),ch);
                        }else{
                            for(Iterator k = arrayList.iterator(); k.hasNext(); ambiguous.add((PlaylistChannel)k.next()));
                        }

                    }
                }
            }

            idMap.clearAll();
            keyMap.clearAll();
        }
    }

    /**
     * Builds match indexes for this list and the incoming one. It copies incoming data onto
     * existing channels matched by id hash, then by key hash, and passes setVisible2(false) to
     * this list's ambiguous channels. Returns true when at least one channel was copied.
     */
    public boolean mergeFrom(List list){
        Playlist.MatchIndex has = new Playlist.MatchIndex(this);
        Playlist.MatchIndex wants = new Playlist.MatchIndex(list);

        boolean result = false;
        HashMap hashMap = wants.getById();
        HashMap conteiner = has.getById();
        Integer current;
        PlaylistChannel new_ch;
        PlaylistChannel has_ch;

        for(Iterator i = hashMap.keySet().iterator(); i.hasNext();){
            current = (Integer)i.next();
            // Only ids that are unique in both lists match. A channel unique by id in one list but
            // colliding in the other lands in different maps and is not copied.
            if(conteiner.containsKey(current)){
                has_ch = (PlaylistChannel)conteiner.get(current);
                new_ch = (PlaylistChannel)hashMap.get(current);
                has_ch.copyFrom(new_ch);
                result=true;
            }

        }

        hashMap = wants.getByName();
        conteiner = has.getByName();

        for(Iterator i = hashMap.keySet().iterator(); i.hasNext();){
            current = (Integer)i.next();
            if(conteiner.containsKey(current)){
                has_ch = (PlaylistChannel)conteiner.get(current);
                new_ch = (PlaylistChannel)hashMap.get(current);
                has_ch.copyFrom(new_ch);
                result=true;
            }

        }

        PlaylistChannel tmp;
        // Ambiguous channels of the incoming list are ignored; only this list's own ambiguous
        // channels are changed.
        for(Iterator i = has.getAmbiguous().iterator(); i.hasNext();){
            tmp=(PlaylistChannel)i.next();
            tmp.setVisible2(false);
        }

        return result;

    }
}
