package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoPlayerUtils {

    public static boolean playVideo(Context context, String packageName, String url, int textInstallError) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                // An empty or null package name leaves the intent implicit, so the system picks or
                // offers a player.
                if (packageName != null && !TextUtils.isEmpty(packageName))
                    vlcIntent.setPackage(packageName);
                vlcIntent.setDataAndType(Uri.parse(url), "video/*");
                // NEW_TASK lets the activity start from a context that is not an Activity.
                vlcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(vlcIntent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastExtended.showError(context, textInstallError);
                return false;
            }
        }
        return false;
    }

    public static boolean playVideoUri(Context context, String url, int textInstallError) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                // setType() alone would clear the data, so both are set together
                vlcIntent.setDataAndType(Uri.parse(url), "video/*");
                vlcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(vlcIntent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastExtended.showError(context, textInstallError);
                return false;
            }
        }
        return false;
    }

    public static List<String> getVideoPlayerPackages(Context context) {
        List<String> videoPlayerPackages = new ArrayList<>();
        try {
            Intent avaPlayer = new Intent(Intent.ACTION_VIEW);
            avaPlayer.addCategory(Intent.CATEGORY_BROWSABLE);
            avaPlayer.setDataAndType(Uri.parse("file://"), "video/*");
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(avaPlayer, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo resInfo: resInfos) {
                String packageName = resInfo.activityInfo.applicationInfo.packageName;
                // One package can expose several matching activities, so duplicates are skipped.
                // The exclusion is a substring test against a single comma-joined string, so any
                // package name found inside that string is dropped.
                if (!videoPlayerPackages.contains(packageName) && !"com.google.android.tv.frameworkpackagestubs,com.lazycatsoftware.lmd".contains(packageName))
                    videoPlayerPackages.add(packageName);
            }

        } catch (Exception e) {
            e.printStackTrace();;
        }
        return videoPlayerPackages;
    }
}
