/*
 * Plays media through LibVLC behind the shared BasePlayer interface. createPlayer has to run
 * before anything else, because it builds the LibVLC instance and the player, and it registers an
 * event listener that turns VLC events into PlayState changes and end-of-playback callbacks.
 * attachVideoView binds the player to a VLCVideoLayout. startPlayback builds a Media for a URI,
 * applies options from the decoding, latency, quality, user-agent and Referer settings, and starts
 * play. The track pickers go through showTrackSelectDialog, and detachPlayer and releasePlayer
 * take the player down.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.iptvsharp.app.R;

import java.util.ArrayList;

import app.player2.ScaleMode;
import app.player2.QualityLevel;
import app.player2.PlayState;
import app.player2.PlaybackCallback;
import app.player2.BasePlayer;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

public class VlcPlayerView extends BasePlayer {
    /**
     * Both are null until createPlayer runs. Most methods use vlcPlayer without a null check.
     */
    public LibVLC libVlc = null;
    public MediaPlayer vlcPlayer = null;
    /**
     * Together with separator, this lays out each line of getInfoText.
     */
    public static String newline = "\n";
    public static String separator = ": ";
    /**
     * These flags are read only when startPlayback builds a Media, so a change takes effect on the
     * next startPlayback.
     */
    public boolean hardwareDecoding = false;
    public boolean lowLatency = false;

    public VlcPlayerView(Context context) {
        super(context);

    }

    /**
     * A leading entry named "disable" in any case is left out of the list. The tapped entry is
     * mapped back to the original array and its track id is reported. For example, with
     * ["Disable","English","French"] only English and French are shown, and tapping French reports
     * the id of the French track.
     */
    public static void showTrackSelectDialog(Context context, String title, MediaPlayer.TrackDescription[] list, TrackSelectListener listener) {
        // A null or empty track list shows no dialog at all.
        if (list == null || list.length == 0)
            return;
        AlertDialog.Builder builder = BasePlayer.createDialogBuilder(context);
        builder.setTitle(title);
        boolean disable = list[0].name.equalsIgnoreCase("disable");
        int startIndex = disable ? 1 : 0;
        ArrayList<String> items = new ArrayList<>();
        for (int i = startIndex; i < list.length; i++) {
            items.add(list[i].name);
        }
        builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                if (listener != null) {
                    listener.selectTrack(list[i + startIndex].id);
                }
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public String getPlayerName() {
        return "VLC";
    }

    @Override
    public long getDuration() {
        return 0;
    }


    public void startPlayback(Uri uri, String sessionId) {
        // The URI and the prepare state are recorded before the Media is built, so getInfoText can
        // still show the URI if building fails.
        playbackSnapshot.setUri(uri);
        setState(PlayState.prepare);
        try {
            // Uses the LibVLC instance from createPlayer.
            final Media media = new Media(this.libVlc, uri);
            if (hardwareDecoding)
                media.setHWDecoderEnabled(true, true);
            if (lowLatency) {
                media.addOption(":clock-jitter=0");
                media.addOption(":clock-synchro=0");
                media.addOption(":no-dr");
                media.addOption(":drop-late-frames");
                media.addOption(":skip-frames");
            }
            // A null quality or QualityLevel.def adds no caching option. Any level not listed in
            // the switch keeps 1500. For example, high adds ":network-caching=2500".
            if (quality != null && quality != QualityLevel.def) {
                Integer buffer = 1500;
                switch (quality) {
                    case low:
                        buffer = 250;
                        break;

                    case high:
                        buffer = 2500;
                        break;

                    case experimental1:
                        buffer = 3000;
                        break;
                    case experimental2:
                        buffer = 4000;
                        break;
                }
                media.addOption(":network-caching=" + buffer.toString());
            }
            // A null or empty user agent adds no option.
            if (!TextUtils.isEmpty(userAgent))
                media.addOption(":http-user-agent=" + userAgent);
            // The stream's Referer header, when it has one.
            if (headers != null && !TextUtils.isEmpty((String) headers.get("Referer")))
                media.addOption(":http-referrer=" + headers.get("Referer"));

            // The player keeps its own hold on the media, so the local reference is released
            // straight after handing it over.
            this.vlcPlayer.setMedia(media);
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so play is still called when building the Media threw.
        this.vlcPlayer.play();
    }

    @Override
    public void stop() {
        super.stop();
        vlcPlayer.stop();
    }

    public void attachVideoView(View view) {
        // The view must be a VLCVideoLayout, or the cast throws. The arguments pass no display
        // manager, turn subtitles on and use a surface rather than a texture view.
        vlcPlayer.attachViews((VLCVideoLayout) view, null, true, false);
    }

    public void releasePlayer() {
        // The player is released before the LibVLC instance it was created from.
        vlcPlayer.release();
        libVlc.release();
    }

    @Override
    public boolean canSelectTextTrack() {
        return vlcPlayer.getSpuTracks() != null && vlcPlayer.getSpuTracks().length > 0;
    }


    @Override
    public boolean canSelectVideoTrack() {
        return vlcPlayer.getVideoTracks() != null && vlcPlayer.getVideoTracks().length > 0;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        super.setScaleMode(scaleMode);
        // Both zoom and fill map to SURFACE_FILL. Any mode not listed leaves the video scale
        // unchanged.
        switch (scaleMode) {
            case zoom:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
                break;
            case fit:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                break;
            case fixed_height:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_4_3);
                break;

            case fixed_width:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FIT_SCREEN);
                break;
            case fill:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Resumes the current media and does not rebuild it.
        this.vlcPlayer.play();
    }

    @Override
    public boolean hasMediaInfo() {
        return true;
    }

    @Override
    public boolean isBuffering() {

        return false;
    }

    @Override
    public boolean canSelectAudioTrack() {
        return vlcPlayer.getAudioTracks() != null && vlcPlayer.getAudioTracks().length > 0;
    }


    public String getInfoText() {

        // The track may be null when no video is playing. The exception is caught, and the text
        // built up to that point is still returned.
        IMedia.VideoTrack videoTrack = vlcPlayer.getCurrentVideoTrack();
        StringBuilder sb = new StringBuilder();
        // The result has this layout: the URI line and a blank line when a URI is known, then the
        // video heading, codec, resolution as width x height, and the frame-rate numerator, each
        // written as label, separator, value.
        if (playbackSnapshot.getUri() != null) {
            sb.append(context.getString(R.string.uri));
            sb.append(separator);
            sb.append(playbackSnapshot.getUri().toString());
            sb.append(newline);
            sb.append(newline);
        }
        sb.append(context.getString(R.string.video).toUpperCase());
        sb.append(separator);
        sb.append(newline);

        try {


            sb.append(context.getString(R.string.codec));
            sb.append(separator);
            sb.append(videoTrack.codec);
            sb.append(newline);


            sb.append(context.getString(R.string.res));
            sb.append(separator);
            sb.append(videoTrack.width);
            sb.append("x");
            sb.append(videoTrack.height);

            sb.append(newline);
            sb.append(context.getString(R.string.fps));
            sb.append(separator);
            // Only the frame-rate numerator is appended.
            sb.append(videoTrack.frameRateNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    public void createPlayer() {
        // The empty argument list leaves LibVLC with its default settings.
        ArrayList<String> args = new ArrayList<>();

        libVlc = new LibVLC(context, args);
        vlcPlayer = new MediaPlayer(libVlc);
        vlcPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {

                // Buffering maps to loading, and both position updates and video output map to
                // play. At the end, the state is set to stop and then the playback callback is
                // told.
                switch (event.type) {
                    case MediaPlayer.Event.Buffering:
                        setState(PlayState.loading);
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        setState(PlayState.error);
                        break;
                    case MediaPlayer.Event.PositionChanged:
                    case MediaPlayer.Event.Vout:
                        setState(PlayState.play);
                        break;
                    case MediaPlayer.Event.EndReached:
                        setState(PlayState.stop);
                        getCallback(VlcPlayerView.this).onPlaybackEnd();
                        break;
                }
            }
        });
    }



    /**
     * Each of these opens a track picker, and nothing shows when there are no tracks of that
     * kind.
     */
    @Override
    public void showAudioTracks(Activity activity) {
        // The listener runs later from the dialog and reaches the player through the static
        // accessor.
        showTrackSelectDialog(activity, activity.getString(R.string.select_audio), vlcPlayer.getAudioTracks(), new TrackSelectListener() {
            @Override
            public void selectTrack(int id) {
                getVlcPlayer(VlcPlayerView.this).setAudioTrack(id);
            }
        });
    }

    @Override
    public void showTextTracks(Activity activity) {
        showTrackSelectDialog(activity, activity.getString(R.string.select_subtitle), vlcPlayer.getSpuTracks(), new TrackSelectListener() {
            @Override
            public void selectTrack(int id) {
                getVlcPlayer(VlcPlayerView.this).setSpuTrack(id);
            }
        });
    }

    @Override
    public void showVideoTracks(Activity activity) {
        showTrackSelectDialog(activity, activity.getString(R.string.select_video), vlcPlayer.getVideoTracks(), new TrackSelectListener() {
            @Override
            public void selectTrack(int id) {
                getVlcPlayer(VlcPlayerView.this).setVideoTrack(id);
            }
        });
    }

    public void setHardwareDecoding(boolean hardwareDecoding) {
        this.hardwareDecoding = hardwareDecoding;
    }

    public void detachPlayer() {
        // The listener is removed first, so stopping does not push any more state changes. The
        // player is not released, and it can be attached again.
        vlcPlayer.setEventListener(null);
        vlcPlayer.stop();
        vlcPlayer.detachViews();
    }


    public void setUserAgent(String userAgent) {
        // A null or empty value is ignored, and the previous user agent stays.
        if (!TextUtils.isEmpty(userAgent))
            this.userAgent = userAgent;
    }

    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    /**
     * Returns the listener field as it is, which can be null.
     */
    public static PlaybackCallback getCallback(VlcPlayerView playerView) {
        return playerView.stateListener;
    }

    public static MediaPlayer getVlcPlayer(VlcPlayerView playerView) {
        return playerView.vlcPlayer;
    }


    /**
     * showTrackSelectDialog passes the track's id here, not its position in the list.
     */
    public interface TrackSelectListener {
        void selectTrack(int index);
    }


}
