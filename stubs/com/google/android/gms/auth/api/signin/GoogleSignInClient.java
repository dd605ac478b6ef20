// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient
// (play-services-auth): see GoogleSignIn. The sign-in intent opens no Google screen here (no
// activity answers it), and sign-out/revoke forget the account at once.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** The action of Google's sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Unlike Google's intent, this one carries none of the options.
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        return Tasks.forResult(null);
    }

    /**
     * Only forgets the account; Google's version also revokes the granted scopes on the server.
     */
    public Task<Void> revokeAccess() {
        return signOut();
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.getSignedInAccountFromIntent(null);
    }
}
