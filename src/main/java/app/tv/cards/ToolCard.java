/*
 * Displays a tools menu entry as a focusable card with an icon, title, optional subtitle and a
 * colored container whose width comes from the item's type. The constructor inflates the layout
 * and caches views, then bind fills them from a MenuItem2.
 */
package app.tv.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

public class ToolCard extends BaseCard {

	public View container;
	public ImageView icon;
	public TextView title;
	public TextView description;

	public ToolCard(Context context) {
		super(context);
		setFocusable(true);
		initViews();
	}
	
	public void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.tv_card_tools, this);
		container = findViewById(R.id.container);
		title = findViewById(R.id.title);
		description = findViewById(R.id.description);
		icon = findViewById(R.id.icon);
	}

	public void bind(app.settings2.MenuItem2 item) {
		Context c = getContext();
		Drawable d = app.display.DrawableLoader.Images.getDrawable(c, item.getIconColor ());
		icon.setImageDrawable(d);
		title.setText(item.getLabel(c));
		app.util2.ViewUtils.setTextSafe(description, item.getSubtitle ());
		// getIconRes supplies the background color value, while getIconColor supplies the drawable
		// above; the width is written straight into the container's existing layout params.
		container.setBackgroundColor(item.getIconRes());
		container.getLayoutParams().width = item.getType ().getDimensionSize(c);
	}
}
