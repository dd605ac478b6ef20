/*
 * Renders one EPG search result as a focusable card. The constructor inflates the extended program
 * layout into the card and caches its child views. bindProgram fills those views from a
 * SearchEvent plus optional DVR data, and a focus listener highlights the title and recolours the
 * container as focus moves. bindViews must run before bindProgram, since every view field stays
 * null until then.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.HashMap;

import app.model.SearchEvent;
import app.util2.ViewUtils;

public class EpgProgramCard extends BaseCard {

    public IconChannelView iconView;
    public TextView channelText, titleText, descriptionText, timeText, categoryText, badgeText;
    public View container, signLiveMarker, signNotificationMarker;

    public EpgProgramCard(Context context) {
        super(context);
        setFocusable(true);
        // Field initializers run before this constructor body, so focusListener is already set
        // when bindViews registers it.
        bindViews();
    }

    public void bindViews() {
        Context context = getContext();
        View f = LayoutInflater.from(context).inflate(R.layout.tv_card_epgprogramextended, this);
        container = f.findViewById(R.id.container);
        iconView = (IconChannelView) f.findViewById(R.id.icon);
        channelText = (TextView) f.findViewById(R.id.channel);
        timeText = (TextView) f.findViewById(R.id.time);
        titleText = (TextView) f.findViewById(R.id.title);
        descriptionText = (TextView) f.findViewById(R.id.description);
        categoryText = (TextView) f.findViewById(R.id.category);
        badgeText = (TextView) f.findViewById(R.id.badge);
        signNotificationMarker = f.findViewById(R.id.sign_notification);
        signLiveMarker = f.findViewById(R.id.sign_live);
        setOnFocusChangeListener(focusListener);
    }

    // Highlights the program title and recolours the container on focus changes
    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                ViewUtils.highlight(titleText);
            } else {
                ViewUtils.unhighlight(titleText);
            }
            applyFocusColor(container, hasFocus);
        }
    };

    /**
     * dvrMap is keyed by programId and may be null. searchEvent.status.value must be non-null
     * because it is upper-cased.
     */
    public void bindProgram(SearchEvent searchEvent, HashMap dvrMap, boolean isOnDvr) {
        channelText.setText(searchEvent.playlistId);
        iconView.loadChannel(searchEvent.playlistId, searchEvent.query);
        timeText.setText(searchEvent.getTimeUpper());

        titleText.setText(searchEvent.subtitle);
        descriptionText.setText(searchEvent.desc);
        categoryText.setText(searchEvent.status.value.toUpperCase());

        ViewUtils.setVisible(signNotificationMarker, isOnDvr);
        // The live marker follows the event's isCurrent(), independent of the isOnDvr flag that
        // drives the notification marker.
        ViewUtils.setVisible(signLiveMarker, searchEvent.isCurrent());
        if(dvrMap!=null) {
            // Each dvrMap value must be a CharSequence or this cast throws; a programId with no
            // entry gives null, which TextView.setText shows as empty text.
            badgeText.setText((CharSequence) dvrMap.get(searchEvent.programId));
        } else {
            badgeText.setText("");
        }

    }
}
