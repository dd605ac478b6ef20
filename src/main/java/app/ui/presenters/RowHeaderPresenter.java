/*
 * After the standard header binding, puts an icon left of the header label when the row's header
 * is an IconHeaderItem; other headers keep only the text.
 */
package app.ui.presenters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.iptvsharp.app.R;

import androidx.leanback.widget.Row;
import app.display.DrawableLoader;
import app.util2.AndroidUtils;

public class RowHeaderPresenter extends androidx.leanback.widget.RowHeaderPresenter {
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        super.onBindViewHolder(viewHolder, item);
        Context context = viewHolder.view.getContext();
        Row row = (Row) item;

        if (row.getHeaderItem() instanceof IconHeaderItem) {
            IconHeaderItem headerItem = (IconHeaderItem) row.getHeaderItem();
            TextView label1View = viewHolder.view.findViewById(R.id.row_header);
            // The icon is the drawable that getIconResId() returns (labelResId).
            Drawable icon = DrawableLoader.Images.getDrawable(context,
                    headerItem.getIconResId());
            int widthPx = context.getResources().getDimensionPixelSize(R.dimen.tv_rowheader_icon_size);
            // setCompoundDrawables draws with the drawable's own bounds, so a square of the icon
            // dimension is set first; a size of 48 px gives bounds 0,0 to 48,48.
            icon.setBounds(0, 0, widthPx, widthPx);
            label1View.setCompoundDrawables(icon, null, null, null);
            // Leaves 5 dp between icon and text, converted to pixels for the current density.
            label1View.setCompoundDrawablePadding(AndroidUtils.dpToPx(context, 5.0F));


        }

    }
}
