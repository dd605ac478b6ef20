// Stand-in for building a Cronet engine (media3 CronetUtil.buildCronetEngine). No Cronet provider
// exists on this machine, so it reports no engine and callers fall back to the default HTTP stack.
package app.cronet;

import android.content.Context;

import org.chromium.net.CronetEngine;

public final class CronetEngineFactory {

    /**
     * The context is unused here; CronetUtil searches for Cronet providers with it.
     */
    public static CronetEngine createEngine(Context context) {
        return null;
    }
}
