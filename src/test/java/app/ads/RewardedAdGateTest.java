/*
 * Checks that premium comes only from a rewarded ad that pays out, and that it ends after an hour.
 * Each test starts from a fresh app with no cached ProductAccess and no test ad. It shows the ad
 * through RewardedAdGate, drains the main looper so the reward callback runs, and then reads the
 * product flags. The expiry test also follows the unique freemium work in WorkManager through
 * simulated time.
 */
package app.ads;

import static com.calrinor.iptv.AppTesting.freshApp;
import static com.calrinor.iptv.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkInfo;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.BaseApplication;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.backup.ProductAccess;
import app.display.LicenseType;
/** Premium: only a rewarded ad grants freemium + premium, and ProductWork takes both back. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.work") // WorkManager's delays then follow the test's clock
public class RewardedAdGateTest {

    @After
    public void releaseApp() {
        AppTesting.releaseApp();
    }

    /**
     * ProductAccess.instance is cleared so the grants of an earlier test cannot be read from a
     * cached object.
     */
    @Before
    public void newProcess() {
        freshApp();
        ProductAccess.instance = null;
        RewardedAd.setTestAd(null);
    }

    @After
    public void noAd() {
        RewardedAd.setTestAd(null);
        ProductAccess.instance = null;
    }


    /**
     * get() blocks until WorkManager answers, and any failure becomes an AssertionError, so the
     * test fails instead of throwing a checked exception.
     */
    private static List<WorkInfo> expiry() {
        try {
            return BaseApplication.getWorkManager().getWorkInfosForUniqueWork(LicenseType.freemium.name()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void noRewardedAdGrantsNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With no test ad set, the gate has nothing to show, and nothing is granted.
        RewardedAdGate.showRewardedAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ProductAccess.hasPremium());

        // An ad whose reward item is null also grants nothing: only a reward pays out.
        RewardedAd.setTestAd(new RewardedAd("YOUR_REWARDED_AD_UNIT_ID", null));
        RewardedAdGate.showRewardedAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ProductAccess.hasPremium());
    }

    @Test
    public void rewardGrantsFreemiumAndPremiumForAnHour() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RewardedAd.setTestAd(new RewardedAd("YOUR_REWARDED_AD_UNIT_ID", new RewardItem(1, "premium")));
        RewardedAdGate.showRewardedAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProductAccess.hasAnyProduct(LicenseType.freemium));
        assertTrue(ProductAccess.hasAnyProduct(LicenseType.premium));
        assertTrue(ProductAccess.hasPremium());

        // The expiry work is enqueued asynchronously, so the test polls until exactly one entry
        // exists for the unique name.
        waitFor(() -> expiry().size() == 1);
        assertEquals(WorkInfo.State.ENQUEUED, expiry().get(0).getState());
        // 59 simulated minutes is still inside the hour. The sleep gives WorkManager's worker
        // threads time to act on the advanced clock before the looper is drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProductAccess.hasPremium());

        // Two more minutes make 61 in total, past the hour, so the expiry work runs, succeeds and
        // removes both freemium and premium.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> expiry().get(0).getState() == WorkInfo.State.SUCCEEDED);
        waitFor(() -> !ProductAccess.hasPremium());
        assertFalse(ProductAccess.hasAnyProduct(LicenseType.freemium));
    }
}
