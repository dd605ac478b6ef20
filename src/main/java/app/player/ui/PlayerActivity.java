/*
 * Drives a full-screen player screen: it turns remote keys, number entry, touch gestures and
 * player state callbacks into channel changes, seeks and overlay panels, while subclasses supply
 * the player, play and pause, and the digit limit. The channel list ("LC"), the controls ("PC")
 * and the info banner are fragments in content_frame, tracked by tag or by the matching fields,
 * and closeAllPanels removes all three. Channel switches and seeks share switchHandler, so each
 * new request cancels whichever switch or seek is still queued. Views such as loadingView,
 * errorView, numberOverlay, keyHintView and contentOverlay are not assigned in this class, so they
 * must be set before the callbacks that use them run.
 */
package app.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.ExtendedProgressView;
import com.calrinor.lazymediaplayer.loading.LoadingView;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;

import app.util2.DeviceInfo;
import app.util2.AndroidUtils;

import app.player2.BasePlayer;
import app.player2.PlaybackCallback;
import app.player2.PlayState;

import app.urlcheck.DelayedAction;
import app.urlcheck.GestureHandler;
import app.urlcheck.ArgsRunnable;

import app.common.AppSettings;

import app.display.IconGravity;
import app.display.PlayerAction;
import app.display.ScreenCorner;

import app.cast.BaseCastActivity;

public abstract class PlayerActivity extends BaseCastActivity implements PlayerHost, PlaybackCallback {

    /**
     * Obtained in onCreate through ViewModelProvider, so the same instance survives configuration
     * changes. getPlaybackState returns it, which means every path through getPlaybackState needs
     * onCreate to have run first.
     */
    public PlaybackController viewModel;

    /**
     * Set by showChannelsPanel and cleared by removeChannelList or onBackPressed. While it is
     * non-null, dispatchKeyEvent offers every key to it first.
     */
    public ChannelListFragment channelListFragment;
    /**
     * The info banner is added without a tag, so a non-null value here is the only thing
     * isInfoShown and removeInfoPanel check.
     */
    public PlayerInfoFragment infoFragment;
    /**
     * Holds whichever controls variant showControls created. While it is non-null,
     * dispatchKeyEvent gives it keys after the channel list.
     */
    public SeekAcceleratingFragment playerControlsFragment;
    /**
     * Both transitions are created only when DeviceInfo.isSupported(). Otherwise they stay null,
     * and the same check keeps the panels from being given them.
     */
    public Transition enterTransition;
    public Transition exitTransition;

    public LoadingView loadingView;
    public View keyHintView;

    public View volumeContainer;
    public ExtendedProgressView volumeProgress;

    public View brightnessContainer;
    public ExtendedProgressView brightnessProgress;

    public View numberOverlay;
    public TextView channelNumberText;
    /**
     * Channel number typed so far. Zero means that no entry is in progress, and
     * jumpToPendingChannel does nothing at zero.
     */
    public int pendingChannelNumber = 0;
    /**
     * Shared by seekTo, showChannel and jumpToPendingChannel. Because seekTo and showChannel call
     * removeCallbacksAndMessages(null) on it, a new seek drops a queued channel switch, and a new
     * switch drops a queued seek.
     */
    public Handler switchHandler = new Handler();
    /**
     * Kept apart from switchHandler so that resetting the digit timeout never cancels a channel
     * switch or a seek.
     */
    public Handler numberInputHandler = new Handler();
    public View errorView;
    public View contentOverlay;
    public View fadingView;

    /**
     * Hides the volume box. adjustVolume schedules it on every step, and onDestroy cancels it.
     */
    public DelayedAction volumeHideTimer = new DelayedAction(1000, new DelayedAction.Listener() {
        @Override
        public void onTrigger(int code, Object[] args) {
            volumeContainer.setVisibility(View.INVISIBLE);
        }
    });

    /**
     * Counterpart of volumeHideTimer for the brightness box. adjustBrightness schedules it on
     * every step.
     */
    public DelayedAction brightnessHideTimer = new DelayedAction(1000, new DelayedAction.Listener() {
        @Override
        public void onTrigger(int code, Object[] args) {
            brightnessContainer.setVisibility(View.INVISIBLE);
        }
    });

