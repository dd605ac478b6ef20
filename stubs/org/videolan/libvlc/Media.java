// Stand-in for LibVLC (org.videolan.android:libvlc-all): its native library cannot load here (the
// real LibVLC constructor calls System.exit when it is missing). Only the members the app calls;
// it renders and plays nothing and sends no player events.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
    public final Uri uri;
    public final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    /**
     * Only recorded in the public options list, which LibVLC's Media lacks.
     */
    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }
}
