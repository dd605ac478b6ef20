/*
 * Declares lookups of time slots by item id, by playlist sid or by name, and a bulk save of slots;
 * findById only forwards to getById.
 */
package app.epg.dao;

import java.util.List;

import app.model.TimeSlot;

public interface ChannelStore {
    List getAll();

    List listByPlaylist(long sid);

    void saveAll(List slots);

    List listForPlaylist(long sid);

    TimeSlot getById(long itemId);

    /** The name getProgramDao()'s callers use for getById. */
    default TimeSlot findById(long itemId) {
        return getById(itemId);
    }

    List listBySid(long sid);

    List listWithPrograms(long sid);

    List findByName(String query);
}
