/*
 * Shows a player-controls overlay over video playback, with a top info panel and a bottom bar. The
 * top panel holds the channel icon, title, number and weekday. The bottom bar holds play/pause,
 * bookmark, track, aspect, info and external-player buttons, plus a seek bar. The host activity
 * must implement PlayerHost; onAttach stores it and onCreate then reads the player from it. A
 * one-second timer moves the seek bar to the player position, while keys and drags move it
 * locally, and a 300 ms delayed action passes the chosen position to the player and restarts the
 * timer. An optional hide timer removes the fragment and is restarted by keys, touches and clicks.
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
import android.util.TypedValue;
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

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.widgets.IconChannelView;

import app.common.AppSettings;
import app.cast.BaseCastActivity;
import app.callback2.ValueCallback;
import app.dialog.PlayerSelectDialog;
import app.display.DrawableLoader;
import app.model.PlaylistChannel;
import app.player2.BasePlayer;
import app.player2.ScaleMode;
import app.urlcheck.DelayedAction;
import app.urlcheck.TimedAction;
import app.util2.DeviceInfo;
import app.util2.TimeUtils;
import app.util2.VideoPlayerUtils;
import app.util2.ViewUtils;

public class PlayerControlsFragment2 extends SeekAcceleratingFragment implements View.OnClickListener {
   /**
    * True while the seek bar holds focus. Only the bar's focus listener sets it, and it both makes
    * left/right keys seek and stops the position timer from overwriting the bar.
    */
   public boolean seeking;

   public View rootView;
   public View controlsContainer;

   public BasePlayer player;
   public ImageView playPauseButton;
   public TextView dateText;
   public TextView programTitle;
   public TextView lineDesc;
   public View programInfoContainer;
   public TextView lineTitle;
   public TextView programDescription;
   public IconChannelView channelIcon;

   public SeekBar progressBar;
   public View infoContainer;
   public ImageView bookmarkButton;
   public TextView timeStart;
   public TextView timeEnd;
   public TextView signStateText;

   /**
    * The host activity, cast in onAttach; player, playback state and channel queries all go
    * through it, so it must be set before onCreate runs.
    */
   public PlayerHost controlsListener;
   /**
    * Ticks once per second to copy the player position onto the bar and starts or stops around
    * seeks.
    */
   public TimedAction positionTimer;
   /**
    * saveTimer delays passing a seek to the player; hideTimer stays null unless auto-close is
    * enabled in settings.
    */
   public DelayedAction saveTimer, hideTimer;

   /**
    * Pixel sizes read once in onCreate and used as slide distances for the panels and the progress
    * bar.
    */
   public int infoHeight;
   public int controlsHeight;
   public int progressHeight;
   public View progressContainer;

   /**
    * Called on each key, touch and click so the controls stay open while in use; it does nothing
    * when auto-close is off.
    */
   private void restartHideTimer() {
      if (hideTimer != null) {
         hideTimer.schedule();
      }
   }

   @Override
   public boolean handleKeyEvent(KeyEvent event) {
      if (!isAdded() || event.getAction() != KeyEvent.ACTION_DOWN) {
         return false;
      }

      restartHideTimer();

      switch (event.getKeyCode()) {
         case KeyEvent.KEYCODE_DPAD_LEFT:
         case KeyEvent.KEYCODE_MEDIA_REWIND: {
            if (seeking) {
               int step = progressBar.getProgress() - scaledSeekStep(event.getRepeatCount(), progressBar.getMax());
               seekTo(step >= 0 ? step : 0);
               return true;
            }
            break;
         }

         case KeyEvent.KEYCODE_DPAD_RIGHT:
         case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
            if (seeking) {
               int step = progressBar.getProgress() + scaledSeekStep(event.getRepeatCount(), progressBar.getMax());
               seekTo(step > progressBar.getMax() ? progressBar.getMax() : step);
               return true;
            }
            break;
         }
         default: {
            return false;
         }
      }
      return false;
   }

   /**
    * Attached to the root only when auto-close is on; it returns false so the touch still reaches
    * the views.
    */
   public View.OnTouchListener touchListener = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
         restartHideTimer();
         return false;
      }
   };

   public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean focus) {
         fadeBackgroundOnFocus(view, focus);
      }
   };


   /**
    * Fades the background alpha from 0 to 255 on focus gain and back to 0 on loss, over 450 ms.
    * Views without a background are left alone.
    */
   private void fadeBackgroundOnFocus(final View view, final boolean focus) {
      if (view.getBackground() != null) {
         view.clearAnimation();
         ValueAnimator animator = ValueAnimator.ofFloat(focus ? 0 : 255, focus ? 255 : 0);
         animator.setInterpolator(new DecelerateInterpolator());
         animator.setDuration(450);
         animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               float value = (float) animation.getAnimatedValue();
               view.getBackground().setAlpha((int) value);
            }
         });
         animator.start();
      }
   }

   /**
    * Slides the info panel up by its height and the controls down off screen over 300 ms, and
    * drops the progress bar; onDestroyView calls it.
    */
   private void hideInfoAndControls() {
      hideProgress();
      infoContainer.animate()
        .setDuration(300)
        .setInterpolator(new AccelerateInterpolator())
        .translationY(-infoHeight)
        .start();
      controlsContainer.animate()
        .setDuration(300)
        .setInterpolator(new AccelerateInterpolator())
        .translationY(DeviceInfo.getScreenHeight())
        .start();
   }

   public static PlayerControlsFragment2 newInstance() {

      return new PlayerControlsFragment2();
   }

   /**
    * Places both panels off screen first so they slide in from the edges; the controls stop at
    * screenHeight - controlsHeight. refreshUi runs only when the slide ends, and showProgress
    * starts the bar from that same offset.
    */
   private void showInfoAndControls() {
      int screenHeight = DeviceInfo.getScreenHeight();
      infoContainer.setTranslationY(-infoHeight);
      controlsContainer.setTranslationY(screenHeight);

      infoContainer.animate()
        .setDuration(300)
        .translationY(0)
        .setInterpolator(new DecelerateInterpolator())
        .start();
      controlsContainer.animate()
        .setDuration(300)
        .translationY(screenHeight - controlsHeight)
        .setInterpolator(new DecelerateInterpolator())
        .withEndAction(new Runnable() {
           @Override
           public void run() {
              refreshUi();
           }
        })
        .start();
   }

   /**
    * Runs only when the bar is fully hidden (alpha 0). It starts the bar at the controls' top edge
    * and lifts it by progressHeight while fading it in, so repeated refreshes do not stack the
    * move.
    */
   private void showProgress() {
      if (progressContainer.getAlpha() == 0) {
         progressContainer.clearAnimation();
         progressContainer.setTranslationY(DeviceInfo.getScreenHeight() - controlsHeight);
         progressContainer.animate()
           .setDuration(150)
           .translationYBy(-progressHeight)
           .alpha(1)
           .setInterpolator(new DecelerateInterpolator())
           .start();
      }
   }

   /**
    * With toggle true, flips the channel's local bookmark and saves it asynchronously; in either
    * case the icon follows the flag. It does nothing when the fragment is detached or there is no
    * current channel.
    */
   private void updateBookmark(boolean toggle) {
      PlaylistChannel channel = currentProgram();
      if (isAdded() && channel != null) {
         if (toggle) {
            channel.localBookmark = !channel.localBookmark;
            channel.saveAsync();
         }
         bookmarkButton.setImageDrawable(DrawableLoader.Images.getDrawable(getActivity(), channel.localBookmark ? R.drawable.ic_player_action_bookmarks_on : R.drawable.ic_player_action_bookmarks_off));
      }
   }

   /**
    * Mirror of showProgress: it runs only from alpha exactly 1, sinking the bar by progressHeight
    * and fading it out.
    */
   private void hideProgress() {
      if (progressContainer.getAlpha() == 1) {
         progressContainer.clearAnimation();
         progressContainer.animate()
           .setDuration(150)
           .translationYBy(progressHeight)
           .alpha(0)
           .setInterpolator(new DecelerateInterpolator())
           .start();
      }
   }

   @Override
   public void refreshUi() {
      if (player == null) {
         return;
      }
      if (player.isPlaying() || player.isPaused()) {
         showProgress();
         signStateText.setText(R.string.file);
         signStateText.setVisibility(View.VISIBLE);

         timeStart.setText(TimeUtils.formatDuration(getPosition()));
         timeEnd.setText(TimeUtils.formatDuration(getDuration()));
         progressBar.setMax((int) getDuration());

         positionTimer.trigger();
      }
      playPauseButton.setImageDrawable(DrawableLoader.Images.getDrawable(getActivity(), player.isActive() ? R.drawable.ic_player_action_pause : R.drawable.ic_player_action_play));
   }

   /**
    * These three go through the host on each call, so they follow the host's current player and
    * channel.
    */
   public PlaylistChannel currentProgram() {
      return controlsListener.getPlaybackState().getCurrentChannel();
   }

   public long getDuration() {
      return controlsListener.getPlayer().getDuration();
   }

   public long getPosition() {
      return controlsListener.getPlayer().getCurrentPosition();
   }

   /**
    * Fills the top panel from the current channel. The icon loads only when an icon URL resolves
    * and is hidden otherwise, and its tint follows whether playback runs. The title size is reset
    * from a dimension, the program panel fades in, and the line shows the channel number. The
    * weekday and bookmark icon update even when there is no channel.
    */
   public void updateInfo() {
      PlaylistChannel channel = currentProgram();
      if (channel != null) {
         if (!TextUtils.isEmpty(channel.resolveIconDefault())) {
            channelIcon.loadChannel(channel.getNameOrTitle(), channel.resolveIconDefault());
            channelIcon.setIconTintEnabled(controlsListener.getPlaybackState().isPlaybackRunning());
            channelIcon.invalidate();
         } else {
            channelIcon.setVisibility(View.GONE);
         }

         programTitle.setTextSize(
           TypedValue.COMPLEX_UNIT_PX,
           getResources().getDimensionPixelSize(R.dimen.player_info_title_text));

         ViewUtils.setText(programTitle, channel.getNameOrTitle());

         programInfoContainer.animate()
           .setDuration(300)
           .setInterpolator(new AccelerateInterpolator())
           .alpha(1)
           .start();

         lineDesc.setVisibility(View.GONE);
         lineTitle.setText(String.valueOf(channel.channelNumber));
      }

      dateText.setText(TimeUtils.formatWeekday(BaseApplication.getCurrentTime()).toUpperCase());
      updateBookmark(false);
   }

   /**
    * Stops the sync timer so it cannot overwrite the chosen spot, and shows the new position at
    * once. The player is only told when saveTimer fires 300 ms later with the position.
    */
   public void seekTo(long pos) {
      positionTimer.stop();

      progressBar.setProgress((int) pos);
      timeStart.setText(TimeUtils.formatDuration(pos));

      saveTimer.schedule(new Object[]{pos});
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      try {
         controlsListener = (PlayerHost) context;
      } catch (ClassCastException e) {
         throw new ClassCastException(context.toString() + " must implement FragmentPlayerControlsInterface");
      }
   }

   @Override
   public void onClick(View view) {
      restartHideTimer();
      switch (view.getId()) {
         case R.id.playpause: {
            if (controlsListener.isPlaying()) {
               controlsListener.getPlayer().pause();
            } else {
               controlsListener.getPlayer().onReset();
            }
            break;
         }
         case R.id.bookmarks_local: {
            updateBookmark(true);
            break;
         }
         case R.id.playlist: {
            controlsListener.openChannelList();
            break;
         }
         case R.id.root: {
            removeSelf();
            break;
         }
         case R.id.tracks_audio: {
            player.showAudioTracks(getActivity());
            break;
         }
         case R.id.tracks_video: {
            player.showVideoTracks(getActivity());
            break;
         }
         case R.id.tracks_text: {
            player.showTextTracks(getActivity());
            break;
         }
         case R.id.aspect: {
            BasePlayer.showScaleModeDialog(getActivity(), getString(R.string.lmp_aspect), player.getScaleMode(), new BasePlayer.OptionSelectListener() {
               @Override
               public void onCancel() {
               }

               @Override
               public void onOptionSelected(int index, String label) {
                  ScaleMode mode = ScaleMode.fromIndex(index);
                  player.setScaleMode(mode);
                  PlaylistChannel channel = controlsListener.getPlaybackState().getCurrentChannel();
                  if (channel != null) {
                     channel.setPlayerType(mode);
                     channel.saveAsync();
                  }
               }
            });
            // the controls close while the dialog is shown
            removeSelf();
            break;
         }
         case R.id.info: {
            controlsListener.showMediaInfo();
            break;
         }
         case R.id.player_external: {
            final Activity activity = getActivity();
            PlayerSelectDialog.showExternalPlayerOptions(activity, activity.getString(R.string.player_video_play_through), new ValueCallback() {
               @Override
               public void onResult(Object method) {
                  PlaybackController playback = controlsListener.getPlaybackState();
                  PlaylistChannel channel = playback.getCurrentChannel();
                  if (channel == null) {
                     return;
                  }
                  ProgramProgress program = playback.getProgramProgress();

                  // In catch-up mode the external app gets a catch-up URL for the current
                  // program at its elapsed offset; otherwise the live stream URL.
                  VideoPlayerUtils.playVideo(activity, (String) method, playback.isCatchupMode()
                    ? channel.buildCatchupUrl(program.getProgram(), program.getElapsed())
                    : channel.getStreamUrl(), R.string.player_error);
               }
            });
            break;
         }
      }

   }

   @Override
   public void onCreate(Bundle savedInstance) {
      super.onCreate(savedInstance);
      Context context = getActivity();

      player = controlsListener.getPlayer();

      infoHeight = context.getResources().getDimensionPixelOffset(R.dimen.player_info_height);
      // Two base paddings plus one action size; for example, 16 px padding and a 48 px action give
      // 80.
      controlsHeight = (context.getResources().getDimensionPixelOffset(R.dimen.lmp_base_padding_view) * 2) + context.getResources().getDimensionPixelOffset(R.dimen.lmp_player_action_size);
      progressHeight = context.getResources().getDimensionPixelOffset(R.dimen.player_controls_progress_height);

      // Refreshes the bar with a period of 1000 and is skipped while seeking so the user's
      // position is kept. Once the position reaches the duration, switchToNextChannel(true) is asked, and a
      // false result finishes the activity.
      positionTimer = new TimedAction(1000, new TimedAction.Listener() {
         @Override
         public void onStart(long period) {
         }

         @Override
         public void onStop(long elapsed, long total, int index) {
         }

         @Override
         public void onTick(long elapsed, long total, int index, Object[] arg) {
            // Because the end test is position >= duration, a duration of 0 counts as ended on the
            // first tick.
            if (!seeking) {
               long duration = getDuration();
               long position = getPosition();
               if (position < duration) {
                  progressBar.setProgress((int) position);
                  timeStart.setText(TimeUtils.formatDuration(position));
               } else {
                  if (!controlsListener.switchToNextChannel(true)) {
                     getActivity().finish();
                  }
               }
            }
         }
      });
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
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
      dateText = (TextView) rootView.findViewById(R.id.daysystem);
      signStateText = (TextView) rootView.findViewById(R.id.sign_state);
      // Shows the player name in full in landscape and only its first letter otherwise.
      if (controlsListener.getPlayer() != null) {
         String name = controlsListener.getPlayer().getPlayerName();
         ((TextView) rootView.findViewById(R.id.sign_playername)).
           setText(DeviceInfo.getOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE ? name : name.substring(0, 1));
      }

      progressBar = (SeekBar) rootView.findViewById(R.id.progress);
      timeStart = (TextView) rootView.findViewById(R.id.time_start);
      timeEnd = (TextView) rootView.findViewById(R.id.time_end);

      rootView.findViewById(R.id.channel_prev).setVisibility(View.GONE);
      rootView.findViewById(R.id.channel_next).setVisibility(View.GONE);
      rootView.findViewById(R.id.live).setVisibility(View.GONE);

      playPauseButton = (ImageView) rootView.findViewById(R.id.playpause);
      bookmarkButton = (ImageView) rootView.findViewById(R.id.bookmarks_local);

      View tracksAudio = rootView.findViewById(R.id.tracks_audio);
      View tracksVideo = rootView.findViewById(R.id.tracks_video);
      View tracksText = rootView.findViewById(R.id.tracks_text);

      View other = rootView.findViewById(R.id.info);

      playPauseButton.setOnFocusChangeListener(focusListener);
      bookmarkButton.setOnFocusChangeListener(focusListener);
      rootView.findViewById(R.id.playlist).setOnFocusChangeListener(focusListener);
      rootView.findViewById(R.id.aspect).setOnFocusChangeListener(focusListener);

      tracksAudio.setOnFocusChangeListener(focusListener);
      tracksVideo.setOnFocusChangeListener(focusListener);
      tracksText.setOnFocusChangeListener(focusListener);

      other.setOnFocusChangeListener(focusListener);
      rootView.findViewById(R.id.player_external).setOnFocusChangeListener(focusListener);


      // The audio, video, text and info buttons show only when a player exists and supports them.
      boolean hasPlayer = player != null;
      tracksAudio.setVisibility(hasPlayer && player.canSelectAudioTrack() ? View.VISIBLE : View.GONE);
      tracksVideo.setVisibility(hasPlayer && player.canSelectVideoTrack() ? View.VISIBLE : View.GONE);
      tracksText.setVisibility(hasPlayer && player.canSelectTextTrack() ? View.VISIBLE : View.GONE);
      other.setVisibility(hasPlayer && player.hasMediaInfo() ? View.VISIBLE : View.GONE);

      playPauseButton.setOnClickListener(this);
      bookmarkButton.setOnClickListener(this);
      rootView.findViewById(R.id.playlist).setOnClickListener(this);
      rootView.findViewById(R.id.aspect).setOnClickListener(this);
      rootView.findViewById(R.id.tracks_audio).setOnClickListener(this);
      rootView.findViewById(R.id.tracks_video).setOnClickListener(this);
      rootView.findViewById(R.id.tracks_text).setOnClickListener(this);
      rootView.findViewById(R.id.info).setOnClickListener(this);
      rootView.findViewById(R.id.player_external).setOnClickListener(this);
      rootView.findViewById(R.id.root).setOnClickListener(this);

      timeStart.setTextColor(getResources().getColor(R.color.player_selected_highlight));
      Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.player_seekbar_thumb);
      progressBar.setThumb(thumb);
      thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
      // Focusable so D-pad navigation can reach the bar; focusing it sets seeking, which enables
      // key seeking in handleKeyEvent.
      progressBar.setFocusable(true);
      progressBar.setFocusableInTouchMode(true);
      progressBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            seeking = hasFocus;
         }
      });
      progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               restartHideTimer();
               seekTo(progress);
            }
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
            positionTimer.stop();
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
         }
      });


      // Auto-close seconds from settings become milliseconds; a value of 0 or less leaves
      // hideTimer null and adds no touch listener.
      if (AppSettings.getPlayerAutoCloseControls() > 0) {
         hideTimer = new DelayedAction(AppSettings.getPlayerAutoCloseControls() * 1000L, new DelayedAction.Listener() {
            @Override
            public void onTrigger(int id, Object[] arg) {
               removeSelf();
            }
         });
         rootView.setOnTouchListener(touchListener);
      }

      saveTimer = new DelayedAction(300, new DelayedAction.Listener() {
         @Override
         public void onTrigger(int id, Object[] arg) {
            // Hands the last seek position to the player, then resumes per-second sync.
            player.onProgress((long) arg[0]);
            positionTimer.start();
         }
      });

      return rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      hideInfoAndControls();
      positionTimer.reset();
   }

   @Override
   public void onPause() {
      super.onPause();
      ((BaseCastActivity) getActivity()).hideSystemUi();
      if (hideTimer != null) {
         hideTimer.cancel();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      ((BaseCastActivity) getActivity()).setTranslucentBars();
      restartHideTimer();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstance) {
      super.onViewCreated(view, savedInstance);
      updateInfo();
      showInfoAndControls();

      if (DeviceInfo.isAndroidTv(getActivity())) {
         new Handler().post(new Runnable() {
            @Override
            public void run() {
               playPauseButton.requestFocus();
            }
         });
      }
   }
}
