package app.util2;

import biometric.BiometricAuthenticator;
import biometric.BiometricChecker;

import compat.ContextUtils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.concurrent.Executor;

import app.common.AppSettings;

import app.callback2.ProgressCallback;

public abstract class BiometricHelper {
    /**
     * False when biometrics are disabled in settings, on TV devices as DeviceInfo reports them,
     * when the checker does not return 0, or when any check throws.
     */
    public static boolean isFingerprintAvailable(Context context) {
        try {
            return  AppSettings.isBiometricEnabled()
                    && !DeviceInfo.isAndroidTv(context)
                    && !DeviceInfo.isFireTv(context)
                    && BiometricChecker.from(context).canAuthenticate(255) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callbacks run on the activity's main executor. Success reaches onProgress with the result.
     * Errors and failed attempts both reach onBegin, so the caller cannot tell them apart.
     */
    public static void authenticate(FragmentActivity activity, ProgressCallback callback){
        Executor executor = ContextUtils.getMainExecutor(activity);
        BiometricAuthenticator authenticator = new BiometricAuthenticator(activity, executor, new BiometricAuthenticator.Callback() {
            @Override
            public void onSucceeded(BiometricAuthenticator.Result result) {
                super.onSucceeded(result);
                callback.onProgress(result);
            }

            @Override
            public void onError(int errorCode, CharSequence errString) {
                super.onError(errorCode, errString);
                callback.onBegin();
            }

            @Override
            public void onFailed() {
                super.onFailed();
                callback.onBegin();
            }
        });

        BiometricAuthenticator.PromptInfo promptInfo = new BiometricAuthenticator.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.dialog_parentcontrol_title))
                .setNegativeButtonText(activity.getString(R.string.cancel))
                .build();

        authenticator.authenticate(promptInfo);
    }
}
