/*
 * Guide row card that shows a channel's icon and name next to up to three of its programs. bind
 * loads the channel, then looks up programs in the index currently held by the refresher's live
 * data. With no refresher, no index or no entry for the slot, the program view is set to zero
 * lines. Focus starts the channel-name marquee and recolors the container.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.EpgProgramView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;

import app.epg.ChannelNameIndex;
import app.epg.EpgRefresher;
import app.model.ProgramEvent;
import app.model.TimeSlot;
import app.util2.ViewUtils;

public class EpgChannelCard extends BaseCard {
    public View container;
    public IconChannelView icon;
    public TextView channel;
    public EpgProgramView epg;

    public EpgChannelCard(Context context) {
        super(context);
        setFocusable(true);
        initViews();
    }


    /**
     * The index is keyed by the slot's start time in milliseconds. The line count grows with the
     * list: two events set lines to 2 and fill the first two program slots, and anything past the
     * third is ignored. An empty list still returns early, leaving the line count from the
     * previous bind.
     */
    public final void bindPrograms(TimeSlot timeSlot,ChannelNameIndex index) {
        if (index!=null) {
            final ArrayList<ProgramEvent> items = (ArrayList<ProgramEvent>) index.get(timeSlot.startMillis);
            if (items != null) {
                final int size = items.size();
                if (size>0) {
                    epg.setLines(1);
                    epg.setEpgProgram(items.get(0));
                }
                if (size>1) {
                    epg.setLines(2);
                    epg.setEpgProgram2(items.get(1));
                }
                if (size>2) {
                    epg.setLines(3);
                    epg.setEpgProgram3(items.get(2));
                }
                return;
            }
        }
        epg.setLines(0);
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_epgchannel, this);
        container = findViewById(R.id.container);
        channel = findViewById(R.id.channel);
        icon = findViewById(R.id.icon);
        epg = findViewById(R.id.epg);
        setOnFocusChangeListener(focusListener);
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                ViewUtils.startMarquee(channel);
            else
                ViewUtils.stopMarquee(channel);
            applyFocusColor(container, hasFocus);
        }
    };

    public void bind(TimeSlot timeSlot, EpgRefresher epgRefresher) {
        icon.loadChannel(timeSlot.title,timeSlot.category);
        channel.setText(timeSlot.title);
        if (epgRefresher!=null) {
            // LiveData.getValue returns the latest index and is null until a value has been set;
            // bindPrograms treats a null index like a missing one.
            bindPrograms(timeSlot,epgRefresher.getLiveData().getValue());
        } else {
            epg.setLines(0);
        }
    }

}
