/*
 * Plays a playlist channel through MediaPlayerVideoView, with the same launch path and
 * PlayerActivity hooks as the Exo player activity. startPlayer saves the channel and playlist with
 * PlaylistController and opens the activity, adding an EPG program only for catch-up. onCreate
 * binds the views and the player, then routes the launch intent through onNewIntent.
 * resumePlayback sets the data source from the current channel or its catch-up URL, pausePlayback
 * freezes progress and stops, and onStop releases the player.
 */
package com.calrinor.iptv.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.iptvsharp.app.R;

import app.defaults.Playlist;

import app.player.ui.PlaylistModel;
import app.player.ui.PlaylistController;
import app.player.ui.PlayerActivity;
import app.player.ui.PlayerHost;
import app.player.ui.ProgramProgress;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;

import app.player.MediaPlayerVideoView;

import app.player2.PlaybackCallback;
import app.player2.BasePlayer;

import app.common.AppSettings;

import app.util2.DialogUtils;

public class ActivityMediaPlayer extends PlayerActivity implements PlayerHost, PlaybackCallback {
    public AspectRatioFrameLayout playerView;
    public MediaPlayerVideoView player;

    public static void startPlayer(Activity activity, PlaylistChannel itemChannel, Playlist playlist, ProgramEvent event) {
        PlaylistController.saveState(new PlaylistModel(itemChannel, playlist));
        Intent intent = new Intent(activity, ActivityMediaPlayer.class);
        if (null != event) intent.putExtra("catchup_epgprogram", event);
        // Results return to the caller under request code 777.
        activity.startActivityForResult(intent, 777);
    }

    @Override
    public void showMediaInfo() {
        // The dialog builder comes from DialogUtils, unlike the other two activities, which build
        // it with the player dialog style.
        AlertDialog.Builder builder = DialogUtils.createBuilder(this);
        builder.setTitle(R.string.lmp_media_info);
        builder.setMessage(player.getInfoText());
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

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void resumePlayback() {
        PlaylistChannel itemChannel = getPlaybackState().getCurrentChannel();
        // A null current channel skips loading, and only the screen flag below is still set.
        if (itemChannel != null) {
            itemChannel.markOpenedNow();
            // Unlike the Exo activity, this one passes only scale mode and headers, with no
            // buffer, language or user-agent settings.
            player.setScaleMode(itemChannel.getPlayerType());

            player.setHeaders(itemChannel.stream.getHeaders());

            // Catch-up is used only for dashboard channels in catch-up mode, with a URL built from
            // the program and its elapsed time. Both branches pass a null second argument, so no
            // ad tag is ever given.
            if (itemChannel.isOnDashboard() && getPlaybackState().isCatchupMode()) { // archive support
                ProgramProgress programProgress = getPlaybackState().getProgramProgress();
                player.setDataSource(Uri.parse(itemChannel.buildCatchupUrl(programProgress.getProgram(), programProgress.getElapsed())), null);
            } else {
                player.setDataSource(Uri.parse(itemChannel.stream.url), null);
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
        // This activity returns three, against four in the Exo activity.
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediaplayer);

        playerView = findViewById(R.id.player_view);
        playerView.setKeepScreenOn(true);
        loadingView = findViewById(R.id.loading);
        errorView = findViewById(R.id.error);
        numberOverlay = findViewById(R.id.container_numberchannel);
        channelNumberText = findViewById(R.id.numberchannel);
        keyHintView = findViewById(R.id.confirm);
        contentOverlay = findViewById(R.id.time);

        View v = findViewById(R.id.player_root);
        v.setOnTouchListener(createGestureListener());
        initSwipeOption(v);

        player = new MediaPlayerVideoView(this);
        player.attachVideoView(playerView);
        player.setStateListener(this);
        // onRenderReset is called after the view is attached and the listener is set, and before
        // onNewIntent hands the launch intent to playProgram or showChannel.
        player.onRenderReset();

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
        // In picture-in-picture the window stays visible, so nothing is paused or stopped.
        if (isInPip(this)) return;
        // A player that is buffering is paused; in every other state it is stopped.
        if (player.isBuffering()) {
            player.pause();
        } else {
            player.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is released on each stop, not on destroy.
        player.releasePlayer();
    }
}
