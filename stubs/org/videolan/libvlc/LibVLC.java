// Stand-in for LibVLC (org.videolan.android:libvlc-all): its native library cannot load here (the
// real LibVLC constructor calls System.exit when it is missing). Only the members the app calls;
// it renders and plays nothing and sends no player events.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    /**
     * The options are ignored here.
     */
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
