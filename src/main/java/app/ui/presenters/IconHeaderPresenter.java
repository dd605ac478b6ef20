/*
 * Shows row headers as an inflated layout with an icon and a label whose opacity follows focus:
 * 0.4 while unfocused and 1.0 while focused.
 */
package app.ui.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.iptvsharp.app.R;

import androidx.leanback.widget.Row;
import app.display.DrawableLoader;

public class IconHeaderPresenter extends androidx.leanback.widget.RowHeaderPresenter {
    public float unfocusedAlpha = .4f;
    public float focusedAlpha = 1.0f;

    public IconHeaderPresenter(Context context) {

    }

    /**
     * Left empty so the base class's select-level handling never runs; the focus listener alone
     * sets the header's alpha.
     */
    @Override
    public void onSelectLevelChanged(ViewHolder vh) {
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object obj) {
        View view = holder.view;
        View headerContainer = view.findViewById(R.id.header_container);
        View delimeter = view.findViewById(R.id.delimeter);
        view.setFocusable(true);
        // Reset on every bind because views are recycled, so a reused header always shows its
        // container and hides the delimiter.
        headerContainer.setVisibility(View.VISIBLE);
        delimeter.setVisibility(View.GONE);

        // The item must be a Row whose header is an IconHeaderItem; any other type throws
        // ClassCastException here.
        Row row = (Row) obj;
        IconHeaderItem headerItem = (IconHeaderItem) row.getHeaderItem();
        view.setFocusable(true);
        ImageView headerIconImageView = (ImageView) view.findViewById(R.id.header_icon);
        headerIconImageView.setVisibility(View.VISIBLE);
        headerIconImageView.setImageDrawable(DrawableLoader.Images.getDrawable(view
                .getContext(), headerItem.getIconResId()));
        final TextView labelView = (TextView) view.findViewById(R.id.header_label);
        labelView.setText(headerItem.getName());
    }

    /**
     * Nothing is cleared on unbind; the next bind sets visibility, icon and label again.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {
    }

    /**
     * Creates a view for displaying an icon inside the HeaderItem.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.tv_icon_header_item, null);
        // Starts dimmed, because the listener only reacts to later focus changes.
        view.setAlpha(unfocusedAlpha);
        // The alpha fields are read at each focus change, so editing them takes effect on the next
        // change.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    view.setAlpha(focusedAlpha);
                } else {
                    view.setAlpha(unfocusedAlpha);
                }
            }
        });
        return new ViewHolder(view);
    }
}
