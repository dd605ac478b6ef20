/*
 * Presents a channel source as a wizard card: a title, a source URL shown only when the app
 * setting allows, a three-line info block, a last-update time, a new-item mark and a URL check
 * icon. The constructor registers the focus listener after initViews. The listener toggles the
 * title marquee and applies the container's focus color.
 */
package app.tv.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

public class WizardCard extends BaseCard {

	public ImageView icon;
	public TextView title;
	public TextView description;
	public TextView info;
	public TextView status;
	public View newItem;
	public ImageView urlChecker;
	public View container;

	public WizardCard(android.content.Context context) {
		super(context);
		initViews();
		// This works because field initializers, focusListener among them, have run once super
		// returns.
		setOnFocusChangeListener(focusListener);
	}
	
	public void initViews () {
		LayoutInflater.from(getContext()).inflate(R.layout.tv_card_wizard, this);
		container = findViewById(R.id.container);
		icon = findViewById(R.id.icon);
		title = findViewById(R.id.title);
		description = findViewById(R.id.description);
		info = findViewById(R.id.info);
		status = findViewById(R.id.status);
		newItem = findViewById(R.id.newitem);
		urlChecker = findViewById(R.id.urlchecker);
	}

	public android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(android.view.View view, boolean focused) {
			if (focused) {
				app.util2.ViewUtils.startMarquee(getTitle(WizardCard.this));
			}
			else {
				app.util2.ViewUtils.stopMarquee(getTitle(WizardCard.this));
			}
			applyFocusColor(getContainer(WizardCard.this), focused);
		}
	};

	public static TextView getTitle(WizardCard card) {
		return card.title;
	}

	public static View getContainer (WizardCard card) {
		return card.container;
	}

	public void bind(app.model.Channel channel) {
		android.content.Context context = title.getContext();

		title.setText(channel.title);
		description.setText(channel.status.url);
		app.util2.ViewUtils.setVisibleIf(description, app.common.AppSettings.isShowSourceUrl());

		// String.concat throws on a null argument, so url, description and meta.value must all be
		// non-null; the result is those three values on separate lines.
		info.setText(channel.url.concat("\n").concat(channel.description).concat("\n").concat(channel.meta.value));

		long time = channel.extra.millis;
		// Only a positive millis value is formatted as a short date and time; zero or a negative
		// value shows the "never" string.
		if (time > 0) {
			status.setText(app.util2.TimeUtils.formatShortDateTime(time));
		}
		else {
			status.setText(R.string.never);
		}

		app.util2.ViewUtils.setVisibleIf(newItem, channel.subscribed);

		// This local hides the status TextView field from here on; unlike the other cards,
		// loadState is not null-checked, so it must be set before bind.
		app.display.UrlCheckStatus status = channel.loadState;
		status.showTvStatusIcon(context, urlChecker);
	}
}
