/*
 * Folder card in the playlist grid. The folder's scope picks the title string and the folder icon:
 * local bookmarks, all channels, or a playlist group. The container width comes from the current
 * ColumnMode so the card fits the grid column. On focus the title effect is switched and the
 * container takes the accent color pair from BaseCard.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.display.ColumnMode;
import app.display.DrawableLoader;
import app.settings2.FolderItem;
import app.util2.ViewUtils;

public class PlaylistGroupCard extends BaseCard {

    public TextView title, info;
    public ImageView icon;
    public View container;

    public PlaylistGroupCard(Context context) {
        super(context);
        setFocusable(true);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlistgroup, this);
        container = findViewById(R.id.container);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        info = findViewById(R.id.info);

        // The focus listener is attached once the views exist, because it changes the title and
        // the container.
        setOnFocusChangeListener(focusListener);
    }

    public void bind(FolderItem folder, ColumnMode mode) {
        Context context = getContext();
        // Only these three scopes set the title and icon. Any other scope keeps whatever an
        // earlier bind left.
        switch (folder.scope) {
            case local_bookmarks:
                title.setText(R.string.bookmarks_local);
                icon.setImageDrawable(DrawableLoader.Images.getDrawable(getContext(), R.drawable.tv_card_folder_localbookmark));
                break;
            case root:
                icon.setImageDrawable(DrawableLoader.Images.getDrawable(getContext(), R.drawable.tv_card_folder_root));
                title.setText(R.string.all_channels);
                break;
            case group:
                icon.setImageDrawable(DrawableLoader.Images.getDrawable(getContext(), R.drawable.tv_card_folder));
                title.setText(R.string.select_playlist_group);
                break;
        }

        // Writes the pixel width from the column mode straight into the container's existing
        // layout params.
        container.getLayoutParams().width = mode.getWidthPx(context);
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ViewUtils.applyFocusEffect(title);
            } else {
                ViewUtils.clearFocusEffect(title);
            }
            // Accent colors switch on every focus change, whichever way focus goes.
            applyHighlightColor(container, hasFocus);
        }
    };

}
