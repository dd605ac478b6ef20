// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.rewarded.RewardedAd.
// No ad server is reached: load() always reports "no fill" and no reward is ever granted, unless a
// test has itself handed in an ad with setTestAd(...). That ad is delivered to every load() until
// the test sets null again, and show() grants its reward only when the test built it with one.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** Error code of AdMob's "no fill" (AdRequest.ERROR_CODE_NO_FILL). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private static RewardedAd testAd;

    private final String adUnitId;
    private final RewardItem reward;

    /**
     * For tests only: an ad whose show() grants the given reward (null: grants nothing).
     */
    public RewardedAd(String adUnitId, RewardItem reward) {
        this.adUnitId = adUnitId;
        this.reward = reward;
    }

    /**
     * For tests only: the ad the next load() delivers; null (the default) means no ad.
     */
    public static synchronized void setTestAd(RewardedAd ad) {
        testAd = ad;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        RewardedAd ad;
        synchronized (RewardedAd.class) {
            ad = testAd;
        }
        // This calls back inside load(); AdMob calls back later, after a network load.
        if (ad != null) {
            callback.onAdLoaded(ad);
        } else {
            callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show."));
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // No ad appears and the reward comes at once; AdMob grants it only after the user watches.
        if (reward != null && listener != null) {
            listener.onUserEarnedReward(reward);
        }
    }
}
