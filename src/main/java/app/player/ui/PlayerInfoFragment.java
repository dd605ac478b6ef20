/*
 * Shows a channel banner over the player with the channel icon, number and name, plus the first
 * two schedule entries for the current channel, and removes itself four seconds after its last
 * refresh. onAttach binds the host and onCreate reads the slide distance and makes the handler.
 * onCreateView finds the views, and onViewCreated slides the banner in and fills it. refreshInfo
 * takes the channel from the PlaylistController singleton and the schedule index from the host's
 * playback state. Each refresh restarts the removal timer, whose callback scheduleHide detaches
 * the banner from PlayerActivity and removes the fragment.
 */
package app.player.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.widgets.ExtendedProgressView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;

import app.dashboard.StateFragment;
import app.epg.ChannelNameIndex;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.util2.TimeUtils;

public class PlayerInfoFragment extends StateFragment {
    public PlayerHost host;
    public View rootView;
    public View container;
    public TextView titleText;
    public TextView descText;
    public IconChannelView channelIcon;

    public View program1Layout;
    public ExtendedProgressView progressView;
    public TextView programTitle1;
    public TextView programTime1;

    public View program2Layout;
    public TextView programTitle2;
    public TextView programTime2;

    /**
     * Banner height in pixels, read in onCreate; showInfo and hideInfo slide the container by
     * exactly this amount, so it ends fully above its top edge.
     */
    public int infoHeight;
    /**
     * Holds only the pending removal; hideInfo and refreshInfo both clear every callback on it
     * before doing anything else.
     */
    public Handler handler;
    /**
     * Set by hideInfo and cleared by showInfo; read through isInfoHidden.
     */
    public boolean hidden;

    /**
     * Runs from the four-second callback posted by refreshInfo, with the fragment passed in by the
     * lambda.
     */
    public static void scheduleHide(PlayerInfoFragment self) {
        // The activity tracks the banner by its field; clearing it lets the next showInfoPanel add
        // a new banner.
        if (self.getActivity() instanceof PlayerActivity && ((PlayerActivity) self.getActivity()).infoFragment == self) {
            ((PlayerActivity) self.getActivity()).infoFragment = null;
        }
        self.removeSelf();
    }

    /**
     * Dropping the handler callbacks cancels the pending removal, so after this the fragment stays
     * attached but is slid out of view over 300 ms with an accelerating curve.
     */
    public final void hideInfo() {
        handler.removeCallbacksAndMessages(null);
        hidden = true;
        container.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .translationY(-infoHeight)
                .start();
    }

    public boolean isInfoHidden() {
        return hidden;
    }

    /**
     * The channel is stored in the arguments under the key "channel".
     */
    public static PlayerInfoFragment newInstance(PlaylistChannel channel) {

        Bundle args = new Bundle();

        PlayerInfoFragment fragment = new PlayerInfoFragment();
        args.putSerializable("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The container is first placed one banner height above its rest position, so the slide always
     * starts off the top even if it was already showing.
     */
    public final void showInfo() {
        hidden = false;
        container.setTranslationY(-infoHeight);
        container.animate()
                .setDuration(300)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Returns early while the fragment is not attached, since the host and views may not be ready.
     * Any failure along the host → playback state → schedule model → cache chain is caught and
     * leaves index null, which skips both schedule rows.
     */
    public void refreshInfo() {

        if(!isAdded()) {
            return;
        }

        ChannelNameIndex index = null;

        try {
            index = host.getPlaybackState().getScheduleModel().getEpgCache().getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlaylistChannel channel = PlaylistController.getInstance().getValue().currentChannel;
        if(channel != null) {
            channelIcon.clearImage();
            channelIcon.loadChannel(channel.getNameOrTitle(), channel.resolveIcon(index));
            // The icon tint is on only while the host reports playback running.
            channelIcon.setIconTintEnabled(host.getPlaybackState().isPlaybackRunning());
            channelIcon.invalidate();
            titleText.setText(String.valueOf(channel.channelNumber));
            descText.setText(channel.getNameOrTitle());
        }

        // Both rows are cancelled and made transparent before filling, so rows left from a
        // previous channel stay hidden when the new channel has no entries.
        program1Layout.animate().cancel();
        program2Layout.animate().cancel();
        program1Layout.setAlpha(0);
        program2Layout.setAlpha(0);

        // QUITA ACCIONES SOBRE EPG SI INDEX = NULL o VACIO
        if(index != null && channel != null) {
            ArrayList<ProgramEvent> current = (ArrayList<ProgramEvent>) index.get(channel.channelKey);
            if(current != null && current.size() > 0) {
                if(current.size() > 0) {
                    // The first entry fills row one, including the progress bar; the second entry
                    // fills row two, which fades in 100 ms after row one.
                    ProgramEvent event = current.get(0);
                    programTime1.setText(event.getStartText());
                    programTitle1.setText(event.subtitle);
                    progressView.setProgress(event.getProgressPercent());
                    program1Layout.animate()
                            .setDuration(200)
                            .alpha(1)
                            .start();

                }

                if(current.size() > 1) {
                    ProgramEvent event = current.get(1);
                    programTime2.setText(event.getStartText());
                    programTitle2.setText(event.subtitle);
                    program2Layout.animate()
                            .setDuration(200)
                            .setStartDelay(100)
                            .alpha(1)
                            .start();
                }

            }

        }

        // Clearing before posting makes repeated refreshes restart the countdown instead of
        // stacking removals; a refresh at 0 s and another at 3 s removes the banner at 7 s.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> scheduleHide(this), 4000);

    }

    /**
     * The host must be the attached context itself; any other context fails here with a
     * ClassCastException carrying the context's description.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (PlayerHost) context;
        } catch (ClassCastException ccaEx) {
            // The context doesn't implement our interface
            throw new ClassCastException(context.toString()
                    + " must implement IPlayer");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler is bound to the looper of the thread running onCreate, so the
        // removal runs there.
        infoHeight = ((Context)getActivity()).getResources().getDimensionPixelOffset(R.dimen.player_info_height);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player_info, null);
        this.container = rootView.findViewById(R.id.container);
        channelIcon = rootView.findViewById(R.id.icon_channel);
        titleText = rootView.findViewById(R.id.line_title);
        descText = rootView.findViewById(R.id.line_desc);

        program1Layout = rootView.findViewById(R.id.program1);
        programTime1 = rootView.findViewById(R.id.programtime1);
        programTitle1 = rootView.findViewById(R.id.programtitle1);

        program2Layout = rootView.findViewById(R.id.program2);
        programTime2 = rootView.findViewById(R.id.programtime2);
        programTitle2 = rootView.findViewById(R.id.programtitle2);

        progressView = rootView.findViewById(R.id.progress);

        // The weekday label is set once, when the view is inflated, from the application clock in
        // upper case; later refreshes do not update it.
        TextView dayView = rootView.findViewById(R.id.day);
        dayView.setText(TimeUtils.formatWeekday(BaseApplication.getCurrentTime()).toUpperCase());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hideInfo also cancels the pending removal, so a banner whose view is destroyed is not
        // removed later by the timer.
        hideInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Slides the banner in, then fills it; refreshInfo also starts the four-second removal
        // timer.
        showInfo();
        refreshInfo();
    }
}
