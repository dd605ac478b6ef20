// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn
// (play-services-auth), whose sign-in needs Google Play services and Google's servers, which can't
// run here. No one is signed in unless a test hands in an account with setLastSignedInAccount(...);
// the client's sign-in intent leads nowhere and sign-out forgets the account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /** For tests only: the account that counts as signed in (null: nobody). */
    public static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    /**
     * Ignores the context; Google's version reads the account saved on the device.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * Ignores the intent, which Google's version reads the result from; this succeeds only if an
     * account was set.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = getLastSignedInAccount(null);
        return account != null ? Tasks.forResult(account)
                : Tasks.<GoogleSignInAccount>forException(new IllegalStateException("Google sign-in is not available"));
    }

    public static GoogleSignInAccount getAccountForScopes(Context context, Scope scope, Scope... scopes) {
        return getLastSignedInAccount(context);
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        return getLastSignedInAccount(context);
    }

    /**
     * Ignores the scopes, which Google's version checks were granted to the account.
     */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null;
    }

    /**
     * Does nothing; Google's version starts the consent screen.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
            GoogleSignInOptionsExtension extension) {
    }

    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account, Scope... scopes) {
    }

    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account,
            GoogleSignInOptionsExtension extension) {
    }
}
