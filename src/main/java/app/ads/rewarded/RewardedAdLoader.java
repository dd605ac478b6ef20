/*
 * Wraps rewarded-ad loading from the mobile ads SDK in two ways. A static call loads one ad and
 * shows it at once, reporting through a RetryCallback. An instance starts loading on construction
 * and keeps the loaded ad in a field.
 */
package app.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.callback2.RetryCallback;

public class RewardedAdLoader {

    /**
     * Holds the last ad delivered by loadAd; it is null until a load succeeds and is reset to null
     * when a load fails.
     */
    public RewardedAd rewardedAd;

    public RewardedAdLoader(Context context) {
        loadAd(context);
    }

    /**
     * Each call requests a fresh ad. onRetry fires when loading fails or no ad arrives, and
     * onFinish fires only after the user earns the reward, so closing the ad early triggers
     * neither.
     */
    public static void loadAndShow(Activity activity, RetryCallback requestCallback) {
        RewardedAd.load(activity, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error.
                        requestCallback.onRetry();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (ad != null) {
                            ad.show(activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    // Handle the reward.
                                    requestCallback.onFinish();
                                }
                            });
                        } else {
                            requestCallback.onRetry();
                        }
                    }
                });
    }

    /**
     * Asynchronous: the method returns at once and rewardedAd is set later by the callback, so
     * reading the field right after this call still sees the previous value.
     */
    public void loadAd(Context context) {
        RewardedAd.load(context, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }
                });
    }
}
