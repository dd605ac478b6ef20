/*
 * Abstract contract to list, find by name, insert, update and delete by reference the EPG entries,
 * which are carried as Reminder objects.
 */
package app.epg.dao;

import java.util.List;

import app.model.Reminder;

public abstract class EpgDao2 {
  
  public abstract List findAllEpgs();

  public abstract Reminder findEpgByName(String name);

  public abstract void insertEpg(Reminder channel);

  public abstract void updateEpg(Reminder channel);
  
  public abstract void deleteEpg(long ref);

}
