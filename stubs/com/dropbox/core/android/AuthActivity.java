// Stand-in for the Dropbox Android SDK's com.dropbox.core.android.AuthActivity (dropbox-android-sdk,
// not served here). There is no Dropbox sign-in screen: only the static result the app reads and
// clears is kept. A test may set it to an Intent carrying the extras Auth.getDbxCredential() reads.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Intent;

public class AuthActivity extends Activity {
    public static final String EXTRA_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String EXTRA_REFRESH_TOKEN = "REFRESH_TOKEN";
    public static final String EXTRA_EXPIRES_AT = "EXPIRES_AT";
    public static final String EXTRA_CONSUMER_KEY = "CONSUMER_KEY";

    public static Intent result = null;
}
