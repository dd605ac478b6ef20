/*
 * Adds an options hook that does nothing by default and reports manifest parsing as enabled,
 * unless a subclass overrides either.
 */
package app.glide.config;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class IndexedEntry extends ConfigModule {
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    public boolean isManifestParsingEnabled() {
        return true;
    }
}
