// Stand-in for the Google IMA SDK's ad event (an ad service). Only the members the code calls;
// the stand-in ads loader shows no ad, so no event is ever sent.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    /**
     * IMA also defines LOADED, PAUSED and more.
     */
    enum AdEventType {
        STARTED,
        COMPLETED,
        ALL_ADS_COMPLETED
    }
}
