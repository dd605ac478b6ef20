/*
 * Same card and binding as PlaylistChannelExtended2Card, but inflateLayout supplies the extended1
 * layout, which initViews then searches for the same view ids.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;

import com.iptvsharp.app.R;

public class PlaylistChannelExtended1Card extends PlaylistChannelExtended2Card {

    public PlaylistChannelExtended1Card(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistchannelextended1, this);
    }
}
