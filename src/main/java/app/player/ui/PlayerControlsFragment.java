/*
 * Shows an overlay of playback controls over the player: a top strip with channel icon, number,
 * name, weekday and current program, and a bottom bar with panels for program detail, catch-up
 * previous/next and a seek bar. The host is captured in onAttach as PlayerHost, and onCreate,
 * onCreateView and onViewCreated then read its player, bind every view and play the intro
 * slide-in. When that slide-in ends, the fragment starts observing the EPG cache. Each change
 * flows through updateProgramDisplay, then startPlaybackAt, then applyPlayback, which stores the
 * program window and shows or hides the panels. A once-a-second progress timer, an optional
 * auto-hide timer and the userSeeking flag share state across these paths.
 */
package app.player.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.widgets.IconChannelView;

import app.callback2.ValueCallback;
import app.cast.BaseCastActivity;
import app.common.AppSettings;
import app.dialog.PlayerSelectDialog;
import app.epg.ChannelNameIndex;
import app.epg.ProgramWindow;
import androidx.lifecycle.Observer;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.player2.BasePlayer;
import app.player2.PlayState;
import app.player2.ScaleMode;
import app.display.DrawableLoader;
import app.urlcheck.DelayedAction;
import app.urlcheck.TimedAction;
import app.util2.AndroidUtils;
import app.util2.DeviceInfo;
import app.util2.TimeUtils;
import app.util2.VideoPlayerUtils;
import app.util2.ViewUtils;

/**
 * Key handling overrides a hook of SeekAcceleratingFragment and uses its scaledSeekStep, which
 * turns the key repeat count and the seek bar maximum into a step size.
 */
public class PlayerControlsFragment extends SeekAcceleratingFragment implements View.OnClickListener {

    public View controlsContainer;
    public View infoContainer;
    public View progressContainer;
    /**
     * Last program shown in the top strip; updateProgramDisplay compares it with sameRange to
     * decide whether to rebuild the panels, and null forces a rebuild.
     */
    public ProgramEvent currentProgramInfo;
    public TextView programDescription;
    /**
     * Channel whose icon was last loaded, so updateChannelInfo can skip reloading the icon when
     * the channel has not changed.
     */
    public PlaylistChannel lastChannel;
    public View catchupContainer;

    public BasePlayer player;
    public PlayerHost controller;

    /**
     * Created in onCreateView only when the auto-close setting is above zero, so it stays null
     * otherwise and every caller checks it first.
     */
    public DelayedAction hideTimer;

    /**
     * True while the seek bar holds focus; arrow and media keys then seek, and the progress timer
     * stops overwriting the bar.
     */
    public boolean userSeeking;
    /**
     * Pixel sizes read in onCreate and used as translation distances by the slide-in and slide-out
     * animations.
     */
    public int infoHeight;
    public int bottomOffset;
    public int progressHeight;
    public int catchupHeight;
    public TextView programDetail;
    public View detailContainer;
    public View pipButton;
    public TextView timeStart;
    public TextView timeEnd;


    public TextView programTitle;
    public View programInfoContainer;

    public TextView lineTitle;
    public TextView lineDesc;
    public IconChannelView channelIcon;
    public TextView dayLabel;
    public TextView signState;

    public SeekBar progressBar;
    public ImageView bookmarksButton;

    public TextView catchupPrevTime;
    public TextView catchupPrevTitle;
    public TextView catchupNextTime;
    public TextView catchupNextTitle;
    public View catchupPrevTimeSign;
    public View catchupNextTimeSign;
    public View catchupNextContainer;
    public View catchupPrevContainer;
    public TextView timePlay;
    public View liveButton;
    public ImageView playPauseButton;
    public View channelNextButton;
    public View channelPrevButton;

    public View rootView;
    /**
     * Fires once a second to move the seek bar and the elapsed-time label; started, triggered,
     * stopped and reset from several methods.
     */
    public TimedAction progressTimer;


    public static PlayerControlsFragment newInstance() {
        return new PlayerControlsFragment();
    }

