/*
 * Renders playlist channel rows for a recycler list in three display modes: list, grid and icons.
 * createViewHolder inflates the layout for the current displayMode and caches its child views in a
 * ChannelViewHolder. bind then fills each row from a ProgramListItem: the name, the sort-key line,
 * the logo, the guide lines and the status badges. Guide data comes from the shared epgPrograms
 * index, looked up by channelKey, which callers replace through setEpgPrograms. A tap on a row's
 * options button is routed back through the adapter's renderers.
 */
package app.iptv.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.EpgProgramSingleView;
import com.calrinor.iptv.widgets.EpgProgramView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;

import app.display.ViewMode;
import app.epg.ChannelNameIndex;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramListItem;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;

/**
 * Handles ProgramListItem rows. The public flags below are read again on every bind, so a changed
 * flag shows up on rows bound after the change.
 */
public class ChannelRenderer extends ViewRenderer {

    /**
     * Read by createViewHolder to pick the layout and by bind to pick the guide binding. Holders
     * that already exist keep the layout they were inflated with.
     */
    public ViewMode displayMode;
    /**
     * Passed to getDisplayNameWithNumber on each bind, which decides whether the channel number is
     * part of the shown name.
     */
    public boolean showChannelNumbers;
    public boolean showHidden;

    /**
     * Guide index looked up by a row's channelKey; each value is cast to ArrayList<ProgramEvent>.
     * When it is null, list rows get zero guide lines and grid rows hide their single-program
     * view.
     */
    public ChannelNameIndex epgPrograms;

    public ChannelRenderer(ViewMode displayMode, boolean showChannelNumbers, boolean showHidden, RendererAdapter adapter) {
        super(ProgramListItem.class, adapter, null);
        this.displayMode = displayMode;
        this.showChannelNumbers = showChannelNumbers;
        this.showHidden = showHidden;
    }


    /**
     * Calls clearImage on the icon view when the holder is recycled, before the holder is bound to
     * another item.
     */
    @Override
    public void onRecycled(RendererHolder holder) {
        ChannelViewHolder vh = (ChannelViewHolder) holder;
        vh.getIcon().clearImage();
    }


    public void setEpgPrograms(ChannelNameIndex epgPrograms) {
        this.epgPrograms = epgPrograms;
    }

