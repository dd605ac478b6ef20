package app.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.defaults.TagSet;

import app.util2.StringUtils;

public class TimeSlot implements Serializable {

    public String channelName;

    public String title;

    public String description;

    public String category;

    public Long startMillis;

    public Long endMillis;


    public TagSet extra;

    /**
     * For an epg_channels row: the EPG source id and the EPG channel id, the same values as
     * endMillis and channelName. ChannelStoreImpl fills them.
     */
    public long epgId;

    public String epgChannelId;

    /**
     * Only endMillis is set; startMillis stays null until assigned.
     */
    public TimeSlot(Long endMillis) {
        this.endMillis = endMillis;
        this.extra = new TagSet();
    }

    /**
     * Content needs both a channel name and a title; description and category are optional.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(title);
    }

    @Override
    public String toString() {
        return StringUtils.join(", ", channelName, title, description, category);
    }


}
