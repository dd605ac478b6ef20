/*
 * Static helpers that connect, query and disconnect the cloud backup account, keeping the chosen
 * provider in the sync_cloud_type preference and the serialized Dropbox credential in
 * dropbox_token. The user picks a provider in chooseCloudType, whose dialog index goes to
 * handleCloudChoice: 0 launches Google sign-in through the given launcher, 1 starts the Dropbox
 * PKCE browser flow. Once that flow returns, connectDropbox stores the credential and records the
 * provider. createSyncProvider, createDropboxClient, createDriveService and updateAccountLabel
 * read those preferences back, and signOutCloud clears the choice and, for Dropbox, the token.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.LocalFolderRequestor;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.LocalDriveTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.iptvsharp.app.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.callback2.Notifier;
import app.callback2.RetryCallback;
import app.callback2.VarargsCallback;
import app.common.AppSettings;
import app.sync2.DropboxSync;
import app.sync2.GoogleDriveSync;
import app.task.PostTask;
import app.util2.DialogUtils;
import app.util2.StringUtils;

public abstract class CloudSync {

    /**
     * Both branches send the same client identifier; only the HTTP requestor differs.
     */
    public static DbxRequestConfig createDropboxConfig() {
        // Where the Dropbox servers can't be reached, the "cloud_local_root" setting names a folder
        // on this machine, and the SDK talks to the stand-in that keeps the files there.
        String localRoot = getLocalCloudRoot();
        if (!TextUtils.isEmpty(localRoot)) {
            return DbxRequestConfig.newBuilder("lazyiptvdeluxe/v1")
                    .withHttpRequestor(new LocalFolderRequestor(new File(localRoot, "dropbox"))).build();
        }
        return new DbxRequestConfig("lazyiptvdeluxe/v1");
    }

    /**
     * Folder of the local stand-in for the cloud storage (Dropbox and Google Drive), or empty when
     * the real servers are used.
     */
    public static String getLocalCloudRoot() {
        return AppSettings.getStringPref("cloud_local_root", "");
    }

    public static void clearDropboxAccount() {
        AppSettings.removePref("dropbox_account");
    }

    public static void clearDropboxToken() {
        AppSettings.removePref("dropbox_token");
    }

    public static void clearCloudType() {
        AppSettings.removePref("sync_cloud_type");
    }

    /**
     * Runs captureDropboxCredential through PostTask and reports through callback: onFinish when a
     * credential was stored and the provider set to Dropbox, onRetry when the SDK held none.
     */
    public static void connectDropbox(final RetryCallback callback) {
        PostTask.execute(new PostTask.PostCallback() {

            // Carries the outcome of run() over to onFinish(); it stays false unless a credential
            // was captured.
            public boolean captured = false;

            @Override
            public void run() {
                if (captureDropboxCredential()) {
                    CloudSync.setCloudType("Dropbox");
                    captured = true;
                }
            }

            @Override
            public void onFinish() {
                if (captured) {
                    callback.onFinish();
                }
                else {
                    callback.onRetry();
                }
            }

        });
    }

    public static String getDropboxAccount() {
        return AppSettings.getStringPref("dropbox_account", "");
    }

    /**
     * The dialog lists getCloudTypes() in order, so the picked index matches the cases in
     * handleCloudChoice: Google Drive gives 0 and Dropbox gives 1. The fragment must be attached,
     * because its activity supplies the title string.
     */
    public static void chooseCloudType(Fragment fragment, final ActivityResultLauncher launcher) {
        final Activity activity = fragment.getActivity();
        DialogUtils.showListChoiceDialog(fragment.getActivity(), activity.getString(R.string.settings_account_choice), getCloudTypes(), new DialogUtils.ItemSelectCallback() {

            @Override
            public void onItemSelected(int index, String value) {
                CloudSync.handleCloudChoice(index, activity, launcher);
            }

        });
    }

    /**
     * Picks the sync implementation by the stored provider name; an empty or unrecognized
     * preference returns null, so callers must check before use.
     */
    public static app.sync2.CloudSync createSyncProvider(Context context) {
        switch (getCloudType()) {
            case "Dropbox":
                return new DropboxSync(context);
            case "Google Drive":
                return new GoogleDriveSync(context);
        }
        return null;
    }

    public static String getDropboxToken() {
        return AppSettings.getStringPref("dropbox_token", "");
    }

    /**
     * Returns a client only when a token is stored and parses; otherwise null, with any parse or
     * construction error printed and swallowed.
     */
    public static DbxClientV2 createDropboxClient() {
        if (hasDropboxToken()) {
            try {
                DbxCredential dbxCredential = DbxCredential.Reader.readFully(getDropboxToken());
                // Rebuilds the credential from its access token, refresh token and app key with an
                // expiry of -1, dropping whatever expiry the stored form carried.
                DbxCredential dbxCredentialUpdated = new DbxCredential(
                        dbxCredential.getAccessToken(), -1L, dbxCredential.getRefreshToken(),
                        dbxCredential.getAppKey());
                return new DbxClientV2(createDropboxConfig(), dbxCredentialUpdated);
            }
            catch (Exception pErr) {
                pErr.printStackTrace();
            }
        }
        return null;
    }

    @SuppressWarnings("SameParameterValue")
    public static GoogleSignInClient createGoogleSignInClient(Activity activity, String scope) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(scope)).requestEmail().build();
        return GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Returns null when no Google account is signed in or when building the network-backed service
     * throws; the error is printed, not rethrown.
     */
    public static Drive createDriveService(Context context,
            @SuppressWarnings("SameParameterValue") String scope) {
        GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (googleAccount != null) {
            // With the "cloud_local_root" setting the service talks to the stand-in that keeps the
            // files in that folder; Google's token service isn't there, so no credential is sent.
            String localRoot = getLocalCloudRoot();
            if (!TextUtils.isEmpty(localRoot)) {
                return new com.google.api.services.drive.Drive.Builder(
                        new LocalDriveTransport(new File(localRoot, "googledrive")),
                        JacksonFactory.getDefaultInstance(), null)
                        .setApplicationName(context.getString(R.string.app_name)).build();
            }
            try {
                String appName = context.getString(R.string.app_name);

                // The credential API takes a collection, so the single scope is wrapped in a
                // one-element list.
                @SuppressWarnings({"UnnecessaryLocalVariable", "SimplifyStreamApiCallChains"})
                List<String> scopes = Arrays.asList(scope);

                GoogleAccountCredential credential =
                        GoogleAccountCredential.usingOAuth2(context, scopes);
                // Binds the OAuth credential to the signed-in account so Drive requests are
                // authorized as that user.
                credential.setSelectedAccount(googleAccount.getAccount());

                return new com.google.api.services.drive.Drive.Builder(
                        new NetHttpTransport(), JacksonFactory.getDefaultInstance(),
                        credential).setApplicationName(appName).build();
            }
            catch (Exception pErr) {
                pErr.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds a label of the provider's display name, a colon and the account email, then passes it
     * to callback.onResults. For Dropbox it asks the server for the current account inside run();
     * for Google Drive it reads the cached signed-in account. Any failure, including a null
     * Dropbox client, is caught and leaves the label empty, and an unrecognized provider also
     * yields an empty label.
     */
    public static void updateAccountLabel(final Context context, final VarargsCallback callback) {
        PostTask.execute(new PostTask.PostCallback() {

            // Starts empty so onFinish reports an empty string whenever run() set nothing.
            public String accountLabel = "";

            @Override
            public void run() {
                try {
                    switch (getCloudType()) {
                        case "Dropbox":
                            DbxClientV2 client = CloudSync.createDropboxClient();
                            accountLabel = StringUtils.toDisplayName("Dropbox")
                                    .concat(": ")
                                    .concat(client.users().getCurrentAccount().getEmail());
                            break;
                        case "Google Drive":
                            GoogleSignInAccount googleAccount =
                                    GoogleSignIn.getLastSignedInAccount(context);
                            if (googleAccount != null) {
                                accountLabel = StringUtils.toDisplayName("Google Drive")
                                        .concat(": ")
                                        .concat(googleAccount.getEmail());
                            }
                            break;
                    }
                }
                catch (Exception pErr) {
                    pErr.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                callback.onResults(accountLabel);
            }

        });
    }

    /**
     * Order matters: handleCloudChoice maps index 0 to Google Drive and 1 to Dropbox, and these
     * exact names are the values stored by setCloudType and switched on by createSyncProvider and
     * updateAccountLabel.
     */
    public static String[] getCloudTypes() {
        return new String[] {"Google Drive", "Dropbox"};
    }

    public static String getCloudType() {
        return AppSettings.getStringPref("sync_cloud_type", "");
    }

    /**
     * True for any non-empty stored token; it does not check that the token parses or is still
     * valid.
     */
    public static boolean hasDropboxToken() {
        return !TextUtils.isEmpty(getDropboxToken());
    }

    public static void setDropboxAccount(String pAccount) {
        AppSettings.setStringPref("dropbox_account", pAccount);
    }

    /**
     * The provider is read before being cleared so the switch still sees the one being signed out.
     * Dropbox sign-out is local: the SDK's stored auth result and the token are dropped and the
     * notifier fires at once, while dropbox_account is kept. Google Drive signs out through the
     * sign-in client and notifies when that task completes, whether or not it succeeded. With no
     * provider set the notifier is not called; exceptions are printed and swallowed.
     */
    public static void signOutCloud(Activity pActivity, final Notifier pOnsignOut) {
        try {
            String cloudType = getCloudType();
            clearCloudType();
            switch (cloudType) {
                case "Dropbox":
                    AuthActivity.result = null;
                    clearDropboxToken();
                    pOnsignOut.onNotify();
                    break;
                case "Google Drive":
                    CloudSync.createGoogleSignInClient(pActivity,
                                    "https://www.googleapis.com/auth/drive.appdata")
                            .signOut()
                            .addOnCompleteListener(pActivity, new OnCompleteListener<Void>() {

                                @Override
                                public void onComplete(Task<Void> task) {
                                    pOnsignOut.onNotify();
                                }

                            });
                    break;
            }
        }
        catch (Exception pErr) {
            pErr.printStackTrace();
        }
    }

    public static void setDropboxToken(String pToken) {
        AppSettings.setStringPref("dropbox_token", pToken);
    }

    /**
     * Only ever sets the provider; with no signed-in Google account the stored choice is left
     * unchanged.
     */
    public static void selectGoogleDriveIfSignedIn(Activity pActivity) {
        if (GoogleSignIn.getLastSignedInAccount(pActivity) != null) {
            setCloudType("Google Drive");
        }
    }

    public static void setCloudType(String pType) {
        AppSettings.setStringPref("sync_cloud_type", pType);
    }

    /**
     * Index 0 hands the activity to the launcher as its input, which is what CloudSignInHandler
     * expects; index 1 opens the Dropbox PKCE flow with account-info and file read and write
     * scopes, whose result connectDropbox later picks up. Other indexes do nothing, and errors are
     * printed and swallowed.
     */
    public static void handleCloudChoice(int which, Activity activity, ActivityResultLauncher launcher) {
        try {
            switch (which) {
                case 0:
                    launcher.launch(activity);
                    break;
                case 1:
                    Auth.startOAuth2PKCE(activity, "YOUR_DROPBOX_APP_KEY", createDropboxConfig(),
                            Arrays.asList("account_info.read", "files.content.write",
                                    "files.content.read"));
                    break;
            }
        }
        catch (Exception pErr) {
            pErr.printStackTrace();
        }
    }

    /**
     * Returns true only when the Dropbox SDK holds a credential from the last authorization; its
     * string form is saved as the token that createDropboxClient later parses back.
     */
    public static boolean captureDropboxCredential() {
        DbxCredential credential = Auth.getDbxCredential();
        if (credential != null) {
            setDropboxToken(credential.toString());
            return true;
        }
        return false;
    }

    // Result contract that launches the Google sign-in screen for Drive access
    public static class CloudSignInHandler extends ActivityResultContract<Object, Boolean> {

        /**
         * Requests both Drive scopes and the email; the client is built from the activity
         * argument, and the context argument goes unused.
         */
        public Intent buildSignInIntent(Context pActivity, Activity pActivity2) {
            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"),
                                    new Scope("https://www.googleapis.com/auth/drive.file"))
                            .requestEmail().build();
            GoogleSignInClient client = GoogleSignIn.getClient(pActivity2, gso);
            return client.getSignInIntent();
        }

        /**
         * Returning null tells the activity-result API there is no result up front, so the sign-in
         * intent is always launched.
         */
        public ActivityResultContract.SynchronousResult<Boolean> getSyncResult(Context pActivity,
                Activity pActivity2) {
            return null;
        }

        @Override
        public final Boolean parseResult(int resultCode, Intent pData) {
            // -1 is Activity.RESULT_OK; a cancelled or failed sign-in, or an OK result without
            // data, yields false.
            if ((pData != null) && (resultCode == -1)) {
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * The launch input must be an Activity; anything else fails the cast with
         * ClassCastException.
         */
        @Override
        public Intent createIntent(Context context, Object input) {
            return buildSignInIntent(context, (Activity) input);
        }

        @Override
        public ActivityResultContract.SynchronousResult<Boolean> getSynchronousResult(Context context, Object input) {
            return getSyncResult(context, (Activity) input);
        }

    }

}
