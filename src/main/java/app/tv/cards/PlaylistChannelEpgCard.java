/*
 * Variant of the playlist channel card that shows a multi-line EPG program strip instead of a
 * single current-program row. It calls the parent constructor with join=false and then runs its
 * own bindViews. That method inflates a different layout through inflateLayout and caches views
 * into its own *2 fields, so the inherited view fields stay unassigned. The overridden bindChannel
 * and focusListener3 work only with the *2 fields.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.EpgProgramView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;
import java.util.HashSet;

import app.epg.ChannelNameIndex;
import app.epg.EpgService;
import app.model.PlaylistChannel;
import app.util2.ViewUtils;

public class PlaylistChannelEpgCard extends PlaylistChannelCard2 {

    public View containerView;
    public View selectedMarker2;
    public IconChannelView iconView2;
    public TextView channelText2, titleText, channelNumberText2;
    public EpgProgramView epgProgramView;
    public View hiddenChannelsMarker2, catchupMarker2, globalBookmarkMarker2, linkedMarker2, parentControlMarker2, homeMarker2, localBookmarkMarker2, dashboardMarker2;
    public ImageView urlCheckerIcon2;

    public PlaylistChannelEpgCard(Context context) {
        // join=false keeps the parent from calling the overridden bindViews before this class's
        // field initializers run. By this line focusListener3 is initialized, so registering it
        // does not pass null.
        super(context, false);
        bindViews();
    }

    @Override
    public void bindViews() {
        inflateLayout();
        containerView = findViewById(R.id.container);
        selectedMarker2 = findViewById(R.id.selected);
        iconView2 = (IconChannelView) findViewById(R.id.icon);
        channelText2 = (TextView) findViewById(R.id.channel);
        titleText = (TextView) findViewById(R.id.title);
        epgProgramView = (EpgProgramView) findViewById(R.id.epg_program);
        channelNumberText2 = (TextView) findViewById(R.id.channel_number);
        hiddenChannelsMarker2 = findViewById(R.id.hidden_channels);
        dashboardMarker2 = findViewById(R.id.dashboard);
        localBookmarkMarker2 = findViewById(R.id.bookmark_local);
        globalBookmarkMarker2 = findViewById(R.id.bookmark_global);
        catchupMarker2 = findViewById(R.id.catchup);
        linkedMarker2 = findViewById(R.id.linked);
        parentControlMarker2 = findViewById(R.id.parent_control);
        urlCheckerIcon2 = (ImageView) findViewById(R.id.urlchecker);
        homeMarker2 = findViewById(R.id.home);
        // Registers focusListener3 instead of the inherited listener, whose channelText and
        // container fields are never assigned in this class.
        setOnFocusChangeListener(focusListener3);
    }

    /**
     * Overridable; whatever layout it inflates must provide the ids looked up in bindViews, or
     * those fields stay null.
     */
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistchannel2, this);
    }

    // Highlights the program title and recolours the container on focus changes
    public OnFocusChangeListener focusListener3 = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                ViewUtils.highlight(titleText);
            } else {
                ViewUtils.unhighlight(titleText);
            }
            applyFocusColor(containerView, hasFocus);
        }
    };

    @Override
    public void bindChannel(PlaylistChannel playlistChannel, EpgService service, HashSet selectedElements, boolean showNumbers, boolean iconEnable, ArrayList globalExceptions) {
        Context f = channelText2.getContext();
        channelText2.setText(playlistChannel.getDisplayName());
        // channelIndex stays null without a service and is only used to resolve the icon.
        ChannelNameIndex channelIndex = null;
        if(service!=null) {
            channelIndex = service.getEpgCache().getValue();
        }
        if(service!=null) {
            // findProgram serves only as an existence check. When a current program is found, the
            // program view is given the channel key and the cached name index; otherwise it is set
            // to zero lines.
            if(service.findProgram(playlistChannel.channelKey)!=null) {
                epgProgramView.setProgramsAt(playlistChannel.channelKey, service.getEpgCache().getValue());
            } else {
                epgProgramView.setLines(0);
            }
        } else {
            epgProgramView.setLines(0);
        }

        if(showNumbers) {
            ViewUtils.setTextValue(channelNumberText2, String.valueOf(playlistChannel.channelNumber));
        } else {
            channelNumberText2.setVisibility(View.GONE);
        }
        iconView2.loadChannel(playlistChannel.channelInfo.logo, playlistChannel.resolveIcon(channelIndex));
        iconView2.setIconTintEnabled(iconEnable);
        ViewUtils.setVisible(hiddenChannelsMarker2, playlistChannel.hidden);
        ViewUtils.setVisible(dashboardMarker2, playlistChannel.onDashboard);
        ViewUtils.setVisible(localBookmarkMarker2, playlistChannel.localBookmark);
        ViewUtils.setVisible(globalBookmarkMarker2, playlistChannel.hasGlobalBookmark());
        ViewUtils.setVisible(catchupMarker2, playlistChannel.isOnDashboard());
        ViewUtils.setVisible(linkedMarker2, playlistChannel.hasEpgLinkName());
        // Same exception rule as the parent: a non-empty globalExceptions containing the channel's
        // nameUpperCase() forces the parent-control marker on.
        boolean isExeption = (globalExceptions!=null&&globalExceptions.size()>0) && globalExceptions.contains(playlistChannel.nameUpperCase());
        ViewUtils.setVisible(parentControlMarker2, isExeption || playlistChannel.isParentControlled());
        ViewUtils.setVisible(homeMarker2, playlistChannel.hasEpgLink());
        if(playlistChannel.state!=null) {
            playlistChannel.state.showTvStatusIcon(f, urlCheckerIcon2);
        } else {
            urlCheckerIcon2.setVisibility(GONE);
        }
        // Membership uses the channel object's equals and hashCode, as in the parent.
        ViewUtils.setVisible(selectedMarker2, selectedElements!=null&&selectedElements.contains(playlistChannel));
    }
}
