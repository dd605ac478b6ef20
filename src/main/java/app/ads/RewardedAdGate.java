/*
 * Loads a rewarded ad and shows it to the user. Earning the reward grants the default products and
 * shows an activation toast, while a failed load shows a failure toast instead.
 */
package app.ads;

import android.app.Activity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import app.ads.rewarded.RewardedAdLoader;
import app.backup.ProductAccess;
import app.callback2.RetryCallback;

public abstract class RewardedAdGate {

    public static void showRewardedAd(final Activity activity) {
        RewardedAdLoader rewardedAdLoader = new RewardedAdLoader(activity);

        RewardedAdLoader.loadAndShow(activity, new RetryCallback() {
            @Override
            public void onRetry() {
                ToastExtended.showWarning(activity, R.string.freemium_failure);
            }

            @Override
            public void onFinish() {
                // This runs only from the reward listener, so products are granted after the
                // reward is earned, not merely when the ad loads.
                ProductAccess.grantDefaultProducts();
                ToastExtended.showWarning(activity, R.string.freemium_activate);
            }
        });
    }
}
