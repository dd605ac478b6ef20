/*
 * Variant of PlaylistChannelEpgCard that only swaps the inflated layout through the inflateLayout
 * hook and keeps the parent's binding and focus behavior.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;

import com.iptvsharp.app.R;

public class PlaylistChannelCard extends PlaylistChannelEpgCard {
    public PlaylistChannelCard(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistchannel1, this);
    }
}
