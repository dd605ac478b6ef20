/*
 * Abstract access to ProgramNotification rows. loadSettings passes the current time to
 * deleteSettingById, then returns the current row, and getSettingsSet collects pending rows into a
 * set.
 */
package app.epg.dao;

import com.calrinor.iptv.BaseApplication;

import java.util.HashSet;
import java.util.List;

import app.model.ProgramNotification;

public abstract class SettingsDaoBase {
   public abstract List getAllSettings();

   public abstract List getSettingsList();

   public abstract ProgramNotification getCurrentSettings();

   public abstract List getPendingSettings();

   public abstract void insertSetting(ProgramNotification notification);

   public abstract void deleteSettingById(long id);

   public abstract void deleteSetting(long id);

   public abstract void updateSetting(ProgramNotification notification);

   public ProgramNotification loadSettings() {
      long currentTime = BaseApplication.getCurrentTime();

      try {
         // Any exception from the delete is printed and ignored, so loadSettings still returns
         // getCurrentSettings.
         this.deleteSettingById(currentTime);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this.getCurrentSettings();
   }

   public HashSet getSettingsSet() {
      List settings = this.getPendingSettings();
      // The HashSet drops entries that are equal under equals().
      return new HashSet(settings);
   }
}