    // Left/rewind and right/fast-forward move the seek bar while it has focus.
    @Override
    public boolean handleKeyEvent(android.view.KeyEvent event) {
        // Returns false while detached so the event goes to other handlers.
        if (!isAdded()) return false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // Any key press pushes back auto-hide by scheduling the hide timer again.
                cancelHideTimer();
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        if (userSeeking) {
                            // Example: progress 5000 with a step of 3000 gives 2000; a step of
                            // 7000 gives -2000, which is clamped to 0.
                            int value = progressBar.getProgress() - scaledSeekStep(event.getRepeatCount(), progressBar.getMax());
                            if (value < 0) value = 0;
                            // The bar moves only when seekTo forwards the seek; if it refuses, the
                            // key is still consumed but the bar stays put.
                            if (seekTo(value)) progressBar.setProgress(value);
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        if (userSeeking) {
                            int value = progressBar.getProgress() + scaledSeekStep(event.getRepeatCount(), progressBar.getMax());
                            // Clamped to the bar maximum the same way the left branch clamps to 0.
                            if (value > progressBar.getMax()) value = progressBar.getMax();
                            if (seekTo(value)) progressBar.setProgress(value);
                            return true;
                        }
                        break;
                }
                break;
        }
        // Key-up events, other keys and arrows pressed while the bar lacks focus return false, so
        // normal D-pad focus movement still works.
        return false;
    }

    @Override
    public void refreshUi() {
        // In live mode the live label shows and the back-to-live button
        // hides.
        if (controller.getPlaybackState().isLiveMode()) {
            // Label text and back-to-live visibility both come from the live-mode flag, so they
            // always change together.
            signState.setText(R.string.live);
            liveButton.setVisibility(View.GONE);
        } else {
            signState.setText(R.string.catchup);
            liveButton.setVisibility(View.VISIBLE);
        }

        signState.setVisibility(View.VISIBLE);
        // The picture-in-picture button shows only when the device supports it, the activity is
        // not already in that mode and the idle queue's value is PlayState.play.
        pipButton.setVisibility(DeviceInfo.supportsPictureInPicture(getActivity()) && !getActivity().isInPictureInPictureMode() && controller.getPlaybackState().getIdleQueue().getValue() == PlayState.play ? View.VISIBLE : View.GONE);
        if (player != null) {
            // Shows the pause icon while the player is active and the play icon otherwise, so the
            // button shows the action a click would take.
            Drawable drawable = DrawableLoader.Images.getDrawable(getActivity(), player.isActive() ? R.drawable.ic_player_action_pause : R.drawable.ic_player_action_play);
            playPauseButton.setImageDrawable(drawable);
        }
    }


    @SuppressWarnings("all")
    public final void fadeBackground(final View view, boolean in) {
        if (view.getBackground() != null) {
            view.clearAnimation();
            ValueAnimator anim = ValueAnimator.ofFloat(in ? 0 : 255, in ? 255 : 0);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(450);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    view.getBackground().setAlpha((int) alpha);
                }
            });
            anim.start();
        }
    }

    public final void cancelHideTimer() {
        // Calls schedule rather than cancel, so each interaction restarts the auto-hide countdown
        // instead of stopping it.
        if (hideTimer != null) hideTimer.schedule();
    }

    /**
     * Builds the program window around a time for the current channel and hands it to
     * applyPlayback.
     */
    public void startPlaybackAt(final long currentTimeMillis) {
        final PlaylistChannel channel = getCurrentChannel();
        Long offsetHint = controller.getPlaybackState().getScheduleModel().findChannelMapping(channel.channelKey);
        // When the schedule model maps the channel key to an offset, neighbors load
        // asynchronously; a non-empty window is applied as is, an empty one falls back to
        // startPlayback, and a null result changes nothing.
        if (offsetHint != null) {
            ProgramWindow.loadNeighbors(offsetHint, currentTimeMillis, new ValueCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        ProgramWindow data = (ProgramWindow) result;
                        if (!data.isEmpty()) {
                            applyPlayback(data);
                        } else {
                            startPlayback(channel, currentTimeMillis);
                        }
                    }
                }
            });
        } else {
            startPlayback(channel, currentTimeMillis);
        }
    }

    public final void startPlayback(PlaylistChannel channel, long currentTimeMillis) {
        // Builds the window locally from the time, the channel's catch-up window start and the
        // current time.
        ProgramWindow data = ProgramWindow.around(currentTimeMillis, channel.catchupWindowStart(), BaseApplication.getCurrentTime());
        // Sets the current program on the progress model before applyPlayback, so
        // updateProgressBar reads a duration that matches this window.
        controller.getPlaybackState().getProgramProgress().setProgram(data.current);
        applyPlayback(data);
    }

    /**
     * Hides the three panels, then slides the info strip up by its height and the controls down to
     * the screen height, off screen.
     */
    public final void hideControls() {
        hideDetailPanel();
        hideCatchupPanel();
        hideProgressPanel();

        infoContainer.animate().setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .translationY(-infoHeight)
                .start();


        controlsContainer.animate().setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .translationY(DeviceInfo.getScreenHeight())
                .start();
    }

    public final void hideCatchupPanel() {
        // Only a fully shown panel animates; since translationYBy is relative, repeated calls on a
        // hidden panel would otherwise push it further each time.
        if (catchupContainer.getAlpha() == 1) {
            catchupContainer.clearAnimation();
            catchupContainer.animate().setDuration(150).translationYBy(catchupHeight).alpha(0f)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> PlayerControlsFragment.this.hideProgressPanel())
                    .start();
        }
    }


    public final void hideDetailPanel() {
        // Same guard as the other panels, fading only the alpha with no translation.
        if (detailContainer.getAlpha() == 1) {
            detailContainer.clearAnimation();
            detailContainer.animate().setDuration(300)
                    .setInterpolator(new AccelerateInterpolator())
                    .alpha(0f).start();
        }
    }

    public final void hideProgressPanel() {
        // Moves down by its own height while fading out; showProgressPanel resets the absolute
        // position before moving it back up.
        if (progressContainer.getAlpha() == 1) {
            progressContainer.clearAnimation();
            progressContainer.animate().setDuration(150).translationYBy(progressHeight).alpha(0f)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }


    public final PlayerActivity getHostCallback() {
        // Assumes the host activity is a PlayerActivity; the cast fails for any other host.
        return (PlayerActivity) getActivity();
    }

    public final int getNavBarOffset() {
        Configuration c = getActivity().getResources().getConfiguration();
        // The navigation bar height is added to the bottom offsets only in portrait; every other
        // orientation gets 0.
        if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return AndroidUtils.getNavigationBarHeight(getContext());
        } else return 0;
    }

    public boolean isSeekable() {
        // Seeking is allowed only while the playback state reports some active playback; this
        // drives the seek bar thumb, its focus and its touch handling.
        return controller.getPlaybackState().isAnyPlaybackActive();
    }

    public PlaylistChannel getCurrentChannel() {
        return controller.getPlaybackState().getCurrentChannel();
    }


    public final void clearPlayback() {
        // A null window makes applyPlayback hide every panel and stop the progress timer.
        applyPlayback(null);
    }

    public final void showDetailPanel() {
        // Shown only from fully transparent, so calls while it is already visible do nothing.
        if (detailContainer.getAlpha() == 0) {
            detailContainer.clearAnimation();
            detailContainer.animate().setDuration(300)
                    .setInterpolator(new AccelerateInterpolator())
                    .alpha(1f).start();
        }
    }

    public final void showProgressPanel() {
        if (progressContainer.getAlpha() == 0) {
            progressContainer.clearAnimation();
            // The start position is set absolutely, so it never drifts. Example: screen 1920,
            // bottomOffset 200, progressHeight 60 and no nav bar start at 1720 and end at 1660.
            progressContainer.setTranslationY(DeviceInfo.getScreenHeight() - bottomOffset);
            progressContainer.animate().setDuration(150).translationYBy(-progressHeight - getNavBarOffset()).alpha(1f)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    public void switchToLive() {
        // Previews the current channel, which here acts as the return to live.
        controller.previewChannel(getCurrentChannel(), false);
    }

    public boolean seekTo(final long seekPoint) {
        // Refreshes the labels first, so the live or catch-up sign is current even when the seek
        // is refused.
        refreshUi();
        ProgramEvent p = controller.getPlaybackState().getCurrentProgram();
        // The seek goes to the controller only when there is a current program and isOlderThan
        // accepts the point; the return value tells key handling whether to move the bar.
        if (p != null && p.isOlderThan(seekPoint)) {
            controller.seekTo(seekPoint);
            return true;
        }
        return false;
    }

    public void updateDateLabel() {
        // The weekday of the current time, shown in upper case.
        dayLabel.setText(TimeUtils.formatWeekday(BaseApplication.getCurrentTime()).toUpperCase());
    }


    public void observeChannelData() {
        // Bound to the view lifecycle owner, so LiveData stops delivering once the view is
        // destroyed; it is first called when the intro animation ends.
        controller.getPlaybackState().getScheduleModel().getEpgCache().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                onNowPlayingChanged((ChannelNameIndex) value);
            }

            public void onNowPlayingChanged(ChannelNameIndex value) {
                updateProgramDisplay(value);

            }
        });
    }

    /**
     * With toggle false it only syncs the icon with the stored flag; with true it flips the
     * bookmark, saves it asynchronously, then updates the icon. It does nothing while detached or
     * without a channel.
     */
    public final void toggleBookmark(boolean toggle) {
        final PlaylistChannel channel = getCurrentChannel();
        if (isAdded()) {
            if (channel != null) {
                if (toggle) {
                    channel.localBookmark = !channel.localBookmark;
                    channel.saveAsync();
                }
                bookmarksButton.setImageDrawable(DrawableLoader.Images.getDrawable(getActivity(), channel.localBookmark ? R.drawable.ic_player_action_bookmarks_on : R.drawable.ic_player_action_bookmarks_off));
            }
        }
    }

    public final void updateProgressBar(ProgramEvent program) {
        if (isAdded()) {
            final FragmentActivity activity = getActivity();
            // Only a seekable stream gets a thumb and focus, so the D-pad cannot land on the bar
            // otherwise and userSeeking stays false.
            if (isSeekable()) {
                Drawable d = ContextCompat.getDrawable(activity, R.drawable.player_seekbar_thumb);
                progressBar.setThumb(d);
                // The thumb's bounds are set to its intrinsic size so it draws at its natural
                // size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                progressBar.setFocusable(true);
                progressBar.setFocusableInTouchMode(true);
            } else {
                progressBar.setThumb(null);
                progressBar.setFocusable(false);
                progressBar.setFocusableInTouchMode(false);
            }

            // Start and end labels are skipped for a null program and keep their earlier text.
            if (program != null) {
                timeStart.setText(TimeUtils.formatHourMinute(program.startTime));
                timeEnd.setText(TimeUtils.formatHourMinute(program.endTime));
            }
            final ProgramProgress playing = controller.getPlaybackState().getProgramProgress();
            // The maximum is the progress model's duration cast to int, which the timer then fills
            // with elapsed values on the same scale.
            progressBar.setMax((int) playing.getDuration());
            // Triggers the timer so the bar updates at once instead of waiting for the next tick.
            progressTimer.trigger();
        }
    }

    public void updateChannelInfo(ChannelNameIndex epg) {
        updateDateLabel();
        final PlaylistChannel channel = getCurrentChannel();
        // The icon reloads only on a real channel change, judged by isSameChannel, which saves an
        // image load on each EPG update.
        if (channel != null && !channel.isSameChannel(lastChannel)) {
            channelIcon.loadChannel(channel.getNameOrTitle(), channel.resolveIcon(epg));
            channelIcon.invalidate();
        }
        // Stored even when null, so the next non-null channel always loads its icon.
        lastChannel = channel;
    }


    public final void reloadCurrent() {
        final PlaybackController playback = controller.getPlaybackState();
        // Rebuilds the channel strip, then reruns the program display on the EPG cache's current
        // value; called after each action that changes what is playing.
        refreshUi2();
        updateProgramDisplay(playback.getScheduleModel().getEpgCache().getValue());
    }

    public final void animateIntro() {
        final int screenHeight = DeviceInfo.getScreenHeight();

        // The info strip starts one height above the top and the controls start at the screen
        // height, so both slide in from off screen.
        infoContainer.setTranslationY(-infoHeight);
        controlsContainer.setTranslationY(screenHeight);

        infoContainer.animate()
                .setDuration(300)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        controlsContainer.animate()
                .setDuration(300)
                .translationY(screenHeight - bottomOffset - getNavBarOffset())
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> PlayerControlsFragment.this.observeChannelData())
                .start();

    }

    public void updateProgramDisplay(ChannelNameIndex epg) {
        this.updateChannelInfo(epg);
        // In live mode, the program comes from the schedule for the current
        // channel; otherwise it is the item the player holds. Either may be null.
        ProgramEvent eventForPlayback = controller.getPlaybackState().isLiveMode() ? controller.getPlaybackState().getScheduleModel().findProgram(getCurrentChannel().channelKey) : controller.getPlaybackState().getCurrentProgram();
        // A null stored program always counts as changed, so with no program available each call
        // reruns the fallback path below.
        final boolean eventChanged = (currentProgramInfo == null || (!currentProgramInfo.sameRange(eventForPlayback)));
        if (eventChanged) {
            // In live mode the state is tuned to now before the labels refresh.
            if (controller.getPlaybackState().isLiveMode()) controller.getPlaybackState().tuneToNow();
            refreshUi();
            boolean programExists = false;
            if (eventForPlayback != null) {
                programExists = true;
                programTitle.setText(eventForPlayback.getTimeRange());
                programDescription.setText(eventForPlayback.subtitle);
                startPlaybackAt(eventForPlayback.startTime);
            } else {
                // With no program, the player position decides: inside the channel's catch-up
                // range a window is built around it, otherwise the panels are cleared.
                final long currentTime = controller.getPlaybackState().getPositionMs();
                if (getCurrentChannel().isInCatchupRange(currentTime)) {
                    startPlaybackAt(currentTime);
                } else {
                    clearPlayback();
                }
            }
            // The program block fades in when a program exists and fades out when none does.
            programInfoContainer.animate().setDuration(300)
                    .setInterpolator(new AccelerateInterpolator())
                    .alpha(programExists ? 1.0f : 0.0f)
                    .start();
        }
        // Stored even when null so the next call compares against what is now shown.
        currentProgramInfo = eventForPlayback;
    }

    public final void applyPlayback(ProgramWindow segment) {
        final PlaybackController playback = controller.getPlaybackState();
        // The window is stored on the playback state first; the catch-up click handlers read it
        // back through getDayList.
        playback.setDayList(segment);
        if (segment != null) {
            // The detail panel shows only when the current program has a non-empty description.
            if (segment.current != null && !TextUtils.isEmpty(segment.current.desc)) {
                programDetail.setText(segment.current.desc);
                showDetailPanel();
            } else {
                hideDetailPanel();
            }

            if (segment.previous != null) {
                catchupPrevContainer.setVisibility(View.VISIBLE);
                catchupPrevTime.setText(segment.previous.getTimeRange());
                catchupPrevTitle.setText(segment.previous.subtitle);
                // A row is shown whenever the neighbor exists, but its time sign, click listener
                // and focus follow isItemPlayable.
                boolean canPlay = playback.isItemPlayable(segment.previous);
                catchupPrevTimeSign.setVisibility(canPlay ? View.VISIBLE : View.GONE);
                setClickableEnabled(catchupPrevContainer, canPlay);
            } else {
                catchupPrevContainer.setVisibility(View.GONE);
            }

            if (segment.next != null) {
                catchupNextContainer.setVisibility(View.VISIBLE);
                catchupNextTime.setText(segment.next.getTimeRange());
                catchupNextTitle.setText(segment.next.subtitle);
                boolean canPlay = playback.isItemPlayable(segment.next);
                catchupNextTimeSign.setVisibility(canPlay ? View.VISIBLE : View.GONE);
                setClickableEnabled(catchupNextContainer, canPlay);
            } else {
                catchupNextContainer.setVisibility(View.GONE);
            }

            // The catch-up and progress panels are shown together when either neighbor row is
            // visible and hidden together when neither is.
            if (catchupNextContainer.getVisibility() == View.VISIBLE || catchupPrevContainer.getVisibility() == View.VISIBLE) {
                catchupContainer.setVisibility(View.VISIBLE);
                showCatchupPanel();
                showProgressPanel();

            } else {
                catchupContainer.setVisibility(View.GONE);
                hideCatchupPanel();
                hideProgressPanel();
            }
            // The seek bar refreshes from the current program on every non-null window, even when
            // the panels are hidden.
            updateProgressBar(segment.current);
        } else {
            hideDetailPanel();
            hideCatchupPanel();
            hideProgressPanel();
            // With no window, the elapsed label hides and the timer stops, so nothing updates a
            // bar that has no program.
            timePlay.setVisibility(View.GONE);
            progressTimer.stop();
        }
    }

    public void refreshUi2() {
        PlaylistChannel channel = getCurrentChannel();
        if (channel != null) {
            // Uses the default icon, not the EPG icon; updateChannelInfo later swaps in the EPG
            // icon when the channel changes.
            channelIcon.loadChannel(channel.getNameOrTitle(), channel.resolveIconDefault());
            // The icon tint follows whether playback is running.
            channelIcon.setIconTintEnabled(controller.getPlaybackState().isPlaybackRunning());
            channelIcon.invalidate();
            lineTitle.setText(String.valueOf(channel.channelNumber));
            lineDesc.setText(channel.getNameOrTitle());
            ViewUtils.enableMarquee(lineDesc);
        }
        updateDateLabel();
        // Passing false only syncs the bookmark icon.
        toggleBookmark(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement PlayerHost; it is stored here because onCreate reads the
            // player from it before any view exists.
            controller = (PlayerHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentPlayerControlsInterface");
        }
    }

    @Override
    public void onClick(final View v) {
        // Every click restarts the auto-hide countdown before it is handled.
        cancelHideTimer();
        switch (v.getId()) {
            case R.id.root:
                // A tap on the background closes the controls.
                removeSelf();
                break;
            case R.id.pip:
                // The controls are removed before the host enters picture-in-picture.
                removeSelf();
                getHostCallback().enterPip();
                break;

            case R.id.playpause:
                controller.togglePlayPause();
                break;
            case R.id.live:
                switchToLive();
                // Reloads the strip after previewing the channel, so the live sign and panels
                // follow the switch.
                reloadCurrent();
                break;
            case R.id.playlist:
                controller.openChannelList();
                break;

            case R.id.channel_prev:
                // Only a switch that reports success reloads; otherwise the strip keeps the
                // current channel.
                if (controller.switchToPreviousChannel(false)) reloadCurrent();
                break;
            case R.id.channel_next:
                if (controller.switchToNextChannel(false)) reloadCurrent();
                break;

            case R.id.info:
                controller.showMediaInfo();
                break;

            case R.id.bookmarks_local:
                toggleBookmark(true);
                break;

            case R.id.container_catchup_prev: {
                // Reads the window that applyPlayback stored, and plays the previous program only
                // when both exist.
                ProgramWindow datalist = controller.getPlaybackState().getDayList();

                if (datalist != null) {
                    if (datalist.previous != null) {
                        controller.playProgram(controller.getPlaybackState().getCurrentChannel(), datalist.previous, false);
                        reloadCurrent();
                    }
                }
                break;
            }

            case R.id.container_catchup_next: {
                // Mirrors the previous-program branch for the next program.
                ProgramWindow datalist = controller.getPlaybackState().getDayList();
                if (datalist != null) {
                    if (datalist.next != null) {
                        controller.playProgram(controller.getPlaybackState().getCurrentChannel(), datalist.next, false);
                        reloadCurrent();
                    }
                }

                break;
            }
            case R.id.aspect: {
                BasePlayer.showScaleModeDialog(getActivity(), getString(R.string.lmp_aspect), player.getScaleMode(), new BasePlayer.OptionSelectListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOptionSelected(int value, String menuTitle) {
                        // The chosen index becomes a ScaleMode applied to the player, then stored
                        // on the channel through setPlayerType and saved, so it applies to that
                        // channel again.
                        ScaleMode mode = ScaleMode.fromIndex(value);
                        player.setScaleMode(mode);
                        PlaylistChannel channel = controller.getPlaybackState().getCurrentChannel();
                        if (channel != null) {
                            channel.setPlayerType(mode);
                            channel.saveAsync();
                        }
                    }
                });
                break;
            }

            case R.id.tracks_audio: {
                // The track and info buttons are shown only when the player supports them, so
                // these handlers run only in that case.
                player.showAudioTracks(getActivity());
                break;
            }

            case R.id.tracks_text: {
                player.showTextTracks(getActivity());
                break;
            }

            case R.id.tracks_video: {
                player.showVideoTracks(getActivity());
                break;
            }

            case R.id.player_external:
                final Activity activity = getActivity();
                String title = activity.getString(R.string.player_video_play_through);
                PlayerSelectDialog.showExternalPlayerOptions(activity, title, new ValueCallback() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            // In catch-up mode the URL comes from the progress model's program and
                            // elapsed time; the existing comment covers the choice.
                            PlaybackController playback = controller.getPlaybackState();
                            PlaylistChannel channel = playback.getCurrentChannel();
                            ProgramProgress progress = playback.getProgramProgress();
                            // In catch-up mode the player hands over a catchup URL at the current elapsed
                            // position; otherwise the live stream URL is used.
                            String currentUrl = playback.isCatchupMode() ? channel.buildCatchupUrl(progress.getProgram(), progress.getElapsed()) : channel.getStreamUrl();
                            VideoPlayerUtils.playVideo(activity, (String) data, currentUrl, R.string.player_error);
                        } catch (Exception e) {
                            // Any failure while building the URL or launching the player is
                            // printed and dropped, so the controls stay open.
                            e.printStackTrace();
                        }
                    }
                });

                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context c = getActivity();
        // Reads the player from the controller set in onAttach, so onAttach must run before this.
        player = controller.getPlayer();
        infoHeight = c.getResources().getDimensionPixelOffset(R.dimen.player_info_height);
        // bottomOffset is two base paddings plus one action button. Example: padding 16 and action
        // size 48 give 80 pixels.
        bottomOffset = c.getResources().getDimensionPixelOffset(R.dimen.lmp_base_padding_view) * 2 + c.getResources().getDimensionPixelOffset(R.dimen.lmp_player_action_size);
        progressHeight = c.getResources().getDimensionPixelOffset(R.dimen.player_controls_progress_height);
        // catchupHeight is built the same way, with the catch-up block height in place of the
        // button size.
        catchupHeight = c.getResources().getDimensionPixelOffset(R.dimen.lmp_base_padding_view) * 2 + c.getResources().getDimensionPixelOffset(R.dimen.player_controls_catchup_block_height);


        // Cleared so the first EPG update after creation always counts as changed and loads the
        // channel icon.
        lastChannel = null;
        currentProgramInfo = null;

        // Updates the seek bar and elapsed time once a second.
        progressTimer = new TimedAction(1000, new TimedAction.Listener() {
            @Override
            public void onStart(long duration) {

            }

            @Override
            public void onTick(long triggerCount, long counter, int state, Object[] args) {

                // Skips the tick when the bar is hidden or focused, so a user who is seeking does
                // not see it jump back.
                if (progressBar.getVisibility() != View.VISIBLE || userSeeking) return;
                final ProgramProgress player = controller.getPlaybackState().getProgramProgress();
                // While the program is on air, the bar follows the elapsed value and the label
                // shows the progress text.
                if (player.isOnAir()) {
                    progressBar.setProgress((int) player.getElapsed());
                    ViewUtils.setText(timePlay, player.getProgressText(PlayerControlsFragment.this.getActivity()));
                } else {
                    // Otherwise the bar resets and the label hides; if playFirstDayItem reports it
                    // started an item, the strip reloads for it.
                    progressBar.setProgress(0);
                    timePlay.setVisibility(View.GONE);
                    if (controller.getPlaybackState().playFirstDayItem()) {
                        reloadCurrent();
                    }
                }

            }

            @Override
            public void onStop(long duration, long counter, int iterations) {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        rootView = inflater.inflate(R.layout.fragment_player_controls, null);
        infoContainer = rootView.findViewById(R.id.container_info);
        controlsContainer = rootView.findViewById(R.id.container_controls);

        progressContainer = rootView.findViewById(R.id.container_progress);
        programInfoContainer = rootView.findViewById(R.id.program_info_container);
        lineTitle = (TextView) rootView.findViewById(R.id.line_title);
        lineDesc = (TextView) rootView.findViewById(R.id.line_desc);
        channelIcon = (IconChannelView) rootView.findViewById(R.id.icon_channel);
        programTitle = (TextView) rootView.findViewById(R.id.program_title);
        programDescription = (TextView) rootView.findViewById(R.id.program_description);
        dayLabel = (TextView) rootView.findViewById(R.id.daysystem);
        signState = (TextView) rootView.findViewById(R.id.sign_state);
        final String playerName = controller.getPlayer().getPlayerName();

        TextView playerTag = (TextView) rootView.findViewById(R.id.sign_playername);
        // Landscape shows the full player name; other orientations show only its first character.
        playerTag.setText(DeviceInfo.getOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE ? playerName : playerName.substring(0, 1));

        detailContainer = rootView.findViewById(R.id.container_detal);
        programDetail = (TextView) rootView.findViewById(R.id.program_detal);

        catchupContainer = rootView.findViewById(R.id.container_catchup);
        catchupPrevContainer = rootView.findViewById(R.id.container_catchup_prev);
        catchupPrevTime = (TextView) rootView.findViewById(R.id.catchup_prev_time);
        catchupPrevTitle = (TextView) rootView.findViewById(R.id.catchup_prev_title);
        catchupPrevTimeSign = rootView.findViewById(R.id.catchup_prev_time_sign);
        catchupNextContainer = rootView.findViewById(R.id.container_catchup_next);
        catchupNextTime = (TextView) rootView.findViewById(R.id.catchup_next_time);
        catchupNextTitle = (TextView) rootView.findViewById(R.id.catchup_next_title);
        catchupNextTimeSign = rootView.findViewById(R.id.catchup_next_time_sign);

        progressBar = (SeekBar) rootView.findViewById(R.id.progress);
        timeStart = (TextView) rootView.findViewById(R.id.time_start);
        timeEnd = (TextView) rootView.findViewById(R.id.time_end);
        timePlay = (TextView) rootView.findViewById(R.id.time_play);
        liveButton = rootView.findViewById(R.id.live);
        playPauseButton = (ImageView) rootView.findViewById(R.id.playpause);
        bookmarksButton = (ImageView) rootView.findViewById(R.id.bookmarks_local);
        channelPrevButton = rootView.findViewById(R.id.channel_prev);
        channelNextButton = rootView.findViewById(R.id.channel_next);
        View buttonAudio = rootView.findViewById(R.id.tracks_audio);
        View buttonVideo = rootView.findViewById(R.id.tracks_video);
        View buttonText = rootView.findViewById(R.id.tracks_text);
        View buttonInfo = rootView.findViewById(R.id.info);
        pipButton = rootView.findViewById(R.id.pip);

        // Each button fades its own background on focus changes through the shared listener.
        liveButton.setOnFocusChangeListener(focusListener);
        playPauseButton.setOnFocusChangeListener(focusListener);
        bookmarksButton.setOnFocusChangeListener(focusListener);
        channelPrevButton.setOnFocusChangeListener(focusListener);
        channelNextButton.setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.playlist).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.aspect).setOnFocusChangeListener(focusListener);
        buttonAudio.setOnFocusChangeListener(focusListener);
        buttonVideo.setOnFocusChangeListener(focusListener);
        buttonText.setOnFocusChangeListener(focusListener);
        buttonInfo.setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.player_external).setOnFocusChangeListener(focusListener);

        // Each track and info button is shown only when the player exists and reports support for
        // it.
        final boolean hasPlayer = player != null;

        buttonAudio.setVisibility(hasPlayer && player.canSelectAudioTrack() ? View.VISIBLE : View.GONE);
        buttonVideo.setVisibility(hasPlayer && player.canSelectVideoTrack() ? View.VISIBLE : View.GONE);
        buttonText.setVisibility(hasPlayer && player.canSelectTextTrack() ? View.VISIBLE : View.GONE);
        buttonInfo.setVisibility(!hasPlayer || !player.hasMediaInfo() ? View.GONE : View.VISIBLE);

        liveButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        bookmarksButton.setOnClickListener(this);
        channelPrevButton.setOnClickListener(this);
        channelNextButton.setOnClickListener(this);
        pipButton.setOnClickListener(this);
        rootView.findViewById(R.id.playlist).setOnClickListener(this);
        rootView.findViewById(R.id.aspect).setOnClickListener(this);
        rootView.findViewById(R.id.tracks_audio).setOnClickListener(this);
        rootView.findViewById(R.id.tracks_video).setOnClickListener(this);
        rootView.findViewById(R.id.tracks_text).setOnClickListener(this);
        rootView.findViewById(R.id.info).setOnClickListener(this);
        rootView.findViewById(R.id.player_external).setOnClickListener(this);
        // The root is clickable too, so a tap outside the buttons reaches onClick and closes the
        // controls.
        rootView.findViewById(R.id.root).setOnClickListener(this);


        // Catch-up rows get listeners here; applyPlayback later removes them again for rows that
        // cannot play.
        catchupPrevContainer.setOnClickListener(this);
        catchupNextContainer.setOnClickListener(this);

        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes touches, so the bar cannot be dragged while not
                // seekable.
                return !isSeekable();
            }
        });

        progressBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus drives userSeeking, which turns on key seeking and pauses timer updates.
                userSeeking = hasFocus;
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                if (fromUser) {
                    cancelHideTimer();
                    // Only user changes seek; updates made by the timer and by key handling skip
                    // this branch.
                    seekTo(p);
                }

                final ProgramEvent program = controller.getPlaybackState().getProgramProgress().getProgram();
                if (program != null) {
                    // The progress value is treated as milliseconds into the program. Example: p
                    // of 60000 shows start plus one minute and duration minus one minute.
                    timePlay.setText(ProgramProgress.buildProgressText(getActivity(), program.startTime + p, program.getDurationMillis() - p, seekBar.getMax()));
                }
                // Starts the timer again after any change, so ticks resume once seeking ends.
                progressTimer.start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Auto-hides the controls after the configured number of seconds without input.
        if (AppSettings.getPlayerAutoCloseControls() > 0) {
            // The setting is in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic, so large values do not overflow int.
            hideTimer = new DelayedAction(AppSettings.getPlayerAutoCloseControls() * 1000L, new DelayedAction.Listener() {
                @Override
                public void onTrigger(int id, Object[] args) {
                    removeSelf();
                }
            });
            // Touches on the root push back auto-hide; touchListener returns false, so they still
            // reach the views.
            rootView.setOnTouchListener(touchListener);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the slide-out and resets the progress timer so it stops ticking for a destroyed
        // view.
        hideControls();
        progressTimer.reset();
    }

    @Override
    public void onPause() {
        super.onPause();

        ((BaseCastActivity) getActivity()).hideSystemUi();
        // Cancelled so the controls are not removed while paused; onResume schedules it again.
        if (hideTimer != null) hideTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseCastActivity) getActivity()).setTranslucentBars();
        cancelHideTimer();
        // Play/pause takes focus first, so D-pad users start on the main button.
        playPauseButton.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Channel stepping buttons are hidden when the playlist has one channel.
        if (PlaylistController.hasSingleChannel()) {
            channelPrevButton.setVisibility(View.GONE);
            channelNextButton.setVisibility(View.GONE);
        }
        // The channel strip and icon fill from the cached EPG before the intro, whose end starts
        // the live observation.
        refreshUi2();
        updateChannelInfo(controller.getPlaybackState().getScheduleModel().getEpgCache().getValue());
        animateIntro();

        // On Android TV, focus is requested again on a later loop pass so it holds once layout
        // settles.
        if (DeviceInfo.isAndroidTv(getActivity()))
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    playPauseButton.requestFocus();
                }
            });
    }

    public final void setClickableEnabled(View v, boolean enable) {
        // Disabling removes the click listener instead of setting the view disabled, and focus
        // follows the same flag.
        if (enable) v.setOnClickListener(this);
        else v.setOnClickListener(null);
        v.setFocusable(enable);
        // Never focusable in touch mode, so touch still works but cannot leave a row focused.
        v.setFocusableInTouchMode(false);
    }

    public final void showCatchupPanel() {
        if (catchupContainer.getAlpha() == 0) {
            catchupContainer.clearAnimation();
            // Placed just above the progress panel's resting spot. Example: 1920 - 200 - 60 =
            // 1660, then up by catchupHeight, say 150, to 1510.
            catchupContainer.setTranslationY(DeviceInfo.getScreenHeight() - bottomOffset - progressHeight);
            catchupContainer.animate().setDuration(150).translationYBy(-catchupHeight - getNavBarOffset()).alpha(1f)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }

    }



    /**
     * Shared by every control button, so they all fade their backgrounds the same way.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            fadeBackground(v, hasFocus);
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns false after restarting the countdown, so the touch still reaches other
            // handlers.
            cancelHideTimer();
            return false;
        }
    };

}
