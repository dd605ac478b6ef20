/*
 * registerComponents does nothing unless a subclass overrides it to add Glide components.
 */
package app.glide.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class ConfigModule {
    public void registerComponents(Context context, Glide glide, Registry registry) { }
}
