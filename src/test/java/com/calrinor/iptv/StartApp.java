/*
 * Runs the app's start sequence headless for inspection rather than asserting anything. It follows
 * the activities the app starts, one after another and up to five, then prints the last screen's
 * texts and renders it to a PNG. Native graphics mode makes drawing to the bitmap produce real
 * pixels.
 */
package com.calrinor.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, as a launcher would: the launcher activity of the manifest,
 * or, with -Dstart.data=PATH_OR_URL, an ACTION_VIEW of that playlist as another app would hand it
 * over. Each activity that the app starts in turn is started too, and the last screen's texts
 * are printed and drawn to target/start.png.
 * Run: mvn -q test -Dtest=StartApp [-Dstart.data=/path/list.m3u]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty default means the plain launcher intent is used.
        String data = System.getProperty("start.data", "");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!data.isEmpty()) {
            Uri uri = data.contains("://") ? Uri.parse(data) : Uri.fromFile(new File(data));
            // The VIEW intent keeps the launcher's component, so it reaches the same start
            // activity another app's hand-over would.
            intent = new Intent(Intent.ACTION_VIEW, uri).setComponent(intent.getComponent());
        }
        Activity activity = null;
        // Stops once no further activity was started or after five hops, so a screen that keeps
        // restarting cannot loop forever.
        for (int i = 0; intent != null && i < 5; i++) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Window focus is reported by hand, because the start screen moves on only when it
            // gets focus, as StartTest shows.
            activity.onWindowFocusChanged(true);
            // Two seconds of looper clock let delayed start-up work request its next activity.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            System.out.println("== " + activity.getClass().getName());
            // The next intent comes from the application's shadow and is null when nothing more
            // was started.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // The last activity built is the one printed and rendered.
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measured and laid out once at 1280x720, then drawn a single time.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven it lands in the build's
        // target folder.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
