/*
 * Collects a preview program's TvContract.PreviewPrograms columns in ContentValues through a
 * fluent Builder, then hands out a copy to insert under the preview-program address. A column is
 * present only if its setter was called. build returns the object the builder keeps editing.
 */
package app.tvhome;

import android.content.ContentValues;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * A preview program (a tile of a home-screen channel) of the TV home-screen provider.
 */
public final class HomeProgram {

    private final ContentValues values = new ContentValues();

    public ContentValues toContentValues() {
        // Returns a copy, so changes made to the result do not reach this program.
        return new ContentValues(values);
    }

    public static final class Builder {
        private final HomeProgram program = new HomeProgram();

        /** The channel row the program belongs to. */
        public Builder setChannelId(long channelId) {
            program.values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setTitle(String title) {
            program.values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            program.values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            // A null Uri is stored as an explicit null, so the column is cleared rather than left
            // out.
            program.values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        /** The app link the tile opens. */
        public Builder setIntentUri(Uri uri) {
            // As with the poster, a null Uri is written as a null column.
            program.values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        /** One of TvContract.PreviewPrograms.TYPE_*. */
        public Builder setType(int type) {
            program.values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        /** One of TvContract.PreviewPrograms.ASPECT_RATIO_*. */
        public Builder setAspectRatio(int ratio) {
            program.values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return this;
        }

        public Builder setVideoUri(Uri uri) {
            // A null Uri is written as a null column.
            program.values.put(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setLive(boolean live) {
            // The column is an integer flag: true is stored as 1, false as 0.
            program.values.put(TvContract.PreviewPrograms.COLUMN_LIVE, live ? 1 : 0);
            return this;
        }

        /** A count shown with the tile (the provider's interaction count). */
        public Builder setCountText(String count) {
            // Parses the text as a long: "1200" gives 1200. Null, or text such as "1.2K", throws
            // NumberFormatException before the column is set.
            program.values.put(TvContract.PreviewPrograms.COLUMN_INTERACTION_COUNT, Long.parseLong(count));
            return this;
        }

        public HomeProgram build() {
            // Returns the same instance, not a snapshot.
            return program;
        }
    }
}
