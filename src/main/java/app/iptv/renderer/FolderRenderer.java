/*
 * Renders folder navigation rows: the root entry, plain folders and the level-up entry, in list,
 * grid and icons layouts. createViewHolder inflates the layout for the current displayMode. bind
 * sets the icon, title, info text and options visibility from the FolderItem's type. The options
 * button hands the tapped item back through the adapter to the renderer registered for FolderItem.
 */
package app.iptv.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.display.DrawableLoader;
import app.display.ViewMode;
import app.model.FolderItem;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;

/**
 * Handles FolderItem rows. displayMode decides only the inflated layout; bind works the same way
 * in every mode.
 */
public class FolderRenderer extends ViewRenderer {

    public ViewMode displayMode;

    public FolderRenderer(ViewMode displayMode, RendererAdapter adapter) {
        super(FolderItem.class, adapter, null);
        this.displayMode = displayMode;
    }


    /**
     * Kept as plain delegation to ViewRenderer, so folder taps follow the base handling.
     */
    @Override
    public void dispatchAttach(Object item, View view) {
        super.dispatchAttach(item, view);
    }

    @Override
    public void dispatchLongClick(Object item, View view) {
        super.dispatchLongClick(item, view);
    }

    public void setDisplayMode(ViewMode displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Chooses the folder layout from displayMode when the holder is created. A later
     * setDisplayMode affects only holders created after it.
     */
    @Override
    public FolderViewHolder createViewHolder(ViewGroup parent) {
        int res = -1;
        switch (displayMode) {
            case list: {
                res = R.layout.touch_renderer_folder_list;
                break;
            }
            case grid: {
                res = R.layout.touch_renderer_folder_grid;
                break;
            }
            case icons: {
                res = R.layout.touch_renderer_folder_icons;
                break;
            }
        }
        return new FolderViewHolder(inflate2(parent, res), getAdapter());
    }

    /**
     * On by default; a list switched off (the touch URL checker) never shows rows as selected.
     */
    public boolean selectable = true;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Branches on the folder type. Root and level-up rows get fixed markers ("[.]" and "[..]")
     * plus an explanatory info string, and their options are hidden. Plain folders show their
     * folderName and options. This bind does not call super.bind.
     */
    @Override
    public void bind(Object item, RendererHolder holder) {
        if (!selectable) holder.itemView.setSelected(false);
        FolderViewHolder v = (FolderViewHolder) holder;
        Context ctx = v.title.getContext();
        FolderItem folderItem = (FolderItem) item;

        switch (folderItem.type) {
            case root: {
                v.icon.setImageDrawable(DrawableLoader.Images.getDrawable(ctx, R.drawable.ic_touch_renderer_folder_root));
                v.title.setText("[.]");
                // Guards cover layouts in which findViewById found no info or options view.
                if (v.getInfo() != null) {
                    v.getInfo().setText(ctx.getString(R.string.folder_root));
                    v.getInfo().setVisibility(View.VISIBLE);
                }
                if (v.getOptions() != null) {
                    // INVISIBLE rather than GONE keeps the button's space, so titles stay aligned
                    // with folder rows that do show options.
                    v.getOptions().setVisibility(View.INVISIBLE);
                }
                break;
            }
            case folder: {
                v.icon.setImageDrawable(DrawableLoader.Images.getDrawable(ctx, R.drawable.ic_touch_renderer_folder));
                v.title.setText(folderItem.folderName);
                if (v.getInfo() != null) {
                    // A plain folder needs no info line, and GONE removes its space from the row.
                    v.getInfo().setVisibility(View.GONE);
                }
                if (v.getOptions() != null) {
                    v.getOptions().setVisibility(View.VISIBLE);
                }
                break;
            }
            case levelup: {
                v.icon.setImageDrawable(DrawableLoader.Images.getDrawable(ctx, R.drawable.ic_touch_renderer_folder_parent));
                v.title.setText("[..]");
                if (v.getInfo() != null) {
                    v.getInfo().setText(ctx.getString(R.string.folder_levelup));
                    v.getInfo().setVisibility(View.VISIBLE);
                }
                if (v.getOptions() != null) {
                    v.getOptions().setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Holds the four child views of a folder row. info and options can be null when the inflated
     * layout lacks them.
     */
    public class FolderViewHolder extends RendererHolder {

        private ImageView icon;
        private TextView title;
        private TextView info;
        private ImageView options;

        public FolderViewHolder(View v, RendererAdapter adapter) {
            super(v, adapter);

            icon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
            info = v.findViewById(R.id.info);
            options = v.findViewById(R.id.options);
            if (options != null) {
                // Visibility comes from isEnabled at creation time. bind later overrides it per
                // folder type on every bind.
                options.setVisibility(FolderRenderer.this.isEnabled() ? View.VISIBLE : View.GONE);
                options.setOnClickListener(optionsClickListener);
            }
        }

        private TextView getInfo() {
            return info;
        }

        private ImageView getOptions() {
            return options;
        }

        /**
         * Resolves the item from the holder's current adapter position. -1 is treated as no
         * position, and the tap is dropped.
         */
        private View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = FolderViewHolder.this.getAdapterPosition();
                if (position != -1) {
                    Object item = FolderRenderer.this.getAdapter().getItem(position);
                    if (item instanceof FolderItem) {
                        // Dispatches through the adapter's lookup for FolderItem instead of
                        // calling this renderer directly.
                        FolderRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(FolderItem.class))
                                .dispatchAttach(item, v);
                    }
                }
            }
        };
    }
}
