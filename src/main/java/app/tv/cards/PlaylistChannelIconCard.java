/*
 * Compact channel card that shows a name, a badge text and a channel icon, all taken from an
 * ItemHolder. It inflates its own views from the extended icon layout and installs its own focus
 * listener, which starts the channel-name marquee and recolors the container on focus.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

import app.model.ItemHolder;
import app.util2.ViewUtils;

public class PlaylistChannelIconCard extends PlaylistChannelCard3 {
    public View container;
    public TextView channel;
    public TextView badge;
    public View selected;
    public IconChannelView icon;

    public PlaylistChannelIconCard(Context context) {
        super(context,false);
        initViews();
    }

    @Override
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistchannel_icon_extended, this);
        container = findViewById(R.id.container);
        selected = findViewById(R.id.selected);
        icon = findViewById(R.id.icon);
        channel = findViewById(R.id.channel);
        badge = findViewById(R.id.badge);
        setOnFocusChangeListener(focusListener);
    }

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                ViewUtils.startMarquee(channel);
            else
                ViewUtils.stopMarquee(channel);
            applyFocusColor(container, hasFocus);
        }
    };

    /**
     * Title and badge come straight from the holder; the icon is loaded from the item's title and
     * category, the same way EpgChannelCard loads it from a time slot.
     */
    public void bind(ItemHolder of) {
        final Context context = channel.getContext();
        channel.setText(of.item.title);
        badge.setText(of.tag);
        icon.loadChannel(of.item.title,of.item.category);
    }

}
