package app.ads;

import com.calrinor.iptv.appconfig.model.APAds;

import androidx.lifecycle.MutableLiveData;

import app.backup.IndexedEntry;
import app.util2.AndroidUtils;

/**
 * Utility singleton used to remember, when was the last time an Ad was shown on the screen.
 */
public class AdFrequencyManager extends MutableLiveData<AdPlaybackStats> {

    public static AdFrequencyManager instance;
    
    public static AdFrequencyManager getInstance() {
        if (instance == null)
            instance = new AdFrequencyManager();
        return instance;
    }

    /**
     * Returns the VAST URL when an ad is due, otherwise null. Every call counts as one click, and
     * the updated stats are always saved.
     */
    public static String resolveVastUrl() {
        APAds ads = IndexedEntry.getAds();
        if (ads == null || !ads.isEnable())
            return null; //configuration not yet loaded - no ads.

        AdFrequencyManager am = AdFrequencyManager.getInstance();

        AdPlaybackStats stats = am.getValue();
        if (stats == null)
            stats = new AdPlaybackStats(0, 0); //first time ever. set an arbitrary date in the past.

        long now = System.currentTimeMillis();
        long lastShown = stats.getLastShownMillis();
        long clicks = stats.getClickCount();

        // The time rule fires only if at least one click was counted since the last display. For
        // example, periodMin 30 needs more than 1,800,000 ms to have passed.
        String vasturl = null;

        //check if we should show for time
        if (ads.getPeriodMin() > 0 && clicks > 0 && now - lastShown > ads.getPeriodMin() * 60000L) {
            vasturl = ads.getVast(); //mark this as a new display
            stats.resetAt(now);
        }
        //check if we should show for clicks
        else if (ads.getPeriodClick() > 0 && (clicks + 1) >= ads.getPeriodClick()) {
            // The click rule counts the current call. With periodClick 3, the third call shows the
            // ad (2 stored clicks + 1 >= 3).
            vasturl = ads.getVast(); //mark this as a new display
            stats.resetAt(now);
        } else {
            stats.incrementClicks();
        }
        // This runs for both outcomes, so a reset or an incremented counter is never lost.
        saveStats(stats);

        return vasturl;
    }

    /** saves the stats */
    public static void saveStats(AdPlaybackStats stats) {
        if (AndroidUtils.isMainThread())
            getInstance().setValue(stats);
        else
            getInstance().postValue(stats);
    }
}