    /**
     * Scheduled from onPause. onDestroy is the only place that cancels it.
     */
    public DelayedAction showControlsTimer = new DelayedAction(2000, new DelayedAction.Listener() {
        @Override
        public void onTrigger(int code, Object[] args) {
            showControls();
        }
    });

    /**
     * Reads a single Long from its arguments, as set by seekTo, and hands it to seekRelative
     * between a pause and a resume. Because it is one shared instance, only the most recently set
     * value is seen.
     */
    public ArgsRunnable seekTask = new ArgsRunnable() {
        @Override
        public void run() {
            long position = (Long) getArgs()[0];
            pausePlayback();
            getPlaybackState().seekRelative(position);
            resumePlayback();
        }
    };

    /**
     * The arguments must be (channel, closePanels) in that order, as showChannel sets them. The
     * cast fails if that order changes.
     */
    public ArgsRunnable channelLoadTask = new ArgsRunnable() {
        @Override
        public void run() {
            PlaylistChannel channel = (PlaylistChannel) getArgs()[0];
            boolean closePanels = (Boolean) getArgs()[1];
            previewChannel(channel, closePanels);
        }
    };

    /**
     * Its pending arguments hold the key code of the first guarded press in catch-up mode.
     * onKeyDown reads them back to tell a confirming second press from a new key. When it fires,
     * the hint view is removed.
     */
    public DelayedAction keyHintTimer = new DelayedAction(1000, new DelayedAction.Listener() {
        @Override
        public void onTrigger(int code, Object[] args) {
            keyHintView.setVisibility(View.GONE);
        }
    });

    @Override
    public abstract BasePlayer getPlayer();

    @Override
    public abstract boolean isPlaying();

    public abstract void pausePlayback();

    public abstract void resumePlayback();

    public abstract int getMaxChannelDigits();

    /**
     * Empty hook for subclasses.
     */
    public void onPanelHidden() {

    }

