/*
 * Turns FileItem objects into list rows for a RendererAdapter, and each subclass fixes the item
 * class it answers for. createViewHolder inflates the touch_renderer_file row and wraps it in a
 * FileItemViewHolder, which caches the icon, title, extra and options views. bind fills those
 * views from the item each time a holder is reused. The options button sends its item through the
 * attach path of the renderer registered for FileEntry, whatever class the row itself holds.
 */
package filebrowser.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;

import app.util2.ImageCache;

import app.dropbox.FileEntry;
import app.dropbox.FileItem;

public abstract class BaseFileItemRenderer extends ViewRenderer {

    public class FileItemViewHolder extends RendererHolder {
        // Forwards a tap on the options button to the file entry renderer
        public View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A position of -1 is treated as no bound row, and the tap is ignored.
                int position = FileItemViewHolder.this.getPosition();
                if (position != -1) {
                    FileItem fileEntry = (FileItem) BaseFileItemRenderer.this.getAdapter().getItem(position);
                    // The lookup always uses the FileEntry type, so rows of every registered class
                    // share that one renderer's dispatchAttach.
                    BaseFileItemRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(FileEntry.class)).dispatchAttach(fileEntry, view);
                }
            }
        };
        public ImageView iconView;
        public TextView titleView;
        public TextView extraView;
        public ImageView vOptions;

        /**
         * The layout from createViewHolder must contain the icon, title, extra and options ids
         * looked up here.
         */
        public FileItemViewHolder(View view, RendererAdapter rendererAdapter) {
            super(view, rendererAdapter);
            this.iconView = (ImageView) view.findViewById(R.id.icon);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.extraView = (TextView) view.findViewById(R.id.extra);
            ImageView imageView = (ImageView) view.findViewById(R.id.options);
            this.vOptions = imageView;
            // The listener is wired once per holder and resolves the item at tap time from the
            // position, so rebinding needs no rewiring.
            imageView.setOnClickListener(this.optionsClickListener);
        }
    }

    public BaseFileItemRenderer(Class cls, RendererAdapter rendererAdapter) {
        super(cls, rendererAdapter, null);
    }

    @Override
    public void dispatchAttach(Object obj, View view) {
        super.dispatchAttach(obj, view);
    }

    @Override
    public void dispatchLongClick(Object obj, View view) {
        super.dispatchLongClick(obj, view);
    }

    @Override
    public void bind(Object obj, RendererHolder rendererHolder) {
        FileItemViewHolder fileItemViewHolder = (FileItemViewHolder) rendererHolder;
        Context context = fileItemViewHolder.titleView.getContext();
        FileItem fileItem = (FileItem) obj;
        fileItemViewHolder.titleView.setText(fileItem.getDisplayName(context));
        fileItemViewHolder.extraView.setText(fileItem.getDetails(context));
        // Rows with empty details hide the extra line instead of leaving a blank gap.
        fileItemViewHolder.extraView.setVisibility(TextUtils.isEmpty(fileItem.getDetails(context)) ? View.GONE : View.VISIBLE);
        Drawable icon = fileItem.getType().getIcon(context);
        // Both branches set visibility because holders are recycled, so a view hidden for an
        // earlier row would otherwise stay hidden; items that canUpload get an ImageCache image
        // from their file path.
        if (fileItem.canUpload()) {
            fileItemViewHolder.iconView.setVisibility(View.VISIBLE);
            ImageCache.getInstance().load(fileItemViewHolder.iconView, fileItem.getFilePath());
        } else {
            fileItemViewHolder.iconView.setImageDrawable(icon);
            fileItemViewHolder.iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        }
        // The options button appears only for items that canOpen, matching the check in the
        // fragment's showOptionsMenu.
        fileItemViewHolder.vOptions.setVisibility(fileItem.canOpen() ? View.VISIBLE : View.GONE);
    }

    @Override
    public RendererHolder createViewHolder(ViewGroup viewGroup) {
        return new FileItemViewHolder(inflate2(viewGroup, R.layout.touch_renderer_file), getAdapter());
    }
}
