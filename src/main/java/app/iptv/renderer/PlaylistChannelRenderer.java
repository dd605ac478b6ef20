/*
 * Renders playlist channels in one of three layouts (list, grid, icons) chosen by ViewMode.
 * createViewHolder inflates the layout for the current mode. bind fills the name, logo and status
 * markers and, depending on the mode, up to three EPG entries or one EPG entry, looked up in the
 * channel-name index set through setEpgMap. Display options such as numbering, compact tinting,
 * icon background and bookmarked names are fixed at construction, while the EPG index, layout mode
 * and selectability can be changed later and take effect on the next bind. The holder forwards
 * options-button taps to the adapter's PlaylistChannel renderer.
 */
package app.iptv.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;
import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.EpgProgramSingleView;
import com.calrinor.iptv.widgets.EpgProgramView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;

import app.display.IconBackground;
import app.display.ViewMode;
import app.epg.ChannelNameIndex;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;

public class PlaylistChannelRenderer extends ViewRenderer {

    /**
     * Maps a channel key to its list of ProgramEvent entries. While it is null, list rows show no
     * EPG lines and grid rows hide their EPG view.
     */
    private ChannelNameIndex epgMap;
    /**
     * Upper-cased channel names; a channel whose nameUpperCase() is in this list shows the
     * parent-control marker even when it is not parent-controlled itself.
     */
    private ArrayList bookmarkedIds;
    private boolean compactMode;
    private ViewMode layoutMode;
    private boolean showChannelNumbers;
    private IconBackground modeIconBackground;

    /**
     * These options are fixed for the renderer's lifetime. bookmarkedIds is stored by reference,
     * so later changes to that list show on the next bind.
     */
    public PlaylistChannelRenderer(ViewMode layoutMode, boolean showChannelNumbers, boolean compactMode,
                                   ArrayList bookmarkedIds, IconBackground modeIconBackground,
                                   RendererAdapter adapter) {
        super(PlaylistChannel.class, adapter, null);
        this.layoutMode = layoutMode;
        this.showChannelNumbers = showChannelNumbers;
        this.modeIconBackground = modeIconBackground;
        this.compactMode = compactMode;
        this.bookmarkedIds = bookmarkedIds;
    }

    @Override
    public void onRecycled(RendererHolder holder) {
        ChannelViewHolder viewHolder = (ChannelViewHolder)holder;
        viewHolder.getIconChannel().clearImage();
    }

    /**
     * On by default; a list switched off (the touch URL checker) never shows rows as selected.
     */
    public boolean selectable = true;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void bind(Object item, RendererHolder holder) {
        super.bind(item, holder);
        // Because this runs after super.bind, a non-selectable list ends every bind with the row
        // unselected, whatever the base did.
        if (!selectable) holder.itemView.setSelected(false);

        ChannelViewHolder viewHolder = (ChannelViewHolder)holder;
        PlaylistChannel channel = (PlaylistChannel)item;
        Context context = viewHolder.getChannelName().getContext();

        viewHolder.getChannelName().setText(channel.getDisplayNameWithNumber(showChannelNumbers));
        viewHolder.getIconChannel().loadChannel(channel.channelInfo.logo, channel.resolveIcon(epgMap));
        viewHolder.getIconChannel().setModeIconBackground(modeIconBackground);
        viewHolder.getIconChannel().setIconTintEnabled(compactMode);

        // layoutMode is read on every bind, so it has to match the layout the holder was inflated
        // with; icons mode binds no EPG at all.
        switch (layoutMode) {
            case list:
                bindEpgLines(channel, viewHolder.getEpgView());
                break;
            case grid:
                bindEpgSingle(channel, viewHolder);
                break;
            case icons:
                break;
        }

        // Each marker is evaluated again on every bind, so it follows the channel now in the row
        // rather than the one it held before.
        ViewUtils.setVisibleIf(viewHolder.getHiddenChannelsSign(), channel.hidden);
        ViewUtils.setVisibleIf(viewHolder.getDashboardSign(), channel.onDashboard);
        ViewUtils.setVisibleIf(viewHolder.getBookmarkLocalSign(), channel.localBookmark);
        ViewUtils.setVisibleIf(viewHolder.getBookmarkGlobalSign(), channel.hasGlobalBookmark());
        ViewUtils.setVisibleIf(viewHolder.getCatchupSign(), channel.isOnDashboard());
        ViewUtils.setVisibleIf(viewHolder.getLinkedSign(), channel.hasEpgLinkName());

        // The size check skips contains on an empty list. The lookup uses the upper-cased name, so
        // bookmarkedIds has to hold upper-case strings for a match.
        boolean isBookmarked = (bookmarkedIds != null && bookmarkedIds.size() > 0) && bookmarkedIds.contains(channel.nameUpperCase());
        ViewUtils.setVisibleIf(viewHolder.getParentControlSign(), isBookmarked || channel.isParentControlled());

        // Options are enabled only while the renderer itself is enabled and the channel is
        // visible.
        ViewUtils.setEnabledIf(viewHolder.getOptionsButton(), isEnabled() && channel.isVisible());

        // The channel's check state draws its own icon into the URL-checker button, using the
        // row's context.
        channel.state.showStatusIcon(context, viewHolder.getUrlCheckerButton());
    }

