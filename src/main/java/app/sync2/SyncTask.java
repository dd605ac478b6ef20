package app.sync2;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.sync.model.DeviceStore;
import app.sync.model.EntityMap;
import app.sync.model.SyncRepository;

import app.util2.DeviceInfo;

import app.data.sources.AttributeParser;
import app.data.sources.FoldersSource;
import app.data.sources.GlobalSettingsSource;
import app.data.sources.IndexedEntry;
import app.data.sources.NotificationsSource;
import app.data.sources.PlaylistChannelsSource;
import app.data.sources.PlaylistsSource;
import app.data.sources.WizardsSource;

public class SyncTask {
    public Context context;
    public CloudSync provider;

    /**
     * The connection is made here. runSync only checks isConnected. With no cloud chosen there is
     * no provider, and runSync reports error_auth.
     */
    public SyncTask(Context context) {
        this.context = context;
        this.provider = app.backup.CloudSync.createSyncProvider(context);
        if (this.provider != null) {
            this.provider.connect();
        }
    }

    public static String getDeviceId() {
        return DeviceInfo.getAndroidId();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public long runSync() {

        try {
            // check connection to the cloud storage
            if (provider == null || !provider.isConnected()) {
                // not connected to the cloud storage yet!
                SyncManager.saveLastResult(context, SyncResult.error_auth);
            } else {
                // download sync file
                String syncJson = provider.downloadContent();

                // parse json to object
                JsonObject cloudJson = null;

                try {
                    // A missing or unparsable download leaves cloudJson null, and the sync carries
                    // on with it.
                    cloudJson = (new JsonParser()).parse(syncJson).getAsJsonObject();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                JsonObject localJson = new JsonObject();

                // create device store
                DeviceStore store = new DeviceStore(cloudJson);

                // time stored for the current device
                long deviceTime = store.getDeviceId(getDeviceId());

                // create repositories
                SyncRepository[] repositories = new SyncRepository[]{
                        new PlaylistsSource(cloudJson, deviceTime),
                        new PlaylistChannelsSource(cloudJson, deviceTime),
                        new AttributeParser(cloudJson, deviceTime),
                        new FoldersSource(cloudJson, deviceTime),
                        new IndexedEntry(cloudJson, deviceTime),
                        new WizardsSource(cloudJson, deviceTime),
                        new NotificationsSource(cloudJson, deviceTime),
                        new GlobalSettingsSource(cloudJson, deviceTime),
                };

                // make sure we have exactly the same instant for all items
                long startTime = now();

                JsonObject finalJson = new JsonObject();

                // process all sync repositories
                boolean hasChange = false;
                for (SyncRepository repo : repositories) {
                    // merge repository
                    EntityMap localEntityMap = repo.buildMergeResult(startTime);

                    // add merge result to final result
                    if (localEntityMap != null) {
                        finalJson.add(repo.getName(), localEntityMap.toDto());
                    }

                    // check dirty flags
                    hasChange = hasChange || repo.isDirty();
                }

                // check for any changes to apply
                if (hasChange) {

                    // set sync_time
                    localJson.addProperty("sync_time", startTime);

                    // update device store for current device
                    store.putDevice(getDeviceId(), startTime);

                    // include device store into json content
                    localJson.add("devices", store.getDevices());

                    // include entity table into json to sync content
                    localJson.add("tables", finalJson);

                    // upload json content
                    if (!provider.uploadText(localJson.toString())) {
                        SyncManager.saveLastResult(context, SyncResult.error_internal);
                        // A failed upload returns before any local apply, so the database is left
                        // as it was.
                        return -1;
                    }
                }

                // apply changes to database
                // after having the final (merged) data result, we must apply it to local database as well
                for (SyncRepository repo : repositories) {
                    // apply changes
                    boolean applied = repo.applyChanges(context, startTime);
                    // applyChanges is called before the OR, so every repository applies even after
                    // an earlier one reported a change.
                    hasChange = hasChange || applied;
                }

                if (hasChange) {
                    // save sync result
                    SyncManager.saveLastResult(context, SyncResult.success);
                    // return new syncing time
                    return startTime;
                } else {
                    // no need to sync
                    SyncManager.saveLastResult(context, SyncResult.noneed);
                }
            }
        } catch (Exception ex) {
            // internal error
            ex.printStackTrace();
            SyncManager.saveLastResult(context, SyncResult.error_internal);
        }

        // -1 means no new sync time: not connected, nothing changed, or a failure.
        return -1;
    }
}
