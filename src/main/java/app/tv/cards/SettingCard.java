/*
 * Shows one settings section as an icon and label dimmed to 0.6 alpha when unfocused. On focus the
 * selection image fades in over 300 ms and the label and icon become fully opaque; losing focus
 * reverses both. bindItem fills the label and icon from the section.
 */
package app.tv.cards;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

public class SettingCard extends BaseCard {

	public ImageView icon;
	public TextView title;
	public ImageView selection;

	public SettingCard(android.content.Context context) {
		super(context);
		initViews();
	}
	
	public void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.tv_card_setting, this);
		selection = findViewById(R.id.selection);
		icon = findViewById(R.id.icon);
		title = findViewById(R.id.title);
		// Starting state matches an unfocused card: selection invisible, title and icon at 0.6
		// alpha.
		selection.setAlpha(0.0f);
		setBackgroundColor(android.graphics.Color.TRANSPARENT);
		setOnFocusChangeListener(focusListener);
		setForeground(null);

		setCardAlpha(0.6f);
	}

	public android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(android.view.View view, boolean focused) {
			if (focused) {
				// With a single end value, ObjectAnimator takes the current alpha as the start, so
				// the fade begins from wherever the selection currently is.
				android.animation.ObjectAnimator.ofFloat(getSelection (SettingCard.this), "alpha", new float[] {1.0f}).setDuration(300).start();
				setCardAlpha(1.0f);
			}
			else {
				android.animation.ObjectAnimator.ofFloat(getSelection (SettingCard.this), "alpha", new float[] {0.0f}).setDuration(300).start();
				setCardAlpha(0.6f);
			}
		}
	};

	public static ImageView getSelection(SettingCard card) {
		return card.selection;
	}

	/**
	 * Changes only title and icon, leaving the card's own alpha and the selection untouched.
	 */
	public void setCardAlpha(float alpha) {
		title.setAlpha(alpha);
		icon.setAlpha(alpha);
	}

	public void bindItem(app.settings2.SettingsSection settings) {
		android.content.Context c = getContext();
		String label = settings.getLabel(c);
		android.graphics.drawable.Drawable drawable = app.display.DrawableLoader.Images.getDrawable(getContext(), settings.getIconRes());
		title.setText(label);
		icon.setImageDrawable(drawable);
	}
}