    /**
     * Closes every panel first, so the list never stacks on the controls or the banner. The list
     * is added with replace and the tag "LC", which isChannelListShown and removeChannelList look
     * up. commitAllowingStateLoss lets this run even after the activity state has been saved.
     */
    public void showChannelsPanel() {
        closeAllPanels();
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null && !isSuppressed()) {
            channelListFragment = ChannelListFragment.newInstance();
            if (DeviceInfo.isSupported()) {
                channelListFragment.setEnterTransition(enterTransition);
                channelListFragment.setExitTransition(exitTransition);
            }
            manager.beginTransaction()
                    .replace(R.id.content_frame, channelListFragment, "LC").commitAllowingStateLoss();
        }

    }

    /**
     * Public name for closeAllPanels.
     */
    public void dismissPanels() {
        closeAllPanels();
    }

    @Override
    public PlaybackController getPlaybackState() {
        return viewModel;
    }

    /**
     * Decides only from the subclass's isPlaying(); no state is kept here.
     */
    @Override
    public void togglePlayPause() {
        if (isPlaying()) pausePlayback();
        else resumePlayback();
    }

    @Override
    public boolean switchToPreviousChannel(boolean showInfo) {
        // This acts only when PlaylistController.previousChannel() succeeds. The info panel is
        // shown only when showInfo is true, and the new current channel then loads after the 500
        // ms debounce.
        if (!isSuppressed() && PlaylistController.hasMultipleChannels() && PlaylistController.previousChannel()) {
            if (showInfo) showInfoPanel();
            showChannel(getPlaybackState().getCurrentChannel(), false, true);
            return true;
        }
        return false;
    }

    /**
     * The state is queued on the view model before the views change. The error view is hidden on
     * every call, so only the error state shows it again. Program progress starts running only in
     * play and freezes in error and stop, while loading and prepare leave it untouched.
     */
    @Override
    public void onStateChanged(PlayState state) {
        viewModel.queueIdleState(state);
        errorView.setVisibility(View.GONE);
        switch (state) {
            case loading:
                loadingView.show();
                break;
            case play:
                loadingView.hide();
                viewModel.getProgramProgress().startRunning();
                break;
            case error:
                errorView.setVisibility(View.VISIBLE);
                loadingView.hide();
                viewModel.getProgramProgress().freeze();
                break;
            case prepare:
                loadingView.show();
                break;
            case stop:
                loadingView.hide();
                viewModel.getProgramProgress().freeze();
                break;
            default:
                loadingView.hide();
                break;
        }
        // Refreshes the controls only when the "PC" fragment exists and the field is set, so no
        // other panel is touched.
        if (isControlsShown() && playerControlsFragment != null) playerControlsFragment.refreshUi();
    }

    @Override
    public void seekTo(long position) {
        switchHandler.removeCallbacksAndMessages(null);
        seekTask.setArgs(position);
        // This debounces seeks by 500 ms. A burst of calls runs seekTask once, with the
        // last position, because setArgs overwrites the shared runnable's arguments.
        switchHandler.postDelayed(seekTask, 500);
    }

    /**
     * Found by tag, not by the channelListFragment field, so it reflects what the fragment manager
     * actually holds.
     */
    public final boolean isChannelListShown() {
        return getSupportFragmentManager()
                .findFragmentByTag("LC") != null;
    }

    /**
     * True only when none of the banner, the list and the controls is shown. onKeyDown uses it to
     * limit the catch-up confirmation to an uncovered player.
     */
    public final boolean isPlayerVisible() {
        return !isInfoShown() && !isChannelListShown() && !isControlsShown();
    }

    /**
     * Empty here; the interface call does nothing unless a subclass overrides it.
     */
    @Override
    public void playChannel(PlaylistChannel channel, ProgramEvent event, boolean isProgram) {

    }

    @Override
    public boolean switchToNextChannel(boolean showInfo) {
        // This mirrors switchToPreviousChannel, but steps with PlaylistController.nextChannel().
        if (!isSuppressed() && PlaylistController.hasMultipleChannels() && PlaylistController.nextChannel()) {
            if (showInfo) showInfoPanel();
            showChannel(getPlaybackState().getCurrentChannel(), false, true);
            return true;
        }
        return false;
    }

    /**
     * Always false here. A subclass that returns true blocks the panels, channel stepping, history
     * cycling and all of onKeyDown's own key handling.
     */
    public boolean isSuppressed() {
        return false;
    }

    /**
     * Tested through the field, because the banner is added without a tag.
     */
    public final boolean isInfoShown() {
        return infoFragment != null;
    }

    /**
     * Looks for the "PC" tag that showControls uses.
     */
    public boolean isControlsShown() {
        return getSupportFragmentManager()
                .findFragmentByTag("PC") != null;
    }

    /**
     * Clearing switchHandler also drops any queued seek. Only the last channel of a burst is
     * previewed, since the shared channelLoadTask's arguments are overwritten.
     */
    @Override
    public void showChannel(PlaylistChannel channel, boolean closePanels, boolean debounce) {
        switchHandler.removeCallbacksAndMessages(null);
        channelLoadTask.setArgs(channel, closePanels);
        // When debounce is true, the switch is delayed 500 ms; otherwise it is posted with no
        // delay, but still asynchronously on the handler.
        switchHandler.postDelayed(channelLoadTask, debounce ? 500 : 0);
    }

    /**
     * The typed number is looked up as a channel number. For example, keys 1 then 2 give 12, and
     * findChannel(12) is tried. The entry is cleared whether or not a channel was found.
     */
    public void jumpToPendingChannel() {
        if (pendingChannelNumber > 0) {
            PlaylistChannel channel = getPlaybackState().findChannel(pendingChannelNumber);
            if (channel != null) {
                showChannel(channel, true, false);
                // Posted behind the channel switch, whose preview closes all panels, so the banner
                // shows the new channel and stays.
                switchHandler.post(this::showInfoPanel);
            }
            clearChannelNumber();
        }
    }

    /**
     * Unlike the next and previous switches, this previews the channel at once instead of through
     * switchHandler, and it always shows the banner when the channel changes.
     */
    public void cycleChannelHistory() {
        if (!isSuppressed() && PlaylistController.hasMultipleChannels()) {
            // The model's currentChannel field and the channel from cycleHistory() are compared. The latter is
            // previewed only when the two differ.
            PlaylistChannel lastChannel = PlaylistController.getInstance().getValue().currentChannel;
            PlaylistChannel previousChannel = PlaylistController.getInstance().getValue().cycleHistory();
            if (!AndroidUtils.objectsEqual(lastChannel, previousChannel)) {
                previewChannel(previousChannel, false);
                showInfoPanel();
            }
        }
    }

    /**
     * The channel is set on PlaylistController before tuneToNow, so tuning acts on the new
     * channel. With closePanels false, any open list or controls stay on screen.
     */
    @Override
    public void previewChannel(PlaylistChannel channel, boolean closePanels) {
        // Playback is paused before the program and player state change, and it is resumed only
        // after freezeProgress().
        pausePlayback();
        if (closePanels) closeAllPanels();
        PlaylistController.setCurrentChannel(channel);
        getPlaybackState().tuneToNow();
        getPlaybackState().freezeProgress();
        resumePlayback();
    }

    /**
     * Same sequence as previewChannel, except that startPlayback(event) replaces tuneToNow to
     * start the given program.
     */
    @Override
    public void playProgram(PlaylistChannel channel, ProgramEvent event, boolean closePanels) {
        pausePlayback();
        if (closePanels) closeAllPanels();
        PlaylistController.setCurrentChannel(channel);
        getPlaybackState().startPlayback(event);
        getPlaybackState().freezeProgress();
        resumePlayback();
    }

    /**
     * Answered from the audio software setting in AppSettings.
     */
    @Override
    public boolean preferSoftwareDecoders() {
        return AppSettings.isAudioSoftware();
    }

    /**
     * An ad has started: it shows the way content does, without the loading indicator.
     */
    @Override
    public void onPlaybackStart() {
        loadingView.hide();
    }

    /**
     * The stream has ended: like the file controls at the end, the next channel plays, and with
     * no next channel the player closes.
     */
    @Override
    public void onPlaybackEnd() {
        if (!switchToNextChannel(true)) {
            finish();
        }
    }

    /**
     * The controls' playlist button: opens the channel list.
     */
    @Override
    public void openChannelList() {
        showChannelsPanel();
    }

    @Override
    public void finish() {
        // When a channel is current, its row id (channelKey) is returned to the caller as RESULT_OK.
        // Otherwise the result is left as it was.
        PlaylistChannel channel = getPlaybackState().getCurrentChannel();
        if (channel != null) {
            Intent intent = new Intent();
            intent.putExtra("channel_sid", channel.channelKey);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Looks the fragment up by tag and also clears the field. The result tells the caller whether
     * anything was removed.
     */
    public boolean removeChannelList() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("LC");
        if (fragment != null) {
            manager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            channelListFragment = null;
            return true;
        }
        return false;
    }

    /**
     * The null check on the manager comes first. The field is cleared in the same step as the
     * removal, so isInfoShown turns false at once.
     */
    public boolean removeInfoPanel() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null && infoFragment != null) {
            manager.beginTransaction()
                    .remove(infoFragment)
                    .commitAllowingStateLoss();
            infoFragment = null;
            return true;
        }
        return false;
    }

    /**
     * Same pattern as removeChannelList, with the "PC" tag.
     */
    public boolean removeControlsPanel() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("PC");
        if (fragment != null) {
            manager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            playerControlsFragment = null;
            return true;
        }
        return false;
    }

    /**
     * Leaves out the info banner, so keys and the showInfo flag in handleAction treat a player
     * with only the banner as uncovered.
     */
    public final boolean isNoFragmentShown() {
        return !isChannelListShown() && !isControlsShown();
    }

    /**
     * Runs only on API 26 and above. Any exception is printed and swallowed, so a refused request
     * leaves the activity as it was.
     */
    public void enterPip() {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                enterPictureInPictureMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Short-circuits: isInPictureInPictureMode is asked only when DeviceInfo reports that the
     * device supports picture-in-picture.
     */
    public boolean isInPip(Context context) {
        return DeviceInfo.supportsPictureInPicture(context) && isInPictureInPictureMode();
    }

    /**
     * adjustVolume and adjustBrightness use these four views, so this must run on the inflated
     * layout before any swipe can reach them.
     */
    public void initSwipeOption(View view) {
        volumeContainer = view.findViewById(R.id.container_volume);
        volumeProgress = view.findViewById(R.id.progress_volume);

        brightnessContainer = view.findViewById(R.id.container_brightness);
        brightnessProgress = view.findViewById(R.id.progress_brightness);
    }

    /**
     * Resets the number, hides the overlay and cancels the pending jump, so a cleared entry never
     * fires later.
     */
    public void clearChannelNumber() {
        pendingChannelNumber = 0;
        numberOverlay.setVisibility(View.GONE);
        numberInputHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Brightness moves in steps of 0.05 and is applied only if the result stays within 0 to 1. For
     * example, 0.50 goes up to 0.55, but 0.98 plus 0.05 is 1.03, so nothing changes. The box
     * always shows the window's current value.
     */
    public void adjustBrightness(boolean increase) {
        if (AppSettings.isAllowBrightness()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Rounds to two decimals so that float drift from earlier steps does not build up. For
            // example, 0.55000001 becomes 0.55.
            float cur = (float) (Math.round(lp.screenBrightness * 100.0) / 100.0);
            // -1 is the window default, meaning no override, so stepping starts from the middle
            // value 0.5.
            if (cur == -1f) cur = 0.5f;

            if (increase) {
                if ((cur + 0.05f) <= 1.0f) {
                    lp.screenBrightness = cur + 0.05f;
                    getWindow().setAttributes(lp);
                }
            } else {
                if ((cur - 0.05f) >= 0.0f) {
                    lp.screenBrightness = cur - 0.05f;
                    getWindow().setAttributes(lp);
                }
            }

            brightnessContainer.setVisibility(View.VISIBLE);
            brightnessProgress.setProgress((int) (lp.screenBrightness * 100.0f));
            brightnessHideTimer.schedule();
        }
    }

    /**
     * channel_up steps to the previous channel and channel_down to the next. The banner is shown
     * only when neither the list nor the controls is open. Enum values without a case do nothing.
     */
    public void handleAction(PlayerAction action) {
        switch (action) {
            case listchannels:
                showChannelsPanel();
                break;
            case controls:
                showControls();
                break;
            case info:
                showInfoPanel();
                break;
            case channel_up:
                switchToPreviousChannel(isNoFragmentShown());
                break;
            case channel_down:
                switchToNextChannel(isNoFragmentShown());
                break;
            case cycle_history:
                cycleChannelHistory();
                break;
            case close:
                finish();
                break;
        }
    }

    /**
     * The raise or lower goes through AudioManager.adjustVolume, and the result is then read back
     * from STREAM_MUSIC as a percentage. For example, level 7 of 15 gives 7 × 100 / 15 = 46.67,
     * shown as 46.
     */
    public void adjustVolume(boolean increase) {
        if (AppSettings.isAllowVolume()) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (increase) {
                am.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            } else {
                am.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            }
            int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            volumeContainer.setVisibility(View.VISIBLE);
            volumeProgress.setProgress((int) (current * 100.0f / max));
            volumeHideTimer.schedule();
        }
    }

    /**
     * Tapping the image brings it back to full opacity and closes the activity. The image fades
     * out over 1200 ms only when isNotModeApp holds; otherwise it is hidden at once.
     */
    public void setupFadingImage(ImageView imageView) {
        this.fadingView = imageView;
        this.fadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadingView.animate().alpha(1).setDuration(50).start();
                finish();
            }
        });
        if (AppSettings.isNotModeApp()) {
            fadingView.animate().alpha(0).setDuration(1200).start();
        } else {
            fadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A new banner is created when none exists or the current one is hidden; otherwise the
     * existing one is refreshed in place. It is added rather than replaced, so it can sit over the
     * list or the controls. The field is set even if no manager is available.
     */
    public final void showInfoPanel() {
        if (infoFragment == null || infoFragment.isHidden()) {
            infoFragment = PlayerInfoFragment.newInstance(null);
            if (DeviceInfo.isSupported()) {
                infoFragment.setEnterTransition(enterTransition);
                infoFragment.setExitTransition(exitTransition);
            }
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null)
                manager.beginTransaction()
                        .add(R.id.content_frame, infoFragment)
                        .commitAllowingStateLoss();
        } else infoFragment.refreshInfo();
    }

    /**
     * Each remove is a no-op when its panel is absent, so this is harmless to call when nothing is
     * shown.
     */
    public void closeAllPanels() {
        removeInfoPanel();
        removeChannelList();
        removeControlsPanel();
    }

    /**
     * Closes every panel first, then builds the controls only when the screen is not suppressed
     * and not in picture-in-picture. The fragment is placed with replace and the "PC" tag.
     */
    @Override
    public void showControls() {
        closeAllPanels();
        // On devices without picture-in-picture support, the controls are always allowed.
        boolean isPlayable = DeviceInfo.supportsPictureInPicture(this) ? !isInPictureInPictureMode() : true;
        FragmentManager manager = getSupportFragmentManager();

        if (manager != null && !isSuppressed() && isPlayable) {
            // The alternate controls fragment is used only when the player is buffering and the
            // view model is in live mode.
            playerControlsFragment = getPlayer().isBuffering() && viewModel.isLiveMode() ?
                    PlayerControlsFragment2.newInstance() :
                    PlayerControlsFragment.newInstance();
            if (DeviceInfo.isSupported()) {
                playerControlsFragment.setEnterTransition(enterTransition);
                playerControlsFragment.setExitTransition(exitTransition);
            }
            manager.beginTransaction()
                    .replace(R.id.content_frame, playerControlsFragment, "PC").commitAllowingStateLoss();
        }
    }

    /**
     * BACK first removes the most recently listed fragment and clears whichever panel field
     * pointed at it. Only when the manager holds no fragments does BACK fall through to the
     * default, which closes the activity.
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null && manager.getFragments().size() > 0) {
            Fragment fragment = manager.getFragments().get(manager.getFragments().size() - 1);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            if (fragment == infoFragment) infoFragment = null;
            if (fragment == channelListFragment) channelListFragment = null;
            if (fragment == playerControlsFragment) playerControlsFragment = null;
        } else super.onBackPressed();
    }

    /**
     * Every panel is dropped on a configuration change rather than rebuilt for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        closeAllPanels();
    }

    /**
     * The no-title feature and the fullscreen flags are set before super.onCreate, because window
     * features must be requested before any content is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        int orientation = AppSettings.isPlayerLandscape() ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        this.setRequestedOrientation(orientation);

        // The current channel is refreshed only on a fresh start. After a recreation, the retained
        // view model keeps its state.
        viewModel = new ViewModelProvider(this).get(PlaybackController.class);
        if (savedInstanceState == null) viewModel.refreshCurrentChannel();

        //Set Transitions
        if (DeviceInfo.isSupported()) {
            enterTransition = new Fade(Fade.IN).setDuration(300);
            exitTransition = new Fade(Fade.OUT).setDuration(300);
        }
    }

    /**
     * Clears both handlers so that no queued seek, channel switch or digit jump runs after
     * destruction. It also clears the view model schedule and the shared PlaylistController state,
     * and puts the orientation back to sensor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        switchHandler.removeCallbacksAndMessages(null);
        numberInputHandler.removeCallbacksAndMessages(null);
        viewModel.clearSchedule();
        PlaylistController.clearState();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        volumeHideTimer.cancel();
        brightnessHideTimer.cancel();
        showControlsTimer.cancel();
    }

    /**
     * Appends the digit to the pending number and restarts the 1400 ms jump timeout. With
     * getMaxChannelDigits() = 3, the keys 1, 2, 3 give 123, and a fourth digit 4 gives 1234 ≥
     * 1000, so it is ignored without touching the timer. A leading 0 leaves the number at 0.
     */
    public void onDigitPressed(int digit) {
        int newNumber = pendingChannelNumber * 10 + digit;
        if (newNumber < Math.pow(10, getMaxChannelDigits())) {
            pendingChannelNumber = newNumber;
            numberOverlay.setVisibility(View.VISIBLE);
            channelNumberText.setText(String.valueOf(pendingChannelNumber));
            numberInputHandler.removeCallbacksAndMessages(null);
            numberInputHandler.postDelayed(this::jumpToPendingChannel,
                    1400);
        }
    }

    /**
     * The channel list, then the controls, may consume a key before the activity's own onKeyDown
     * sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Intercept key events meant for channel / program list
        if (channelListFragment != null && channelListFragment.onKeyEvent(event)) {
            // Consumed by the channel list, so neither the controls nor onKeyDown receive it.
            return true;
        }
        if (playerControlsFragment != null && playerControlsFragment.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Digit keys are recorded and then still go through the rest of the handling. BACK with no
     * pending number, and keys that find no fragment-free player, end in super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isSuppressed()) {
            return super.onKeyDown(keyCode, event);
        }
        // When catch-up confirmation is on, the first BACK, UP or DOWN in catch-up mode on an uncovered
        // player only shows a hint and consumes the key. The same key pressed again while that key
        // is still pending in keyHintTimer (1000 ms) falls through to normal handling.
        if (viewModel.isCatchupMode() && isPlayerVisible() && AppSettings.isConfirmCatchup()
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {

            // Null means that no hint is pending. A different pending key code counts as a fresh
            // first press, which shows the hint again and reschedules the timer with the new code.
            Object[] args = keyHintTimer.getPendingArgs();
            if (args == null || ((Integer) args[0]) != keyCode) {
                keyHintView.setVisibility(View.VISIBLE);
                keyHintTimer.schedule(new Object[]{keyCode});
                return true;
            }
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (pendingChannelNumber > 0) {
                    clearChannelNumber();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // The digit key codes are consecutive, so subtracting KEYCODE_0 gives the digit 0
                // to 9.
                onDigitPressed(keyCode - KeyEvent.KEYCODE_0);
                break;
        }
        // The direction, menu, OK and media keys act only while neither the list nor the controls
        // is open. Only play/pause, and play or pause when they change the state, consume the key
        // here.
        if (isNoFragmentShown()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_TAB:
                    showControls();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    togglePlayPause();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_BUTTON_START:
                    if (!isPlaying()) {
                        resumePlayback();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_BREAK:
                    if (isPlaying()) {
                        pausePlayback();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handleAction(AppSettings.getPlayerActionRight());
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handleAction(AppSettings.getPlayerActionLeft());
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handleAction(AppSettings.getPlayerActionDown());
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    handleAction(AppSettings.getPlayerActionUp());
                    break;
                case KeyEvent.KEYCODE_MENU:
                    handleAction(AppSettings.getPlayerActionMenu());
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    handleAction(AppSettings.getPlayerActionOk());
                    break;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    // The channel keys always request the banner, unlike the mapped direction
                    // actions.
                    switchToPreviousChannel(true);
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    switchToNextChannel(true);
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The controls are queued so that they can appear after the activity is paused.
        super.onPause();
        // After 2000 ms, this timer calls showControls().
        showControlsTimer.schedule();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Entering picture-in-picture closes every panel. Leaving it does not reopen them.
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) closeAllPanels();
    }

    @Override
    public void onResume() {
        // Immersive mode is applied again on every resume.
        super.onResume();
        DeviceInfo.setImmersiveMode(this);
    }

    /**
     * The clock overlay is shown and positioned from the player time setting. The hide value
     * leaves its visibility unchanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        IconGravity visibility = AppSettings.getPlayerTime();
        if (visibility != IconGravity.hide) {
            contentOverlay.setVisibility(View.VISIBLE);
            if (contentOverlay != null) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) contentOverlay.getLayoutParams();
                frameParams.gravity = visibility.getGravity();
            }
        }
    }

    /**
     * A single tap and a double tap each look up an action for the touched screen corner, with tap
     * counts 1 and 2. Swipe left and swipe right map to their configured actions. Swipe up and
     * swipe down do nothing.
     */
    public GestureHandler createGestureListener() {
        return new GestureHandler(this) {
            @Override
            public boolean onSingleTap(MotionEvent e) {
                PlayerAction action = AppSettings.getTouchZoneAction(ScreenCorner.fromTouch(e), 1);
                if (action != null) handleAction(action);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                PlayerAction action = AppSettings.getTouchZoneAction(ScreenCorner.fromTouch(e), 2);
                if (action != null) handleAction(action);
                return true;
            }

            // Only scrolls that are mainly vertical and carry the right flag are handled. A
            // positive distanceY is taken as upward. A touch in a left corner changes brightness;
            // any other corner changes volume.
            @Override
            public void onScroll2(MotionEvent e1,
                                  float distanceX,
                                  float distanceY,
                                  boolean left,
                                  boolean right) {

                //Vertical swipe
                if (Math.abs(distanceY) > Math.abs(distanceX) && right) {
                    ScreenCorner corner = ScreenCorner.fromTouch(e1);
                    if (distanceY > 0) {//UP
                        if (corner.isLeft()) adjustBrightness(true);
                        else adjustVolume(true);
                    } else {
                        if (corner.isLeft()) adjustBrightness(false);
                        else adjustVolume(false);
                    }
                }
            }

            @Override
            public void onSwipeLeft() {
                // A null setting means that no action is mapped, so the swipe is ignored.
                PlayerAction action = AppSettings.getPlayerActionSwipeLeft();
                if (action != null) handleAction(action);
            }

            @Override
            public void onSwipeRight() {
                PlayerAction action = AppSettings.getPlayerActionSwipeRight();
                if (action != null) handleAction(action);
            }

            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwipeDown() {

            }
        };
    }
}
