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

import o000000O.OooOOOO_2;
import o000000O.OooOOO_2;

/**
 * Premium options. Rows are added only for ids 1 and 3, and both switches key on those ids.
 */
public class PremiumFragment extends BaseOptionsFragment {

    public static PremiumFragment newInstance() {
        PremiumFragment fragment = new PremiumFragment();
        return fragment;
    }

    @Override
    public int oo000o() {
        return R.style.Theme_TV_GuidedStep;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void OooO00o(OooOOOO_2 action) {
        super.OooO00o(action);
        // On focus, the panel title takes the row's text and the description allows up to 20 lines
        // for the longer explanations.
        OoooO0O().OooO0O0().setText(action.OooOOo0());
        TextView textView = OoooO0O().ʻ();
        textView.setMaxLines(20);
        switch ((int)action.ʻ()) {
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
    public void OooooOo(@NonNull List<OooOOOO_2> actions, Bundle savedInstanceState) {
        Context context = getActivity();
        actions.add(new OooOOOO_2.super__2(context)
                .OooOO0O(1)
                .OooOO0(OooO.super__2.ʻ(context, R.drawable.tv_guidedaction_premium))
                .OooOOOO(R.string.version_premium)
                .OooO0OO(AppLifecycleObserver.getInstance(BaseApplication.getInstance()).getStatus())
                .OooOOo0());
        actions.add(new OooOOOO_2.super__2(context)
                .OooOO0O(3)
                .OooOO0(OooO.super__2.ʻ(context, R.drawable.tv_guidedaction_premium_restore))
                .OooOOOO(R.string.restore_premium)
                .OooOOo0());
    }

    @NonNull
    @Override
    public OooOOO_2.super__2 o0OoOo0(Bundle savedInstanceState) {
        // Guidance uses empty title and description strings with the premium icon.
        return new OooOOO_2.super__2(getString(R.string.empty),
                getString(R.string.empty),
                "",
                OooO.super__2.ʻ(getActivity(), R.drawable.tv_guidestep_premium));
    }

    @Override
    public void o00O0O(OooOOOO_2 action) {
        FragmentActivity activity = getActivity();
        switch ((int)action.ʻ()) {
            case 1:
                // The billing error toast appears only when shouldIgnore returns false for this
                // activity.
                if (!AppLifecycleObserver.getInstance(BaseApplication.getInstance()).shouldIgnore(activity)) {
                    ToastExtended.showError(activity, R.string.billing_error);
                }
                break;
            case 2:
                RewardedAdGate.showRewardedAd(getActivity());
                break;
            case 3:
                // The restore row hands the activity to AppLifecycleObserver.onAttach.
                AppLifecycleObserver.getInstance(BaseApplication.getInstance()).onAttach(activity);
                break;
        }
    }

}
