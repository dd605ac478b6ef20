// Stand-in for the Dropbox Android SDK's com.dropbox.core.android.Auth (dropbox-android-sdk, not
// served here). Dropbox's OAuth sign-in can't run on this machine: startOAuth2PKCE opens nothing,
// and getDbxCredential returns a credential only when AuthActivity.result was set (by a test).
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;

import java.util.Collection;

public class Auth {

    /**
     * The SDK's version launches its AuthActivity to sign in; every argument is unused here.
     */
    public static void startOAuth2PKCE(Context context, String appKey, DbxRequestConfig requestConfig,
            Collection<String> scope) {
    }

    public static DbxCredential getDbxCredential() {
        Intent data = AuthActivity.result;
        if (data == null) {
            return null;
        }
        String token = data.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN);
        if (token == null) {
            return null;
        }
        long expiresAt = data.getLongExtra(AuthActivity.EXTRA_EXPIRES_AT, -1L);
        return new DbxCredential(token, expiresAt < 0 ? null : expiresAt,
                data.getStringExtra(AuthActivity.EXTRA_REFRESH_TOKEN),
                data.getStringExtra(AuthActivity.EXTRA_CONSUMER_KEY));
    }
}
