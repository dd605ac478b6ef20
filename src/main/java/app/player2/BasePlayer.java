/*
 * Holds player settings and routes state changes. pause and stop go through setState, which writes
 * the PlaybackSnapshot and then notifies the PlaybackCallback. isPlaying, isPaused, isLoading and
 * isActive read that snapshot back. Subclasses supply the track menus, position, duration and
 * capability checks. Static helpers build single-choice dialogs, and showScaleModeDialog lists the
 * ScaleMode labels.
 */
package app.player2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import app.player.StringIds;

/**
 * Shared player state: languages, headers, scale mode and quality, plus a snapshot whose state drives
 * isPlaying, isPaused and isLoading.
 */
public abstract class BasePlayer {
    public Context context;
    /**
     * Optional; when it is null, state changes update only the snapshot.
     */
    public PlaybackCallback stateListener;
    /**
     * Both languages stay null until setPreferredLanguages is called.
     */
    public String preferredAudioLanguage = null;
    public String preferredTextLanguage = null;

    /**
     * Raw HashMap that stays null until setHeaders is called.
     */
    public HashMap headers;
    public ScaleMode scaleMode;
    public PlaybackSnapshot playbackSnapshot;

    public QualityLevel quality;
    public String userAgent;


    public BasePlayer(Context context) {
        this.context = context;
        // A fixed desktop browser user agent; nothing in this class reassigns it.
        this.userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:109.0) Gecko/20100101 Firefox/118.0";
        // A new snapshot starts in pause, so a fresh player reports isPaused true and isActive
        // false.
        this.playbackSnapshot = new PlaybackSnapshot();
        this.scaleMode = ScaleMode.getDefaultMode();
        this.quality = QualityLevel.getDefaultQuality();
    }

    public abstract void showAudioTracks(Activity activity);

    public abstract void showTextTracks(Activity activity);

    public abstract void showVideoTracks(Activity activity);


    public abstract long getCurrentPosition();

    public abstract String getPlayerName();

    public abstract long getDuration();

    public abstract boolean canSelectTextTrack();

    public abstract boolean canSelectVideoTrack();

    public abstract boolean hasMediaInfo();

    // player state
    public abstract boolean isBuffering();

    public abstract boolean canSelectAudioTrack();

    /**
     * onReset and onProgress are empty hooks for subclasses to override.
     */
    public void onReset() {
    }

    public void onProgress(long currentPosition) {
    }


    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public PlaybackSnapshot getPlaybackSnapshot() {
        return playbackSnapshot;
    }

    public QualityLevel getQuality() {
        return quality;
    }

    public void setPreferredLanguages(String audio, String text) {
        this.preferredAudioLanguage = audio;
        this.preferredTextLanguage = text;
    }



    public void setQuality(QualityLevel quality) {
        this.quality = quality;
    }

    public void stop() {
        setState(PlayState.stop);
    }

    public void setStateListener(PlaybackCallback stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isPlaying() {
        return playbackSnapshot.getState() == PlayState.play;
    }

    public boolean isPaused() {
        return playbackSnapshot.getState() == PlayState.pause;
    }

    /**
     * The snapshot is updated before the listener runs, so a listener that calls isPlaying or
     * isPaused already sees the new state.
     */
    public void setState(PlayState state) {
        playbackSnapshot.setState(state);
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * True only for play or loading; pause, stop, prepare, error and idle all count as inactive.
     */
    public boolean isActive() {
        return isPlaying() || isLoading();
    }

    /**
     * Stores the mode on the player only; playbackSnapshot.scaleMode is not touched.
     */
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void pause() {
        setState(PlayState.pause);
    }

    public boolean isLoading() {
        return playbackSnapshot.getState() == PlayState.loading;
    }

    public void setHeaders(HashMap headers) {
        this.headers = headers;
    }

    /**
     * Null-safe equality: two nulls are equal, a single null is not, and otherwise equals decides.
     */
    public static boolean objectsEqual(Object obj1, Object obj2) {
        if (obj1 == null && obj2 == null) {
            return true;
        }

        if (obj1 != null && obj2 != null) {
            return obj1.equals(obj2);
        }

        return false;
    }

    public interface OptionSelectListener {

        void onOptionSelected(int pos, String value);

        void onCancel();
    }


    public static final AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static void showSingleChoiceDialog(final Context context, String title, final String[] items, int selectedIndex, final OptionSelectListener listener) {
        AlertDialog.Builder builder = createDialogBuilder(context);
        builder.setTitle(title);
        // Picking an item closes the dialog and reports its index and label; for example, which 2
        // gives items[2].
        builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                listener.onOptionSelected(which, items[which]);
            }
        });
        // Only this button reaches onCancel. A back press or an outside touch closes the dialog
        // without calling the listener.
        builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
                dialog.cancel();
            }
        });

        builder.create();
        builder.show();
    }

    public static void showScaleModeDialog(Context context, String title,
                                           ScaleMode curMode, OptionSelectListener listener) {
        // Preselects curMode.ordinal(), which matches the label order from ScaleMode.getLabels, so
        // the reported pos maps back through ScaleMode.fromIndex.
        showSingleChoiceDialog(context, title, ScaleMode.getLabels(context), curMode.ordinal(), listener);
    }


}
