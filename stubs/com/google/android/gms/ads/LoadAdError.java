// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.LoadAdError: the error the
// rewarded-ad stand-in reports when no ad is loaded.
package com.google.android.gms.ads;

/**
 * AdMob's class extends AdError and also has a domain.
 */
public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError " + code + ": " + message;
    }
}
