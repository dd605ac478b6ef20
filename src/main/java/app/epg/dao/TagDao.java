/*
 * Gives the tag pickers their source lists by handing each call to a DAO of BaseDatabase; it runs
 * no SQL of its own. getAll and getAllTags return the same list.
 */
package app.epg.dao;

import java.util.List;

import com.calrinor.iptv.room.BaseDatabase;

/**
 * The raw tags column values (one comma-separated String per row) that the tag pickers offer,
 * read through the DAOs that own the tables.
 */
public final class TagDao {
    public final BaseDatabase database;

    public TagDao(BaseDatabase database) {
        this.database = database;
    }

    /**
     * Tags of the playlists.
     */
    public List getTags() {
        return database.playlistDao().getAllPlaylists();
    }

    /**
     * Tags of one wizard's playlists, EPGs and links.
     */
    public List getTags(long wizardId) {
        // wizardId picks the one wizard whose folders are listed.
        return database.playlistDao2().findFolders(wizardId);
    }

    /**
     * Tags of the EPG sources.
     */
    public List getAllTags() {
        return database.recordDao().getAll();
    }

    public List getAll() {
        return getAllTags();
    }
}
