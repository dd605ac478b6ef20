/*
 * Loads and saves a playlist, held in a Channel, together with three child lists on it: schedules,
 * favorites and links. Subclasses supply the row-level queries. The concrete methods here decide
 * which query fills or stores each list, and in what order the queries run.
 */
package app.epg.dao;

import java.util.ArrayList;
import java.util.List;

import app.model.Channel;

public abstract class PlaylistDao2 {

  public Channel loadPlaylist(long id){
    Channel pl = findPlaylistById(id);
    // An unknown id yields null, and no child queries run.
    if(pl!=null){
      // Each finder returns a raw List; new ArrayList copies it into the ArrayList type that the
      // Channel getters return.
      pl.setSchedules(new ArrayList<>(findEpgs(id)));
      pl.setFavorites(new ArrayList<>(findChannels(id)));
      pl.setLinks(new ArrayList<>(findDashboard(id)));
    }
    return pl;
  }
  
  public abstract long insertPlaylist(Channel playlist);
  public abstract void insertEpgs(List elist);
  public abstract void insertChannels(List elist);
  public abstract void insertFolders(List elist);
  public void savePlaylistRefs(Channel plist){
    // The key returned by insertPlaylist goes into timestamp2 before any child list is inserted.
    plist.setTimestamp2(insertPlaylist(plist));
    if(plist.getSchedules()!=null) insertChannels(plist.getSchedules());
    if(plist.getFavorites()!=null) insertFolders(plist.getFavorites());
    if(plist.getLinks()!=null) insertEpgs(plist.getLinks());
  }
  public abstract void updatePlaylist(Channel setting);
  
  public abstract void deletePlaylistById(long id);
  
  public abstract void deleteEpgsByPlaylist(long id);
  
  public abstract void deleteChannels(long id);
  
  public abstract void deleteFolders(long id);

  /**
   * Children are replaced, not merged: all rows for getId() are deleted first. A null list
   * therefore leaves no rows of that kind.
   */
  public void savePlaylist(Channel plist){
    updatePlaylist(plist);
    // The parent row is updated first, then its three child sets are cleared by getId(); this
    // class opens no transaction around these steps.
    deleteFolders(plist.getId());
    deleteEpgsByPlaylist(plist.getId());
    deleteChannels(plist.getId());
    // Uses the existing id where savePlaylistRefs uses the insert result, so both paths set
    // timestamp2 before the children are inserted.
    plist.setTimestamp2(plist.getId());
    ArrayList schedules = plist.getSchedules();
    if(schedules!=null) insertChannels(schedules);
    if(plist.getFavorites()!=null) insertFolders(plist.getFavorites());
    ArrayList links = plist.getLinks();
    if(links!=null) insertEpgs(links);
  }
  
  /**
   * Removes the playlist row and then its children, all keyed by the same getId() value.
   */
  public void deleteRelated(Channel plist){
    deletePlaylistById(plist.getId());
    deleteFolders(plist.getId());
    deleteEpgsByPlaylist(plist.getId());
    deleteChannels(plist.getId());
  }
  public abstract Channel findPlaylistById(long id);
  public abstract List findAllPlaylists();
  public abstract List findChannels(long id);
  public abstract List findAllChannels();
  public abstract List findDashboard(long id);
  public abstract List findUnsynced();
  public abstract List findFolders(long id);
  public abstract List findEpgs(long id);
}
