// Stand-in for LibVLC (org.videolan.android:libvlc-all): its native library cannot load here (the
// real LibVLC constructor calls System.exit when it is missing). Only the members the app calls;
// it renders and plays nothing and sends no player events.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {

    /**
     * Inflates no video surfaces, unlike LibVLC's layout.
     */
    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
