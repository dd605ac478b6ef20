/*
 * Renders one row of a channel list: the holder looks up its child views once, and bind fills them
 * from a PlaylistChannel each time the row is shown. The row gets logo, number and name, then the
 * first event stored in the schedule map under the channel's key, or the group title when there is
 * none. Bookmark and catchup badges follow flags on the channel. The row is marked selected when
 * its id matches the current channel of the PlaylistController model. Rows bound after
 * setScheduleMap read the new map.
 */
package app.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.ExtendedProgressView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;

import app.player.ui.PlaylistController;
import app.player.ui.PlaylistModel;

import app.display.IconBackground;

import app.epg.ChannelNameIndex;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;

import app.util2.ViewUtils;

public class ChannelListAdapter extends ViewRenderer {

    /**
     * Schedule lookup by channel key. It may be null, in which case bindNowProgram shows the group
     * title instead of a program. It is also handed to resolveIcon when the logo is loaded.
     */
    public ChannelNameIndex scheduleMap;
    /**
     * Decides whether bind enables tinting on the channel icon.
     */
    public boolean showFavorite;

    public ChannelListAdapter(Class dataType, RendererAdapter sizeRenderer, boolean showFavorite) {
        super(dataType, sizeRenderer, null);
        this.showFavorite = showFavorite;
    }

    @Override
    public void onRecycled(RendererHolder holder) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        // Drops the icon image when the holder is recycled; bind loads a new one for whichever
        // channel the holder shows next.
        channelViewHolder.getIconView().clearImage();
    }

    @Override
    public ChannelViewHolder createViewHolder(ViewGroup viewGroup) {
        return new ChannelViewHolder(inflate2(viewGroup, R.layout.touch_renderer_player_playlistchannel),
                getAdapter());
    }

    /**
     * Only element 0 of the channel's event list is read, so the row shows whatever event the list
     * holds first, with its time range, subtitle and progress.
     */
    private void bindNowProgram(PlaylistChannel channel, ChannelViewHolder viewHolder) {
        ArrayList events = null;
        if (scheduleMap != null) {
            events = (ArrayList) scheduleMap.get(channel.channelKey);
        }
        // A null map, a missing key and an empty list all take the else branch. The three views
        // are made visible again here because a reused holder may have had them hidden by that
        // branch for another channel.
        if (events != null && events.size() > 0) {
            ProgramEvent firstProgram = (ProgramEvent) events.get(0);
            viewHolder.getProgramTimeView().setVisibility(View.VISIBLE);
            viewHolder.getProgramTitleView().setVisibility(View.VISIBLE);
            viewHolder.getProgressView().setVisibility(View.VISIBLE);
            viewHolder.getProgramTimeView().setText(firstProgram.getTimeRange());
            viewHolder.getProgramTitleView().setText(firstProgram.subtitle);
            viewHolder.getProgressView().setProgress(firstProgram.getProgressPercent());
        } else {
            // The time view is never hidden; without events it carries the group title instead.
            viewHolder.getProgramTimeView().setText(channel.groupTitle);
            viewHolder.getProgramTitleView().setVisibility(View.GONE);
            viewHolder.getProgressView().setVisibility(View.GONE);
        }
    }

    public void setScheduleMap(ChannelNameIndex scheduleMap) {
        this.scheduleMap = scheduleMap;
    }

    @Override
    public void bind(Object obj, RendererHolder holder) {
        super.bind(obj, holder);

        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        PlaylistChannel data = (PlaylistChannel) obj;
        viewHolder.getIconView()
                .loadChannel(data.channelInfo.logo, data.resolveIcon(scheduleMap));
        viewHolder.getIconView().setModeIconBackground(IconBackground.transparent);
        // FavoriteChannelAdapter resets this tint after bind from its item's hasSection flag.
        viewHolder.getIconView().setIconTintEnabled(showFavorite);
        viewHolder.getNumberView().setText(String.valueOf(data.channelNumber));
        viewHolder.channelView.setText(data.getDisplayName());

        bindNowProgram(data, viewHolder);

        ViewUtils.setVisible(viewHolder.getBookmarkView(), data.localBookmark);
        ViewUtils.setVisible(viewHolder.getCatchupView(), data.isOnDashboard());

        // highlight the row of the channel that is currently playing
        PlaylistModel model = PlaylistController.getInstance().getValue();
        // With no model or no current channel, no row is highlighted.
        PlaylistChannel currentChannel = (model != null) ? model.currentChannel : null;
        boolean isNowPlaying = currentChannel != null
                && currentChannel.getId() == data.getId();

        // Written on every bind, so a reused row drops the highlight when its new channel is not
        // the one playing.
        viewHolder.itemView.setSelected(isNowPlaying);
    }

    public class ChannelViewHolder extends RendererHolder {

        public IconChannelView iconView;
        public TextView channelView;
        public TextView programTimeView;
        public TextView programTitleView;
        public ExtendedProgressView progressView;

        public View bookmarkView;
        public TextView numberView;
        public View catchupView;

        public ChannelViewHolder(View view, RendererAdapter renderer) {
            super(view, renderer, true, true);
            iconView = (IconChannelView) view.findViewById(R.id.icon_channel);
            channelView = (TextView) view.findViewById(R.id.channel);
            programTimeView = (TextView) view.findViewById(R.id.programtime);
            programTitleView = (TextView) view.findViewById(R.id.programtitle);
            progressView = (ExtendedProgressView) view.findViewById(R.id.progress);
            numberView = (TextView) view.findViewById(R.id.numberchannel);
            bookmarkView = view.findViewById(R.id.bookmark_local);
            catchupView = view.findViewById(R.id.catchup);
        }

        public IconChannelView getIconView() {
            return iconView;
        }

        public TextView getProgramTimeView() {
            return programTimeView;
        }

        public View getBookmarkView() {
            return bookmarkView;
        }

        public TextView getNumberView() {
            return numberView;
        }

        public View getCatchupView() {
            return catchupView;
        }

        public TextView getProgramTitleView() {
            return programTitleView;
        }

        public ExtendedProgressView getProgressView() {
            return progressView;
        }

        /**
         * Sets the icon tint, the same switch bind sets from showFavorite.
         */
        public void setBookmarked(boolean hasSection) {
            iconView.setIconTintEnabled(hasSection);
        }

    }
}
