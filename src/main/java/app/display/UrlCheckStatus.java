/*
 * Represents the state of a URL check and shows the matching status icon in an ImageView, with one
 * drawable set for touch layouts and another for TV layouts. Both methods load icons through
 * DrawableLoader.Images and hide the view in the idle state.
 */
package app.display;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iptvsharp.app.R;

public enum UrlCheckStatus {
    idle,
    processed,
    success,
    failure;

    public static UrlCheckStatus[] allValues() {
        return new UrlCheckStatus[] {
                idle, processed, success, failure,
        };
    }

    /**
     * Visible states set VISIBLE before swapping the drawable so a view hidden by an earlier idle
     * state reappears; image must not be null here, unlike in the TV variant.
     */
    public void showStatusIcon(Context context, ImageView image) {
        switch (this) {
            case processed:
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(
                        DrawableLoader.Images.getDrawable(context,R.drawable.ic_touch_urlchecker_process));
                break;
            case success:
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(
                        DrawableLoader.Images.getDrawable(context,R.drawable.ic_touch_urlchecker_success));
                break;
            case failure:
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(
                        DrawableLoader.Images.getDrawable(context,R.drawable.ic_touch_urlchecker_failure));
                break;
            case idle:
            default:
                // GONE rather than INVISIBLE, so the icon takes no layout space in the idle state.
                image.setVisibility(View.GONE);
                break;
        }
    }

    public void showTvStatusIcon(Context context, ImageView image) {
        // A null view is ignored, so callers may pass a view that a layout lacks.
        if (image == null) return;
        switch (this) {
            case processed:
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(
                        DrawableLoader.Images.getDrawable(context,R.drawable.tv_sign_urlchecker_process));
                break;
            case success:
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(
                        DrawableLoader.Images.getDrawable(context,R.drawable.tv_sign_urlchecker_success));
                break;
            case failure:
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(
                        DrawableLoader.Images.getDrawable(context,R.drawable.tv_sign_urlchecker_failure));
                break;
            case idle:
            default:
                image.setVisibility(View.GONE);
                break;
        }
    }
}
