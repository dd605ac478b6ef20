/*
 * Holds an upper-cased label with a "TL: " prefix, e.g. "home" becomes "TL: HOME", plus start and
 * last times read once from BaseApplication.getCurrentTime().
 */
package app.util2;

import com.calrinor.iptv.BaseApplication;

public class LoadTimer {

    public long startTime;
    public long lastTime;
    public String label;

    public LoadTimer(String label) {
        this.label = "TL: " + label.toUpperCase();
        lastTime = startTime = BaseApplication.getCurrentTime();
    }

    public long elapsedSince(String checkPointMessage) {
        return 0;
    }
}
