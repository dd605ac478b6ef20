/*
 * Card for a wizard link. bind shows the link's address, referrer and detail in three text views.
 * When focus changes, the title effect is switched and the container background moves between the
 * focused and normal card colors from BaseCard.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.model.Link;
import app.util2.ViewUtils;

public class WizardLinkCard extends BaseCard {

    public TextView title, subtitle, description;
    public View container;

    public WizardLinkCard(Context context) {
        super(context);
        initViews();

        // The listener is attached after initViews, because it uses the title and container found
        // there.
        setOnFocusChangeListener(focusListener);
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_wizardlink, this);
        container = findViewById(R.id.container);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        description = findViewById(R.id.description);

    }

    public void bind(Link link) {
        // Each text view takes one Link field: address as the title, referrer as the subtitle and
        // detail as the description.
        title.setText(link.address);
        subtitle.setText(link.referrer);
        description.setText(link.detail);
    }

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ViewUtils.applyFocusEffect(title);
            } else {
                ViewUtils.clearFocusEffect(title);
            }
            // Uses the plain card color pair, unlike the accent pair on folder cards.
            applyFocusColor(container, hasFocus);
        }
    };

}
