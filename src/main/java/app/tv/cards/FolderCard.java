/*
 * Card for folder navigation entries. It picks an icon and title by entry type (root, level up or
 * a named folder) and sizes its width from the current column mode. On focus it starts the title
 * marquee and uses the highlight color instead of the focus color the other cards apply.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.display.ColumnMode;
import app.model.FolderItem;
import app.display.DrawableLoader;
import app.util2.ViewUtils;

public class FolderCard extends BaseCard {
    public View container;
    public ImageView icon;
    public TextView title;
    public TextView info;

    public FolderCard(Context context) {
        super(context);
        setFocusable(true);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_folder, this);
        container = findViewById(R.id.container);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        info = findViewById(R.id.info);
        setOnFocusChangeListener(focusListener);
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                ViewUtils.startMarquee(title);
            else
                ViewUtils.stopMarquee(title);
            applyHighlightColor(container, hasFocus);
        }
    };

    public void bindFolder(FolderItem item, ColumnMode mode) {
        final Context context = getContext();
        // Any type not listed here leaves the icon and title from the previous bind unchanged.
        switch (item.type) {
            case root:
                icon.setImageDrawable(DrawableLoader.Images.getDrawable(getContext(),R.drawable.tv_card_folder_root));
                title.setText(R.string.folder_root);
                break;
            case levelup:
                icon.setImageDrawable(DrawableLoader.Images.getDrawable(getContext(),R.drawable.tv_card_folder_parent));
                title.setText(R.string.folder_levelup);
                break;
            case folder:
                icon.setImageDrawable(DrawableLoader.Images.getDrawable(getContext(),R.drawable.tv_card_folder));
                title.setText(item.folderName);
                break;
        }
        // The width is written directly into the container's existing layout params on every bind,
        // so each card follows the column mode passed in.
        container.getLayoutParams().width = mode.getWidthPx(context);
    }
}
