/*
 * Shows a leanback guided menu for one installed app, passed in as a serialized AppItem under the
 * "object" argument. onCreateActions reads that item into the app field and builds a header row
 * with the app's label in upper case and a square thumbnail of its icon, followed by "open" (id 1)
 * and "info" (id 2). onGuidedActionClicked uses the same field to launch the app or open the
 * system app-details screen. It then reports the clicked id back to the host activity and closes
 * the menu. onCreateActions must have run before any click, because it is what sets app.
 */
package app.options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.List;

import app.dashboard.model.AppItem;

import app.guidance.BaseOptionsFragment;

import app.util2.AndroidUtils;
import app.util2.PackageUtils;

import androidx.leanback.widget.GuidedAction;

import app.display.DrawableLoader;

public class AppInfoFragment extends BaseOptionsFragment {

    public AppItem app;

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        Context context = getActivity();

        // The click handler reuses this field, so it is set here rather than kept as a local.
        app = (AppItem) getArguments().getSerializable("object");

        String appName = PackageUtils.getAppLabel(getActivity(), app.getPackageName());

        // Stays null when the package lookup fails or when the icon is not a BitmapDrawable; the
        // cast then throws, the exception is caught, and the header is built with no icon.
        Drawable drawable = null;
        try {
            Bitmap iconBitmap = ((BitmapDrawable) context.getPackageManager().getPackageInfo(app.getPackageName(),
                    0).applicationInfo.loadIcon(context.getPackageManager())).getBitmap();
            int ambient = AndroidUtils.dpToPx(context, 48.0f);

            // extractThumbnail scales and center-crops the icon to a square that is 48dp on each
            // side.
            Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(iconBitmap, ambient, ambient);

            drawable = new BitmapDrawable(thumbBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Header row with id -1. The switch has no case for it, so clicking it only reports -1 and
        // closes the menu.
        GuidedAction action = new GuidedAction.Builder(context)
                .id(-1L)
                .title(appName.toUpperCase())
                .icon(drawable)
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(context)
                .id(1)
                .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_open))
                .title(R.string.open)
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(context)
                .id(2)
                .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_info))
                .title(R.string.options_apps_info)
                .build();
        actions.add(action);

    }

    /**
     * Puts the clicked id and an optional Long into a fresh Intent and sets it as this activity's
     * RESULT_OK result. Because res is a boxed Long, the Serializable overload of putExtra stores
     * it; this fragment always passes null.
     */
    public final void setActionResult(int actionId, Long res) {

        Intent data = new Intent();
        data.putExtra("action_id", actionId);
        data.putExtra("result_data_long", res);

        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity activity = getActivity();


        // GuidedAction ids are longs, and this cast narrows them to int for the switch; every id
        // used here is small, so no value changes.
        int id = (int) action.getId();

        switch (id) {
            case 1:
                // open
                PackageUtils.launchLeanbackApp(activity, app.getPackageName());

                break;
            case 2:
                // info
                try {
                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    i.setData(Uri.parse("package:" + app.getPackageName()));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // delete
                try {
                    Intent myIntent = new Intent(Intent.ACTION_DELETE);
                    String path = "package:" + app.getPackageName();
                    myIntent.setData(Uri.parse(path));
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        // Runs after every click, including the header, so the host always receives RESULT_OK with
        // the clicked id before guidance ends.
        setActionResult(id, null);
        finishGuidance();
    }

}
