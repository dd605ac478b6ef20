/*
 * Static helpers that give the signed-in Google account's email and the same sync file names that
 * CloudSync defines.
 */
package app.sync2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public abstract class SyncAccount {

    public static String getAccountEmail(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // Null when no Google account has signed in on this device.
        if (account != null) {
            return account.getEmail();
        }
        return null;
    }

    public static final String SYNC_FILE_NAME = "iptvsharp_usync".concat(".gz");

    public static final String SYNC_FILE_PATTERN = "iptvsharp_usync".concat("{s}.gz");
}
