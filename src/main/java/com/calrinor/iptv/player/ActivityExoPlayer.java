/*
 * Plays a playlist channel with an ExoVideoPlayer inside the shared PlayerActivity screen.
 * startPlayer stores the channel and playlist through PlaylistController and launches the
 * activity, adding an EPG program only for catch-up. onCreate wires the layout views and the
 * player, then runs onNewIntent, which picks either catch-up playback of that program or plain
 * channel display. resumePlayback and pausePlayback load and stop the stream using the current
 * channel and program progress from getPlaybackState. The lifecycle methods pause, stop or destroy
 * the player.
 */
package com.calrinor.iptv.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.ui.PlayerView;

import com.iptvsharp.app.R;

import app.defaults.Playlist;

import app.player.ui.PlaylistModel;
import app.player.ui.PlaylistController;
import app.player.ui.PlayerActivity;
import app.player.ui.PlayerHost;
import app.player.ui.ProgramProgress;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;

import app.player.ExoVideoPlayer;

import app.player2.PlaybackCallback;
import app.player2.BasePlayer;

import app.common.AppSettings;

import app.ads.AdFrequencyManager;

public class ActivityExoPlayer extends PlayerActivity implements PlayerHost, PlaybackCallback {
    public PlayerView playerView;
    public ExoVideoPlayer player;

    /**
     * The caller receives the result under request code 777. Without an event, the player opens in
     * plain channel mode.
     */
    public static void startPlayer(Activity activity, PlaylistChannel itemChannel, Playlist playlist, ProgramEvent event) {
        PlaylistController.saveState(new PlaylistModel(itemChannel, playlist));
        Intent intent = new Intent(activity, ActivityExoPlayer.class);
        if (null != event) intent.putExtra("catchup_epgprogram", event);
        activity.startActivityForResult(intent, 777);
    }

    @Override
    public void showMediaInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialogPlayer);
        builder.setTitle(R.string.lmp_media_info);
        builder.setMessage(player.getDebugInfo());
        builder.setPositiveButton(R.string.lmp_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create();
        builder.show();
    }

    @Override
    public BasePlayer getPlayer() {
        return player;
    }

    /**
     * The VAST ad tag to play before the stream, or null when no ad is due.
     */
    public String getAdTagUrl() {
        return AdFrequencyManager.resolveVastUrl();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void resumePlayback() {
        // With no current channel nothing is loaded, and only the keep-screen-on flag below is
        // set.
        PlaylistChannel itemChannel = getPlaybackState().getCurrentChannel();
        if (itemChannel != null) {
            itemChannel.markOpenedNow();
            player.setScaleMode(itemChannel.getPlayerType());
            player.setQuality(AppSettings.getPlayerExoBuffer());
            player.setHeaders(itemChannel.stream.getHeaders());

            final String lang = LocaleUtils.getLocale(this).getLanguage();

            // Each track type gets the device locale's language only when its setting is on, and
            // null otherwise; for example, a German locale with the audio preference on and the
            // text preference off passes ("de", null).
            player.setPreferredLanguages(AppSettings.isPreferedLangAudio() ? lang : null,
                    (!AppSettings.isPreferedLangText()) ? null : lang);

            player.setUserAgent(itemChannel.stream.getUserAgent());

            // Catch-up applies only to dashboard channels in catch-up mode. Their URL is rebuilt
            // from the program and its elapsed time, and no ad tag is passed, so an ad can only
            // precede the live branch.
            if (itemChannel.isOnDashboard() && getPlaybackState().isCatchupMode()) { // archive support
                ProgramProgress programProgress = getPlaybackState().getProgramProgress();
                player.loadUri(Uri.parse(itemChannel.buildCatchupUrl(programProgress.getProgram(), programProgress.getElapsed())), null);
            } else {
                player.loadUri(Uri.parse(itemChannel.stream.url), getAdTagUrl());
            }
        }

        playerView.setKeepScreenOn(true);
    }

    @Override
    public void pausePlayback() {
        // Progress is saved before stop(): freezeProgress holds the position, and with a program it
        // stays on the clock, so playback resumes from there as catch-up.
        getPlaybackState().freezeProgress();
        if (getPlaybackState().getCurrentProgram() != null) {
            getPlaybackState().getProgramProgress().setUsesClock(true);
        }

        player.stop();
        playerView.setKeepScreenOn(!AppSettings.isPlayerSleepOnPause());
    }

    @Override
    public int getMaxChannelDigits() {
        // Returns four here, where the media player and VLC activities return three.
        return 4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exoplayer);
        playerView = findViewById(R.id.player_view);
        loadingView = findViewById(R.id.loading);
        errorView = findViewById(R.id.error);
        numberOverlay = findViewById(R.id.container_numberchannel);
        channelNumberText = findViewById(R.id.numberchannel);
        keyHintView = findViewById(R.id.confirm);
        contentOverlay = findViewById(R.id.time);
        playerView.setKeepScreenOn(true);

        View v = findViewById(R.id.player_root);
        v.setOnTouchListener(createGestureListener());
        initSwipeOption(v);

        // The player exists and listens before onNewIntent below passes the launch intent to
        // playProgram or showChannel.
        player = new ExoVideoPlayer(this);
        player.attachPlayerView(playerView);
        player.setStateListener(this);

        onNewIntent(getIntent());
        setupFadingImage(findViewById(R.id.close));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the one the activity was started with.
        setIntent(intent);
        if (intent.hasExtra("catchup_epgprogram")) {
            ProgramEvent program = (ProgramEvent) intent.getSerializableExtra("catchup_epgprogram");
            playProgram(getPlaybackState().getCurrentChannel(), program, true);
        } else {
            showChannel(getPlaybackState().getCurrentChannel(), false, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In picture-in-picture the activity is paused but still visible, so playback is left
        // running.
        if (isInPip(this)) return;
        // Content with a valid duration is only paused, which keeps its position; in any other
        // case the player is stopped.
        if (player.hasValidDuration()) {
            player.pause();
        } else {
            player.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DeviceInfo.setSystemBarsVisible(this, playerView, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is destroyed in onStop, whereas the VLC activity only detaches its view
        // there.
        player.destroy();
    }
}
