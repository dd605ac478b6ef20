/*
 * Holds the current AppConfig in one shared LiveData instance, so observers see every applied
 * config and the static getters read the latest one. Each getter returns null while no config has
 * been applied.
 */
package app.backup;

import com.calrinor.iptv.appconfig.model.APAds;
import com.calrinor.iptv.appconfig.model.APNameUrl;
import com.calrinor.iptv.appconfig.model.APUpdateBase;
import com.calrinor.iptv.appconfig.model.AppConfig;

import androidx.lifecycle.MutableLiveData;

import app.util2.AndroidUtils;

public class IndexedEntry extends MutableLiveData<AppConfig> {
    /**
     * Created lazily by getInstance(); reset() drops it, so observers still attached to the old
     * instance receive no later configs.
     */
    public static IndexedEntry instance;

    public static boolean isUpdateEnabled() {
        AppConfig config = getInstance().getValue();
        // An update counts as enabled only when a config, its update section and that section's
        // enable flag are all present.
        return config != null && config.mUpdate != null && config.mUpdate.mEnable;
    }

    public static APUpdateBase getUpdate() {
        AppConfig config = getInstance().getValue();
        return config != null ? config.getUpdate() : null;
    }

    public static APAds getAds() {
        AppConfig config = (AppConfig) getInstance().getValue();
        return config != null ? config.getAds() : null;
    }

    public static APNameUrl[] getWizard() {
        AppConfig config = getInstance().getValue();
        return config != null && config.mWizard != null ? config.mWizard : null;
    }

    public static IndexedEntry getInstance() {
        if (instance == null) {
            instance = new IndexedEntry();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * LiveData.setValue may only be called on the main thread, so background callers go through
     * postValue, which delivers the value on the main thread later.
     */
    public static synchronized void applyConfig(AppConfig config) {
        if (AndroidUtils.isMainThread()) {
            getInstance().setValue(config);
        } else {
            getInstance().postValue(config);
        }
    }
}
