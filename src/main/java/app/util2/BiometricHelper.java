package app.util2;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import androidx.core.content.ContextCompat;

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
                    && BiometricManager.from(context).canAuthenticate(255) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callbacks run on the activity's main executor. Success reaches onProgress with the result.
     * Errors (including cancel) reach onBegin; a single failed attempt keeps the prompt open.
     */
    public static void authenticate(FragmentActivity activity, ProgressCallback callback){
        Executor executor = ContextCompat.getMainExecutor(activity);
        BiometricPrompt authenticator = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                callback.onProgress(result);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                callback.onBegin();
            }

            @Override
            public void onAuthenticationFailed() {
                // One unrecognised attempt: the prompt stays open for another try, so this does
                // not fall back to the PIN (closing the prompt reaches onAuthenticationError).
                super.onAuthenticationFailed();
            }
        });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.dialog_parentcontrol_title))
                .setNegativeButtonText(activity.getString(R.string.cancel))
                .build();

        authenticator.authenticate(promptInfo);
    }
}
