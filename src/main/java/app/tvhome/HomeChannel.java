/*
 * Collects a TV-provider channel row in ContentValues through a fluent Builder and hands out
 * copies for provider calls. Each setter fills one TvContract.Channels column, and a column whose
 * setter was never called is absent from the values.
 */
package app.tvhome;

import android.content.ContentValues;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * A channel row of the TV home-screen provider.
 */
public final class HomeChannel {

    private final ContentValues values = new ContentValues();

    public ContentValues toContentValues() {
        // Returns a copy, so a caller that adds columns to the result does not change this
        // channel.
        return new ContentValues(values);
    }

    public static final class Builder {
        private final HomeChannel channel = new HomeChannel();

        public Builder setDisplayName(String name) {
            channel.values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, name);
            return this;
        }

        public Builder setDescription(String description) {
            channel.values.put(TvContract.Channels.COLUMN_DESCRIPTION, description);
            return this;
        }

        /** e.g. TvContract.Channels.TYPE_PREVIEW ("TYPE_PREVIEW"). */
        public Builder setType(String type) {
            channel.values.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri uri) {
            // A null Uri is stored as an explicit null column. That differs from never calling the
            // setter, which leaves the column out.
            channel.values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public HomeChannel build() {
            // Returns the same instance every time, so setter calls made on the builder afterwards
            // still change a channel already built.
            return channel;
        }
    }
}
