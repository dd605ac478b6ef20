/*
 * A playlist channel record holds a title, URLs, a stream source, a session key and three
 * transient child lists: links, favorites and schedules. Children added through the add methods
 * are stamped with this channel's id. The filtered getters return the stored list as it is when no
 * tag is given, and otherwise a new list of the matching children. Subscribing, saving and
 * reloading each resolve the session from the stream source before writing through the database
 * DAO. Reload re-parses the source and overwrites every field, and refreshAsync runs it through
 * PostTask and then notifies.
 */
package app.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.JsonElement;
import com.google.gson.Gson;

import app.callback2.Notifier;
import app.database.DatabaseManager;
import app.defaults.ChannelKey;
import app.defaults.Millis;
import app.defaults.StreamSource;
import app.defaults.TagSet;
import app.task.PostTask;
import app.util2.StringUtils;
import app.wizard.WizardParser;

public class Channel extends Record implements Serializable {

    /**
     * Gson calls this no-argument constructor too, so fields missing from the JSON keep these
     * defaults instead of being null.
     */
    public Channel() {
        meta = new TagSet();
        status = new StreamSource();
        session = new ChannelKey();
        extra = new Millis();
    }

    public StreamSource status;
    public TagSet meta;
    public ChannelKey session;
    public Millis extra;


    public String title;

    public String url;

    public boolean subscribed;

    public String description;

