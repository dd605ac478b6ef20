/*
 * Renders ProgramListItem rows with the channel row, favorite tinting off, then sets the icon tint
 * from the item's hasSection flag.
 */
package app.guide;

import app.model.ProgramListItem;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;

public class FavoriteChannelAdapter extends ChannelListAdapter {

    public FavoriteChannelAdapter(RendererAdapter sizeRenderer) {
        super(ProgramListItem.class, sizeRenderer, false);
    }

    @Override
    public void bind(Object obj, RendererHolder holder) {
        super.bind(obj, holder);
        ProgramListItem item = (ProgramListItem) obj;
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        // Runs after super.bind, so it overrides the tint chosen there.
        channelViewHolder.setBookmarked(item.hasSection);
    }

}