    /**
     * Sets the line count to the number of events, capped at three. For example, two events give
     * setLines(1) and then setLines(2) with the first two programs, so the view ends at two lines;
     * a fourth event and any after it are ignored.
     */
    private void bindEpgLines(PlaylistChannel channel, EpgProgramView epgView) {
        if (epgMap != null) {
            ArrayList<ProgramEvent> events = (ArrayList<ProgramEvent>) epgMap.get(channel.channelKey);
            if (events != null && events.size() > 0) {
                if (events.size() > 0) {
                    epgView.setLines(1);
                    epgView.setEpgProgram(events.get(0));
                }
                if (events.size() > 1) {
                    epgView.setLines(2);
                    epgView.setEpgProgram2(events.get(1));
                }
                if (events.size() > 2) {
                    epgView.setLines(3);
                    epgView.setEpgProgram3(events.get(2));
                }
                return;
            }
        }

        // A missing index, no entry for the key, or an empty list all end here and collapse the
        // view to zero lines.
        epgView.setLines(0);
    }

    /**
     * Grid rows show only the first event. The view is made visible on every hit because a
     * recycled holder may have been hidden by an earlier bind.
     */
    private void bindEpgSingle(PlaylistChannel channel, ChannelViewHolder viewHolder) {
        if (epgMap != null) {
            ArrayList<ProgramEvent> events = (ArrayList<ProgramEvent>) epgMap.get(channel.channelKey);
            if (events != null && events.size() > 0) {
                viewHolder.getEpgSingleView().setVisibility(View.VISIBLE);
                viewHolder.getEpgSingleView().setEpgProgram(events.get(0));
                return;
            }
        }

        viewHolder.getEpgSingleView().setVisibility(View.GONE);
    }

    @Override
    public ChannelViewHolder createViewHolder(ViewGroup parent) {
        int layoutId = -1;

        switch (layoutMode) {
            case grid:
                layoutId = R.layout.touch_renderer_playlistchannel_grid;
                break;

            case list:
                layoutId = R.layout.touch_renderer_playlistchannel_list;
                break;

            case icons:
                layoutId = R.layout.touch_renderer_playlistchannel_icons;
                break;
        }

        View view = inflate2(parent, layoutId);
        return new ChannelViewHolder(view, getAdapter());
    }

    public void setEpgMap(ChannelNameIndex epgMap) {
        this.epgMap = epgMap;
    }

    /**
     * Changes the mode for later createViewHolder and bind calls; holders created earlier keep the
     * layout they were inflated with.
     */
    public void setLayoutMode(ViewMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public class ChannelViewHolder extends RendererHolder {

        private IconChannelView iconChannel;
        private TextView channelName;
        private EpgProgramSingleView epgSingleView;
        private EpgProgramView epgView;
        private ChipGroup tagsGroup;
        private ImageView optionsButton;
        private ImageView urlCheckerButton;
        private View hiddenChannelsSign;
        private View dashboardSign;
        private View bookmarkLocalSign;
        private View bookmarkGlobalSign;
        private View parentControlSign;
        private View catchupSign;
        private View linkedSign;

        /**
         * Layouts differ by mode, so views a layout lacks come back null from findViewById; the
         * options listener is attached only when the button exists.
         */
        public ChannelViewHolder(View itemView, RendererAdapter adapter) {
            super(itemView, adapter);

            iconChannel = itemView.findViewById(R.id.icon_channel);
            channelName = itemView.findViewById(R.id.channel);
            epgView = itemView.findViewById(R.id.epg);
            epgSingleView = itemView.findViewById(R.id.epg_single);
            tagsGroup = itemView.findViewById(R.id.tags);
            optionsButton = itemView.findViewById(R.id.options);
            urlCheckerButton = itemView.findViewById(R.id.urlchecker);
            hiddenChannelsSign = itemView.findViewById(R.id.hidden_channels);
            dashboardSign = itemView.findViewById(R.id.dashboard);
            bookmarkLocalSign = itemView.findViewById(R.id.bookmark_local);
            bookmarkGlobalSign = itemView.findViewById(R.id.bookmark_global);
            catchupSign = itemView.findViewById(R.id.catchup);
            linkedSign = itemView.findViewById(R.id.linked);
            parentControlSign = itemView.findViewById(R.id.parent_control);

            if(optionsButton != null)
                optionsButton.setOnClickListener(clickListener2);
        }

        private View.OnClickListener clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored when the holder has no adapter position (-1) or when the item
                // at that position is not a PlaylistChannel. Otherwise the current item and the
                // tapped view go to the adapter's PlaylistChannel renderer.
                int position = getAdapterPosition();
                if(position != -1) {
                    Object item = PlaylistChannelRenderer.this.getAdapter().getItem(position);
                    if(item instanceof PlaylistChannel) {
                        PlaylistChannelRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(PlaylistChannel.class)).dispatchAttach(item, view);
                    }
                }
            }
        };

        public View getBookmarkLocalSign() {
            return bookmarkLocalSign;
        }

        public View getLinkedSign() {
            return linkedSign;
        }

        public View getParentControlSign() {
            return parentControlSign;
        }

        public View getHiddenChannelsSign() {
            return hiddenChannelsSign;
        }

        public EpgProgramView getEpgView() {
            return epgView;
        }

        public EpgProgramSingleView getEpgSingleView() {
            return epgSingleView;
        }

        public View getCatchupSign() {
            return catchupSign;
        }

        public ChipGroup getTagsGroup() {
            return tagsGroup;
        }

        public IconChannelView getIconChannel() {
            return iconChannel;
        }

        public ImageView getOptionsButton() {
            return optionsButton;
        }

        public ImageView getUrlCheckerButton() {
            return urlCheckerButton;
        }

        public View getBookmarkGlobalSign() {
            return bookmarkGlobalSign;
        }

        public View getDashboardSign() {
            return dashboardSign;
        }

        public TextView getChannelName() {
            return channelName;
        }
    }
}
