// Stand-in for the Google IMA SDK's ad error event (an ad service). Only the members the code
// calls; the stand-in ads loader shows no ad, so no error is ever sent.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    interface AdErrorListener {
        void onAdError(AdErrorEvent error);
    }
}
