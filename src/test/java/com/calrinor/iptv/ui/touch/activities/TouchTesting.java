package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.database.DatabaseManager;
import app.defaults.PlayerSetting;
import app.defaults.Playlist;
import app.model.PlaylistChannel;
import app.model.ProgramReminder;

/** Shared by the touch-screen tests. */
final class TouchTesting {

    private TouchTesting() {
    }

    /** Runs a database call off the main thread, as Room wants, and returns its result. */
    static <T> T db(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a playlist and its channels as the channel loader does. */
    static ProgramReminder storePlaylist(String name, PlaylistChannel... channels) {
        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = name;
        playlist.channel.url = "/" + name + ".m3u";
        playlist.channelRef = PlayerSetting.of("internal_exo");
        return db(() -> {
            DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist);
            DatabaseManager.getDatabase().channelDao().replaceChannels(playlist.getId(), new Playlist(Arrays.asList(channels)));
            return playlist;
        });
    }

    static PlaylistChannel channel(String name) {
        return new PlaylistChannel.Builder().name(name).build();
    }

    /** Idles the main looper until done, while the app's background tasks run. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
