/*
 * Declares the programme-guide storage operations: a bulk insert, a lookup from programme to
 * channel, per-channel listings and two text searches bounded by a start time and a row limit.
 */
package app.epg.dao;

import java.util.List;

import app.model.TimeSlot;

public interface EpgProgramDao {

    void insertPrograms(List data);

    TimeSlot getChannelByProgramId(long id);

    List getUpcomingPrograms(long sidEpg, String epgChannelId, long timeStart, int rowLimit);

    List searchPrograms(String searchText, String lower, int rowLimit, long timeStart);

    List getProgramsByChannel(long sidEpg, String epgChannelId);

    List searchProgramsByChannel(long sidEpg, String q2, int rowLimit, long timeStart);
}
