/*
 * Shows themed toasts. Each public entry point picks an icon background color from a theme
 * attribute, falling back to a color resource, and a message, then funnels into the five-argument
 * show. That method inflates the toast layout, tints it, sets the icon and font, and pins it to
 * the bottom-right corner. The UI variants post their work to the main looper's handler, so they
 * can be called from background threads. Every entry point except the two show overloads uses the
 * short duration.
 */
package com.calrinor.iptv.utils;

import app.display.DrawableLoader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iptvsharp.app.R;

import app.common.ThemeUtils;

import app.util2.FontUtils;

public class ToastExtended {

    /**
     * The resource string is resolved on the calling thread before delegating, so this overload
     * expects to run where a toast can be shown.
     */
    public static void showError(Context context, int resourceId) {
        show(context,
                ThemeUtils.getAttrColor(context,R.attr.colorToastIconErrorBackground, R.color.red_soft),
                context.getResources().getString(resourceId),
                Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, String message) {
        show(context,
                ThemeUtils.getAttrColor(context,R.attr.colorToastIconErrorBackground, R.color.red_soft),
                message,
                Toast.LENGTH_SHORT);
    }

    /**
     * The runnable captures the context and the resource id, and both the string lookup and the
     * toast happen later on the main thread, not on the caller's thread.
     */
    public static void showErrorUI(final Context context, final int resourceId) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                show(context,
                        ThemeUtils.getAttrColor(context,R.attr.colorToastIconErrorBackground, R.color.red_soft),
                        context.getResources().getString(resourceId),
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Done reuses the warning style, so it shows with the warning color and the warning icon.
     */
    public static void showDone(Context context) {
        showWarning(context, R.string.done);
    }

    /**
     * This is the only entry point that passes its own drawable; every other path ends up with the
     * warning icon.
     */
    public static void showPlay(Context context, String text) {
        show(context,
                R.drawable.ic_toast_play,
                ThemeUtils.getAttrColor(context,R.attr.colorToastIconPlayBackground, R.color.teal_soft),
                text,
                Toast.LENGTH_SHORT);
    }

    public static void showWarning(Context context, int resourceId) {
        show(context,
                ThemeUtils.getAttrColor(context,R.attr.colorToastIconWarningBackground, R.color.green_soft),
                context.getResources().getString(resourceId),
                Toast.LENGTH_SHORT);
    }

    public static void showWarning(Context context, String message) {
        show(context,
                ThemeUtils.getAttrColor(context,R.attr.colorToastIconWarningBackground, R.color.green_soft),
                message,
                Toast.LENGTH_SHORT);
    }

    public static void showWarningUI(final Context context, final int resourceId) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                show(context,
                        ThemeUtils.getAttrColor(context,R.attr.colorToastIconWarningBackground, R.color.green_soft),
                        context.getResources().getString(resourceId),
                        Toast.LENGTH_SHORT);
            }
        });
    }

    public static void show(Context context, int iconBackgroundColor, String text, int duration) {
        // The icon id is boxed to select the five-argument overload; any caller without its own
        // icon gets the warning drawable.
        show(context, Integer.valueOf(R.drawable.ic_toast_warning), iconBackgroundColor, text, duration);
    }

    public static void show(Context context, Integer iconResourceId, int iconBackgroundColor, String text, int duration) {
        // It is inflated with no parent because the toast itself takes this view as its root.
        View extendedToastView = LayoutInflater.from(context).inflate(R.layout.tv_toast_extended2, null);

        TextView message = extendedToastView.findViewById(R.id.message);
        message.setText(text);
        message.setTextColor(ThemeUtils.getAttrColor(context, R.attr.colorToastText, android.R.color.black));

        View iconContainer = extendedToastView.findViewById(R.id.icon_container);
        iconContainer.setBackgroundColor(iconBackgroundColor);

        // The outer container gets the same color as the icon area, so the whole toast is tinted,
        // not just the icon.
        View container = extendedToastView.findViewById(R.id.container);
        container.setBackgroundColor(iconBackgroundColor);

        ImageView icon = extendedToastView.findViewById(R.id.icon);
        Drawable drawable = DrawableLoader.Images.getDrawable(context, iconResourceId);
        icon.setImageDrawable(drawable);

        // Fonts are applied after the text is set and walk the whole inflated tree.
        FontUtils.applyFontRecursive(extendedToastView, 0);

        boolean isLandscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.toast_external_margin);

        // Integer division truncates: a 42px offset becomes 10px in portrait, while landscape
        // keeps the full 42px.
        if (!isLandscape) {
            margin = margin / 4;        // Smaller margin in portrait mode
        }

        Toast toast = new Toast(context);
        toast.setView(extendedToastView);
        // The same margin serves as both the x and the y offset, keeping the toast equally far
        // from the right and bottom edges.
        toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, margin, margin);
        toast.setDuration(duration);
        toast.show();
    }
}
