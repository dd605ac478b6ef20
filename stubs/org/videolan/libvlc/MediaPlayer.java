// Stand-in for LibVLC (org.videolan.android:libvlc-all): its native library cannot load here (the
// real LibVLC constructor calls System.exit when it is missing). Only the members the app calls;
// it renders and plays nothing and sends no player events.
package org.videolan.libvlc;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    private Media media;
    private EventListener listener;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
    }

    public void stop() {
    }

    public void release() {
    }

    /**
     * displayManager is LibVLC's DisplayManager; the app passes null.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles, boolean textureView) {
    }

    public void detachViews() {
    }

    /**
     * Ignored; LibVLC's rescales the video.
     */
    public void setVideoScale(ScaleType type) {
    }

    public TrackDescription[] getAudioTracks() {
        return null;
    }

    public TrackDescription[] getVideoTracks() {
        return null;
    }

    public TrackDescription[] getSpuTracks() {
        return null;
    }

    /**
     * Always false, whatever the index; LibVLC's selects the track and returns whether it did.
     */
    public boolean setAudioTrack(int index) {
        return false;
    }

    public boolean setVideoTrack(int index) {
        return false;
    }

    public boolean setSpuTrack(int index) {
        return false;
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    public enum ScaleType {
        SURFACE_BEST_FIT,
        SURFACE_FIT_SCREEN,
        SURFACE_FILL,
        SURFACE_16_9,
        SURFACE_4_3,
        SURFACE_ORIGINAL
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int PositionChanged = 0x10c;
        public static final int Vout = 0x112;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
