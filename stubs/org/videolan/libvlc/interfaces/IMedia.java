// Stand-in for LibVLC (org.videolan.android:libvlc-all): its native library cannot load here (the
// real LibVLC constructor calls System.exit when it is missing). Only the members the app calls;
// it renders and plays nothing and sends no player events.
package org.videolan.libvlc.interfaces;

public interface IMedia {

    /**
     * Unlike LibVLC's, this has no frameRateDen or other Track fields.
     */
    class VideoTrack {
        public String codec;
        public int width;
        public int height;
        public int frameRateNum;
    }
}