    public void setDisplayMode(ViewMode displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Picks one of three layouts from displayMode at creation time. Only the list and grid layouts
     * are later given guide data by bind.
     */
    @Override
    public ChannelViewHolder createViewHolder(ViewGroup parent) {
        int res = -1;
        switch (displayMode) {
            case list: {
                res = R.layout.touch_renderer_playlistchannelextended_list;
                break;
            }
            case grid: {
                res = R.layout.touch_renderer_playlistchannel_grid;
                break;
            }
            case icons: {
                res = R.layout.touch_renderer_playlistchannel_icons;
                break;
            }
        }
        return new ChannelViewHolder(inflate2(parent, res), getAdapter());
    }

    /**
     * On by default; a list switched off (the touch URL checker) never shows rows as selected.
     */
    public boolean selectable = true;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Takes an item that must be a ProgramListItem and a holder created by this renderer; both
     * casts below rely on that. Setters must have run beforehand, since bind reads displayMode and
     * epgPrograms as they stand now.
     */
    @Override
    public void bind(Object item, RendererHolder holder) {
        super.bind(item, holder);
        // Runs after super.bind, so for a non-selectable list this is the last change made to the
        // selected state during the bind.
        if (!selectable) holder.itemView.setSelected(false);

        ChannelViewHolder v = (ChannelViewHolder) holder;
        ProgramListItem chItem = (ProgramListItem) item;
        Context context = v.getChannel().getContext();

        v.getChannel().setText(chItem.getDisplayNameWithNumber(showChannelNumbers));

        ViewUtils.setTextOrHide(v.getPlaylist(), chItem.sortKey);

        // The icon view receives both the channel's own logo and the icon that resolveIcon derives
        // from the guide index.
        v.getIcon().loadChannel(chItem.channelInfo.logo, chItem.resolveIcon(epgPrograms));
        // When showHidden is true every row is tinted, whatever chItem.hidden holds.
        v.getIcon().setIconTintEnabled(showHidden || chItem.hidden);

        // Icons mode matches neither case, so its rows get no guide binding at all.
        switch (displayMode) {
            case list: {
                bindListEpg(chItem, v.getEpg());
                break;
            }
            case grid: {
                bindGridEpg(chItem, v);
                break;
            }
        }

        // Each badge view is switched on or off from one flag or query of the item, so a reused
        // holder never keeps a badge from its previous item.
        ViewUtils.setVisible(v.getHiddenChannels(), chItem.hidden);
        ViewUtils.setVisible(v.getDashboard(), chItem.onDashboard);
        ViewUtils.setVisible(v.getBookmarkLocal(), chItem.localBookmark);
        ViewUtils.setVisible(v.getBookmarkGlobal(), chItem.hasGlobalBookmark());
        ViewUtils.setVisible(v.getCatchup(), chItem.isOnDashboard());
        ViewUtils.setVisible(v.getLinked(), chItem.hasEpgLinkName());
        ViewUtils.setVisible(v.getParentControl(), chItem.isParentControlled());
        ViewUtils.setVisible(v.getOptions(), chItem.stateFilter.isActive());

        // The item's state object draws its own status image into the url-checker view, using the
        // row's context.
        chItem.state.showStatusIcon(context, v.getUrlChecker());
    }

    /**
     * Grows the line count with the list size. For example, 5 events give setLines(3) and bind the
     * first three, and 2 events give setLines(2) with events 0 and 1. Events past the third are
     * never shown.
     */
    public final void bindListEpg(ProgramListItem chItem, EpgProgramView epgProgramView) {
        ArrayList<ProgramEvent> list = epgPrograms != null
                ? (ArrayList<ProgramEvent>) epgPrograms.get(chItem.channelKey)
                : null;
        if (list != null) {
            if (list.size() > 0) {
                epgProgramView.setLines(1);
                epgProgramView.setEpgProgram(list.get(0));
            }
            if (list.size() > 1) {
                epgProgramView.setLines(2);
                epgProgramView.setEpgProgram2(list.get(1));
            }
            if (list.size() > 2) {
                epgProgramView.setLines(3);
                epgProgramView.setEpgProgram3(list.get(2));
            }
        } else {
            // Reached when there is no index or no entry for this channelKey. Zero lines clears
            // whatever a reused holder showed before.
            epgProgramView.setLines(0);
        }
    }

    /**
     * Shows at most the first event. The view is hidden with GONE when the index is null, has no
     * entry for the key, or holds an empty list, so it takes no space in the grid cell.
     */
    public final void bindGridEpg(ProgramListItem chItem, ChannelViewHolder holder) {
        ArrayList<ProgramEvent> list = epgPrograms != null
                ? (ArrayList<ProgramEvent>) epgPrograms.get(chItem.channelKey)
                : null;
        if (list != null && list.size() > 0) {
            holder.getEpgSingle().setVisibility(View.VISIBLE);
            holder.getEpgSingle().setEpgProgram(list.get(0));
        } else {
            holder.getEpgSingle().setVisibility(View.GONE);
        }
    }

    /**
     * Caches the child views of one inflated row so bind does no view lookups. A view whose id is
     * absent from the current layout stays null.
     */
    public class ChannelViewHolder extends RendererHolder {

        private IconChannelView icon;
        private TextView channel;
        private EpgProgramView epg;
        private EpgProgramSingleView epgSingle;
        private ImageView options;
        private TextView playlist;
        private ImageView urlChecker;
        private View hiddenChannels;
        private View dashboard;
        private View bookmarkLocal;
        private View bookmarkGlobal;
        private View catchup;
        private View linked;
        private View parentControl;

        /**
         * Looks up every child view once. Only options is null-checked here, because its
         * visibility and listener are set right away.
         */
        public ChannelViewHolder(View v, RendererAdapter adapter) {
            super(v, adapter);

            icon = v.findViewById(R.id.icon_channel);
            channel = v.findViewById(R.id.channel);
            epg = v.findViewById(R.id.epg);
            epgSingle = v.findViewById(R.id.epg_single);
            options = v.findViewById(R.id.options);
            playlist = v.findViewById(R.id.playlist);
            urlChecker = v.findViewById(R.id.urlchecker);
            hiddenChannels = v.findViewById(R.id.hidden_channels);
            dashboard = v.findViewById(R.id.dashboard);
            bookmarkLocal = v.findViewById(R.id.bookmark_local);
            bookmarkGlobal = v.findViewById(R.id.bookmark_global);
            catchup = v.findViewById(R.id.catchup);
            linked = v.findViewById(R.id.linked);
            parentControl = v.findViewById(R.id.parent_control);

            if (options != null) {
                // isEnabled is read once, when the holder is created. A later change to the
                // renderer's enabled state does not alter existing holders.
                options.setVisibility(ChannelRenderer.this.isEnabled() ? View.VISIBLE : View.GONE);
                options.setOnClickListener(optionsClickListener);
            }
        }

        public IconChannelView getIcon() {
            return icon;
        }

        public TextView getChannel() {
            return channel;
        }

        public EpgProgramView getEpg() {
            return epg;
        }

        public EpgProgramSingleView getEpgSingle() {
            return epgSingle;
        }

        public ImageView getUrlChecker() {
            return urlChecker;
        }

        public TextView getPlaylist() {
            return playlist;
        }

        public ImageView getOptions() {
            return options;
        }

        public View getParentControl() {
            return parentControl;
        }

        public View getDashboard() {
            return dashboard;
        }

        public View getHiddenChannels() {
            return hiddenChannels;
        }

        public View getBookmarkLocal() {
            return bookmarkLocal;
        }

        public View getBookmarkGlobal() {
            return bookmarkGlobal;
        }

        public View getCatchup() {
            return catchup;
        }

        public View getLinked() {
            return linked;
        }

        /**
         * Shared by the holder's options button. It resolves the item from the holder's current
         * adapter position rather than from the item that was bound.
         */
        private View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = ChannelViewHolder.this.getAdapterPosition();
                // -1 is treated as the holder having no position, so the tap is ignored.
                if (position != -1) {
                    Object item = ChannelRenderer.this.getAdapter().getItem(position);
                    if (item instanceof ProgramListItem) {
                        // Sends the item and the tapped view to the renderer that the adapter has
                        // registered under the PlaylistChannel type, not to this renderer.
                        ChannelRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(PlaylistChannel.class))
                                .dispatchAttach(item, v);
                    }
                }
            }
        };

    }
}
