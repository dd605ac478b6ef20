/*
 * Wraps Glide in a lazily created singleton. View loads bind the request to the ImageView.
 * Listener loads go through a CustomTarget stored under the caller's request key, so cancel can
 * clear it. Cache upkeep clears memory at once and the disk cache on a helper thread that the
 * caller waits for, and reports the size of Glide's cache directory as text.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.util.HashMap;

/**
 * The app's image loader and cache (channel logos, file thumbnails), over Glide: loading into a
 * view or for a listener, cancelling, clearing the cache and telling its size.
 */
public class ImageCache {

    /**
     * Progress of one load; the view is null for loads not bound to a view.
     */
    public interface LoadingListener {
        void onLoadingStarted(String url, View view);

        void onLoadingComplete(String url, View view, Bitmap bitmap);

        void onLoadingFailed(String url, View view);
    }

    private static ImageCache instance;

    /** Running listener loads, by the request object the caller cancels them with. */
    private final HashMap<Object, CustomTarget<Bitmap>> targets = new HashMap<>();

    public static synchronized ImageCache getInstance() {
        // synchronized keeps two threads from each creating an instance.
        if (instance == null) instance = new ImageCache();
        return instance;
    }

    /**
     * Shows the image at the path (file or URL) in the view.
     */
    public void load(ImageView view, String path) {
        // Glide.with(view) ties the request to the view, so a newer load into the same view
        // replaces the earlier one.
        Glide.with(view).load(path).into(view);
    }

    /**
     * Loads the image for the listener. The request object identifies the load for cancel(); a
     * new load with the same request replaces the old one.
     */
    public void load(final String url, Object request, final LoadingListener listener) {
        // Cancelling first keeps one live target per request key, so a late result from an older
        // url does not reach the listener.
        cancel(request);
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // The callbacks pass a null view because these loads are not bound to one.
                listener.onLoadingStarted(url, null);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onLoadingComplete(url, null, resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onLoadingFailed(url, null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        targets.put(request, target);
        // Loading under the application context ties the load to no activity's lifecycle. It runs
        // until it completes or cancel clears it.
        Glide.with(BaseApplication.getAppContext()).asBitmap().load(url).into(target);
    }

    public void cancel(Object request) {
        CustomTarget<Bitmap> target = targets.remove(request);
        if (target != null) Glide.with(BaseApplication.getAppContext()).clear(target);
    }

    /**
     * Empties the memory and the disk cache; returns once the disk cache is empty.
     */
    public void clear() {
        final Glide glide = Glide.get(BaseApplication.getAppContext());
        // Runs on the calling thread, which Glide requires to be the main thread for clearMemory.
        glide.clearMemory();
        // Glide empties its disk cache only off the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        });
        thread.start();
        try {
            // Blocks the caller until the disk cache is empty, which is how clear can return with
            // the cache already emptied.
            thread.join();
        } catch (InterruptedException e) {
            // On interrupt the wait stops early and the flag is set again. The disk clear may
            // still be running.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Size of the disk cache, e.g. "1.5 MB".
     */
    public String getFormattedSize() {
        File dir = Glide.getPhotoCacheDir(BaseApplication.getAppContext());
        long size = 0;
        if (dir != null && dir.exists()) {
            // Only the first value of the pair is used, as the byte count.
            Pair<Long, Long> stats = DeviceInfo.getDirectorySize(dir);
            size = stats.first;
        }
        // A missing directory is reported as size 0.
        return StringUtils.formatSize(size);
    }

    public String getSizeSummary() {
        // Gives the same text as getFormattedSize.
        return getFormattedSize();
    }
}
