/*
 * Playlist card for a ProgramListItem that shows the channel, a badge with the item's sortKey and
 * a multi-line EPG program strip. The constructor passes false to PlaylistChannelCard3 and then
 * runs initViews itself, which inflates the layout chosen by inflateLayout and caches views into
 * fields declared here. bind fills those views from the item and an optional EpgService.
 * focusListener4 highlights the title and recolours the container.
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

import java.util.HashSet;

import app.epg.ChannelNameIndex;
import app.epg.EpgService;
import app.model.ProgramListItem;
import app.util2.ViewUtils;

public class PlaylistChannelExtended2Card extends PlaylistChannelCard3 {

    public View containerView;
    public View selectedMarker;
    public IconChannelView iconView;
    public TextView channelText, titleText, channelNumberText, badgeText;
    public EpgProgramView epgProgramView;
    public View hiddenChannelsMarker, dashboardMarker, localBookmarkMarker, catchupMarker, globalBookmarkMarker, linkedMarker, parentControlMarker, homeMarker;
    public ImageView urlCheckerIcon;

    public PlaylistChannelExtended2Card(Context context) {
        super(context, false);
        // Runs after this class's field initializers, so focusListener4 is non-null when initViews
        // registers it; a call from the superclass constructor would happen before those
        // initializers.
        initViews();
    }

    @Override
    public void initViews() {
        // inflateLayout is overridable, so a subclass's layout is inflated here and must contain
        // every id looked up below; a missing id leaves its field null.
        inflateLayout();
        containerView = findViewById(R.id.container);
        selectedMarker = findViewById(R.id.selected);
        iconView = (IconChannelView) findViewById(R.id.icon);
        channelText = (TextView) findViewById(R.id.channel);
        titleText = (TextView) findViewById(R.id.title);
        epgProgramView = (EpgProgramView) findViewById(R.id.epg_program);
        channelNumberText = (TextView) findViewById(R.id.channel_number);
        badgeText = (TextView) findViewById(R.id.badge);
        hiddenChannelsMarker = findViewById(R.id.hidden_channels);
        dashboardMarker = findViewById(R.id.dashboard);
        localBookmarkMarker = findViewById(R.id.bookmark_local);
        globalBookmarkMarker = findViewById(R.id.bookmark_global);
        catchupMarker = findViewById(R.id.catchup);
        linkedMarker = findViewById(R.id.linked);
        parentControlMarker = findViewById(R.id.parent_control);
        urlCheckerIcon = (ImageView) findViewById(R.id.urlchecker);
        homeMarker = findViewById(R.id.home);
        setOnFocusChangeListener(focusListener4);
    }

    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistchannelextended2, this);
    }

    // Highlights the program title and recolours the container on focus changes
    public OnFocusChangeListener focusListener4 = new OnFocusChangeListener() {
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
    public void bind(ProgramListItem programListItem, EpgService service, HashSet selectedElements, boolean showNumbers, boolean iconEnable) {
        Context f = channelText.getContext();
        channelText.setText(programListItem.getDisplayName());
        badgeText.setText(programListItem.sortKey);
        ChannelNameIndex channelIndex = null;
        if(service!=null) {
            // channelIndex stays null when service is null and is passed to resolveIcon as is.
            channelIndex = service.getEpgCache().getValue();
        }
        // findProgram only decides whether the strip gets programs. With a current program for
        // channelKey, the view is given the key and the cached name index; otherwise, or with no
        // service, it is set to zero lines.
        if(service!=null) {
            if(service.findProgram(programListItem.channelKey)!=null) {
                epgProgramView.setProgramsAt(programListItem.channelKey, service.getEpgCache().getValue());
            } else {
                epgProgramView.setLines(0);
            }
        } else {
            epgProgramView.setLines(0);
        }

        if(showNumbers) {
            ViewUtils.setTextValue(channelNumberText, String.valueOf(programListItem.channelNumber));
        } else {
            channelNumberText.setVisibility(View.GONE);
        }
        iconView.loadChannel(programListItem.channelInfo.logo, programListItem.resolveIcon(channelIndex));
        iconView.setIconTintEnabled(iconEnable);

        ViewUtils.setVisible(hiddenChannelsMarker, programListItem.hidden);
        ViewUtils.setVisible(dashboardMarker, programListItem.onDashboard);
        ViewUtils.setVisible(localBookmarkMarker, programListItem.localBookmark);
        ViewUtils.setVisible(globalBookmarkMarker, programListItem.hasGlobalBookmark());
        ViewUtils.setVisible(catchupMarker, programListItem.isOnDashboard());
        ViewUtils.setVisible(linkedMarker, programListItem.hasEpgLinkName());
        // Unlike the channel cards, no global exception list is consulted; the parent-control
        // marker depends only on isParentControlled().
        ViewUtils.setVisible(parentControlMarker, programListItem.isParentControlled());
        // Without a state the URL-check icon is hidden.
        if(programListItem.state!=null) {
            programListItem.state.showTvStatusIcon(f, urlCheckerIcon);
        } else {
            urlCheckerIcon.setVisibility(GONE);
        }
        ViewUtils.setVisible(homeMarker, programListItem.hasEpgLink());
        // Selection is matched by membership of this item in selectedElements, using its equals
        // and hashCode; a null set means nothing is selected.
        ViewUtils.setVisible(selectedMarker, selectedElements!=null&&selectedElements.contains(programListItem));
    }
}
