package app.ads;

/**
 * Clicks counted since the last ad display, plus that display's time. An instance of (0, 0) means
 * no ad was shown yet.
 */
public class AdPlaybackStats {

    public long lastShownMillis;
    public int clickCount;

    /** Creates the stats from the moment of the last display and the clicks counted since then */
    public AdPlaybackStats(long lastShownMillis, int clickCount) {
        super();
        this.lastShownMillis = lastShownMillis;
        this.clickCount = clickCount;
    }

    /** Call this to mark an increment in the clicks */
    public void incrementClicks() {
        clickCount++;
    }

    /** resets the clicks to zero, sets lastShown to the given date */
    public void resetAt(long atMillis) {
        // Clearing the clicks makes the click rule count again from zero after each display.
        lastShownMillis = atMillis;
        clickCount = 0;
    }

    /** Returns the number of clicks since the last ad showing. */
    public int getClickCount() {
        return clickCount;
    }

    /** The moment of the last display, in milliseconds */
    public long getLastShownMillis() {
        return lastShownMillis;
    }
}