    /**
     * Any parse failure is printed and turned into null, so callers must check the result.
     */
    public static Channel fromJson(JsonElement e) {
        try {
            return new Gson().fromJson(e, Channel.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * These lists are transient, so serialization skips them; each stays null until the first add
     * or set call.
     */
    public transient ArrayList links;
    public transient ArrayList favorites;
    public transient ArrayList schedules;

    /**
     * Reads status.url, so status must be non-null here.
     */
    public Object[] getHashParts() {
        return new Object[]{title, status.url, url};
    }

    /**
     * Unlike hasContent, this returns false when status is null instead of dereferencing it.
     */
    public boolean isSyncable() {
        return !TextUtils.isEmpty(title) && status != null && status.hasUrl();
    }

    /**
     * The child's timestamp is set to this channel's id, which ties it to this channel. The other
     * add methods work the same way.
     */
    public void addLink(Link e) {
        if (links == null) {
            links = new ArrayList<>();
        }
        e.timestamp = getId();
        links.add(e);
    }

    public void addFavorite(Favorite e) {
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        e.timestamp = getId();
        favorites.add(e);
    }

    public void addSchedule(Schedule e) {
        if (schedules == null) {
            schedules = new ArrayList<>();
        }
        e.timestamp = getId();
        schedules.add(e);
    }

    public boolean subscribe() {
        // The old key is copied before loadSession replaces the field, so the two keys can be
        // compared afterwards.
        ChannelKey clone = new ChannelKey(session);
        // The channel is marked subscribed and saved only when a new session resolves and it
        // differs from the old one; otherwise nothing is written and false is returned.
        if (loadSession() && session.differsFrom(clone)) {
            subscribed = true;
            DatabaseManager.getDatabase().dao().savePlaylistRefs(this);
            return true;
        }
        return false;
    }

    public void unsubscribe() {
        // Removes the related rows but leaves the subscribed flag as it was.
        DatabaseManager.getDatabase().dao().deleteRelated(this);
    }

    /**
     * Assigns references rather than duplicates, so afterwards both channels share the same
     * status, session, meta, extra and child list objects.
     */
    public void copyFrom(Channel newChannel) {
        title = newChannel.title;
        status = newChannel.status;
        url = newChannel.url;
        description = newChannel.description;
        session = newChannel.session;
        subscribed = newChannel.subscribed;
        meta = newChannel.meta;
        extra = newChannel.extra;
        schedules = newChannel.schedules;
        favorites = newChannel.favorites;
        links = newChannel.links;
    }

    /**
     * When resolveStream yields null, the existing session is kept and false is returned.
     */
    public boolean loadSession() {
        ChannelKey session = status.resolveStream();
        if (session != null) {
            this.session = session;
            return true;
        }
        return false;
    }

    public ArrayList getSchedules() {
        return getSchedules(null);
    }

    public ArrayList getFavorites(String tag) {
        // An empty or null tag returns the stored list itself, which may be null; a non-empty tag
        // always returns a new list, empty if there are no favorites.
        if (TextUtils.isEmpty(tag)) {
            return favorites;
        }
        ArrayList favorites2 = new ArrayList();
        if (favorites != null) {
            Iterator it = favorites.iterator();
            while (it.hasNext()) {
                Favorite e = (Favorite) it.next();
                // Each favorite is tested against the tag with a comma separator through
                // StringUtils.containsItem; getLinks filters the same way.
                if (StringUtils.containsItem(tag, e.source.value, ",")) {
                    favorites2.add(e);
                }
            }
        }
        return favorites2;
    }

    public ArrayList getFavorites() {
        return getFavorites(null);
    }

    public ArrayList getLinks() {
        return getLinks(null);
    }

    public ArrayList getLinks(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return links;
        }
        ArrayList links2 = new ArrayList();
        if (links != null) {
            Iterator it = links.iterator();
            while (it.hasNext()) {
                Link e = (Link) it.next();
                if (StringUtils.containsItem(tag, e.source.value, ",")) {
                    links2.add(e);
                }
            }
        }
        return links2;
    }

    public void save() {
        // The result of loadSession is ignored, so the channel is saved even when no session
        // resolves, and it is always stored as not subscribed.
        loadSession();
        subscribed = false;
        DatabaseManager.getDatabase().dao().savePlaylistRefs(this);
    }

    public ArrayList getSchedules(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return schedules;
        }
        ArrayList schedules2 = new ArrayList();
        if (schedules != null) {
            Iterator it = schedules.iterator();
            while (it.hasNext()) {
                Schedule e = (Schedule) it.next();
                // Schedules use the source's own containsTag check rather than the comma-list
                // match used for favorites and links.
                if (e.source.containsTag(categoryId)) {
                    schedules2.add(e);
                }
            }
        }
        return schedules2;
    }

    public boolean hasContent() {
        // Dereferences status, so it must be non-null.
        return !TextUtils.isEmpty(title) && status.hasUrl();
    }

    public void reload() {
        Channel channel = new WizardParser().parse(status);
        // The current data is kept when parsing fails or the parsed channel has no title or URL.
        if (channel != null && channel.hasContent()) {
            copyFrom(channel);
            // The session is resolved from the newly copied status, and then the full playlist is
            // saved with savePlaylist rather than savePlaylistRefs.
            loadSession();
            subscribed = false;
            DatabaseManager.getDatabase().dao().savePlaylist(this);
        }
    }

    public void setFavorites(ArrayList arrayList) {
        favorites = arrayList;
    }

    public void setLinks(ArrayList arrayList) {
        links = arrayList;
    }

    public void setSchedules(ArrayList arrayList) {
        schedules = arrayList;
    }

    /**
     * The notifier is called from onFinish, after reload has run, whether or not reload changed
     * anything.
     */
    public void refreshAsync(final Notifier notifier) {
        PostTask.execute(new PostTask.PostCallback() {

            public void run() {
                reload();
            }

            public void onFinish() {
                notifier.onNotify();
            }
        });
    }

    /**
     * Every child in the three lists gets the given timestamp, and null lists are skipped; the
     * casts expect each list to hold only its own child type.
     */
    public void setTimestamp2(long timestamp2) {
        Iterator it;
        Iterator it2;
        Iterator it3;
        if (schedules != null) {
            it3 = schedules.iterator();
            while (it3.hasNext()) {
                ((Schedule) it3.next()).timestamp = timestamp2;
            }
        }
        if (favorites != null) {
            it2 = favorites.iterator();
            while (it2.hasNext()) {
                ((Favorite) it2.next()).timestamp = timestamp2;
            }
        }
        if (links != null) {
            it = links.iterator();
            while (it.hasNext()) {
                ((Link) it.next()).timestamp = timestamp2;
            }
        }
    }
}
