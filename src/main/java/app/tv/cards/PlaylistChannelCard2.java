/*
 * Renders one playlist channel as a focusable TV card. By default the constructor inflates the
 * channel layout and caches its views; subclasses pass join=false to skip that and inflate their
 * own layout once their fields exist. bindChannel fills the card from a PlaylistChannel,
 * optionally looking up the current program and name index through an EpgService, and toggles the
 * status markers from the channel's flags. The focus listener highlights the channel name and
 * recolours the container.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.ExtendedProgressView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;
import java.util.HashSet;

import app.epg.ChannelNameIndex;
import app.epg.EpgService;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.util2.ViewUtils;

public class PlaylistChannelCard2 extends BaseCard {

    public View selectedMarker;
    public IconChannelView iconView;
    public TextView channelText, programText, timeText, channelNumberText;
    public ImageView urlCheckerIcon;
    public ExtendedProgressView progressView;
    public View hiddenChannelsMarker, catchupMarker, globalBookmarkMarker, linkedMarker, parentControlMarker, homeMarker, localBookmarkMarker, dashboardMarker;
    public View container;

    public PlaylistChannelCard2(Context context) {
        this(context, true);
    }

    /**
     * With join=false every view field stays null, so the caller must bind views itself before
     * bindChannel. bindViews is overridable, and calling it from here would run before a
     * subclass's field initializers.
     */
    public PlaylistChannelCard2(Context context, boolean join) {
        super(context);
        if(join) {
            bindViews();
        }
    }

    public void bindViews() {
        Context context = getContext();
        View f = LayoutInflater.from(context).inflate(R.layout.tv_card_playlistchannel, this);
        container = f.findViewById(R.id.container);
        selectedMarker = f.findViewById(R.id.selected);
        channelNumberText = (TextView) f.findViewById(R.id.channel_number);
        channelText = (TextView) f.findViewById(R.id.channel);
        iconView = (IconChannelView) f.findViewById(R.id.icon);
        timeText = (TextView) f.findViewById(R.id.time);
        programText = (TextView) f.findViewById(R.id.program);
        progressView = (ExtendedProgressView) f.findViewById(R.id.progress);
        hiddenChannelsMarker = f.findViewById(R.id.hidden_channels);
        dashboardMarker = f.findViewById(R.id.dashboard);
        localBookmarkMarker = f.findViewById(R.id.bookmark_local);
        globalBookmarkMarker = f.findViewById(R.id.bookmark_global);
        catchupMarker = f.findViewById(R.id.catchup);
        linkedMarker = f.findViewById(R.id.linked);
        parentControlMarker = f.findViewById(R.id.parent_control);
        urlCheckerIcon = (ImageView) f.findViewById(R.id.urlchecker);
        homeMarker = f.findViewById(R.id.home);
        setOnFocusChangeListener(focusListener);
    }

    // Highlights the channel name and recolours the container on focus changes
    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                ViewUtils.highlight(channelText);
            } else {
                ViewUtils.unhighlight(channelText);
            }
            applyFocusColor(container, hasFocus);
        }
    };

    /**
     * selectedElements and globalExceptions may be null. service may also be null, in which case
     * no program row is shown and no name index is passed to the icon.
     */
    public void bindChannel(PlaylistChannel playlistChannel, EpgService service, HashSet selectedElements, boolean showNumbers, boolean iconEnable, ArrayList globalExceptions) {
        Context f = channelText.getContext();
        channelText.setText(playlistChannel.getDisplayName());
        if(showNumbers) {
            ViewUtils.setTextValue(channelNumberText, String.valueOf(playlistChannel.channelNumber));
        } else {
            channelNumberText.setVisibility(View.GONE);
        }
        ProgramEvent programEvent = null;
        ChannelNameIndex channelIndex = null;
        if(service!=null) {
            // findProgram is keyed by channelKey; a null result selects the branch below that
            // hides the program views.
            programEvent = service.findProgram(playlistChannel.channelKey);
            channelIndex = service.getEpgCache().getValue();
        }
        iconView.loadChannel(playlistChannel.channelInfo.logo, playlistChannel.resolveIcon(channelIndex));
        iconView.setIconTintEnabled(iconEnable);

        if(programEvent!=null) {
            ViewUtils.setTextValue(timeText, programEvent.getTimeRange());
            ViewUtils.setTextValue(programText, programEvent.getDisplayTitle());
            // Made visible explicitly because the no-program branch below sets it GONE.
            progressView.setVisibility(VISIBLE);
            progressView.setProgress(programEvent.getProgressPercent());
        } else {
            // Without a matching program, the time, title and progress views are all hidden.
            timeText.setVisibility(GONE);
            programText.setVisibility(GONE);
            progressView.setVisibility(GONE);
        }
        ViewUtils.setVisible(hiddenChannelsMarker, playlistChannel.hidden);
        ViewUtils.setVisible(dashboardMarker, playlistChannel.onDashboard);
        ViewUtils.setVisible(localBookmarkMarker, playlistChannel.localBookmark);
        ViewUtils.setVisible(globalBookmarkMarker, playlistChannel.hasGlobalBookmark());
        ViewUtils.setVisible(catchupMarker, playlistChannel.isOnDashboard());
        ViewUtils.setVisible(linkedMarker, playlistChannel.hasEpgLinkName());
        // The size check short-circuits an empty list. For example, if globalExceptions holds the
        // channel's nameUpperCase() value, the parent-control marker is shown even when
        // isParentControlled() is false.
        boolean isExeption = (globalExceptions!=null&&globalExceptions.size()>0) && globalExceptions.contains(playlistChannel.nameUpperCase());
        ViewUtils.setVisible(parentControlMarker, isExeption || playlistChannel.isParentControlled());
        ViewUtils.setVisible(homeMarker, playlistChannel.hasEpgLink());
        // state drives the URL-check status icon; with no state the icon is hidden.
        if(playlistChannel.state!=null) {
            playlistChannel.state.showTvStatusIcon(f, urlCheckerIcon);
        } else {
            urlCheckerIcon.setVisibility(GONE);
        }
        // Selection is tested by membership of the channel object itself in selectedElements, so
        // it relies on PlaylistChannel's equals and hashCode.
        ViewUtils.setVisible(selectedMarker, selectedElements!=null&&selectedElements.contains(playlistChannel));
    }
}
