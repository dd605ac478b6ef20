/*
 * Guided-step screen with a premium row, whose description is the status text from the
 * AppLifecycleObserver singleton, and a restore row. Focusing a row copies its title into the
 * guidance panel and picks a long description by action id. Clicking either row calls into the
 * same AppLifecycleObserver.
 */
package app.folderbrowser;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.List;

import app.guidance.BaseOptionsFragment;

import app.ads.RewardedAdGate;

import app.backup.AppLifecycleObserver;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidanceStylist;
import app.display.DrawableLoader;

public class PremiumFragment extends BaseOptionsFragment {

    public static PremiumFragment newInstance() {
        PremiumFragment fragment = new PremiumFragment();
        return fragment;
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_TV_GuidedStep;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        getGuidanceStylist().getTitleView().setText(action.getTitle());
        TextView textView = getGuidanceStylist().getDescriptionView();
        // Lets the descriptions chosen below wrap over up to 20 lines.
        textView.setMaxLines(20);
        switch ((int)action.getId()) {
            case 1:
                textView.setText(R.string.version_premium_description);
                break;
            case 2:
                textView.setText(R.string.version_freemium_description);
                break;
            case 3:
                textView.setText(R.string.restore_premium_description);
                break;
        }
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        Context context = getActivity();
        actions.add(new GuidedAction.Builder(context)
                .id(1)
                .icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_premium))
                .title(R.string.version_premium)
                .description(AppLifecycleObserver.getInstance(BaseApplication.getInstance()).getStatus())
                .build());
        actions.add(new GuidedAction.Builder(context)
                .id(3)
                .icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_premium_restore))
                .title(R.string.restore_premium)
                .build());
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Title and description start as the empty string resource; onGuidedActionFocused
        // overwrites both when a row gains focus.
        return new GuidanceStylist.Guidance(getString(R.string.empty),
                getString(R.string.empty),
                "",
                DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidestep_premium));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity activity = getActivity();
        switch ((int)action.getId()) {
            case 1:
                // The billing error toast appears only when shouldIgnore returns false for this
                // activity; otherwise the click does nothing further here.
                if (!AppLifecycleObserver.getInstance(BaseApplication.getInstance()).shouldIgnore(activity)) {
                    ToastExtended.showError(activity, R.string.billing_error);
                }
                break;
            case 2:
                RewardedAdGate.showRewardedAd(getActivity());
                break;
            case 3:
                // Restore passes the current activity to the observer's onAttach.
                AppLifecycleObserver.getInstance(BaseApplication.getInstance()).onAttach(activity);
                break;
        }
    }

}
