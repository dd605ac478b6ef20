// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.AdRequest: only the members the
// app calls. No ad service is reached from here.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
