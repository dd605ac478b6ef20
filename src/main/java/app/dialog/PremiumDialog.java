/*
 * Shows a dialog offering premium, freemium and restore buttons, dismissing it before forwarding
 * the tapped choice to a PremiumListener. The button fields are filled from the freshly inflated
 * view each time showPremiumDialog runs, so they stay null until the first call.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iptvsharp.app.R;

public class PremiumDialog {

    public Context context;
    public Button premiumButton;
    public Button freemiumButton;
    public Button restoreButton;
    public PremiumListener listener;

    public PremiumDialog(Context context,PremiumListener listener){
        this.context = context;
        this.listener = listener;
    }

    public interface PremiumListener{
        void onPremium();
        void onFreemium();
        void onRestore();
    }

    public void showPremiumDialog(final String priceText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.touch_dialog_premium, null, false);

        TextView title_view = view.findViewById(R.id.title);
        title_view.setText(context.getString(R.string.version_premium));

        premiumButton = view.findViewById(R.id.button_premium);
        freemiumButton = view.findViewById(R.id.button_freemium);
        restoreButton = view.findViewById(R.id.button_restore);

        // A null or empty price leaves the label unchanged. Otherwise the price is appended after
        // a space, so a label "Upgrade" with "4.99" reads "Upgrade 4.99".
        if(!TextUtils.isEmpty(priceText)) {
            premiumButton.setText(premiumButton.getText()+" "+priceText);
        }

        // The freemium container is hidden on every show, although its button still gets a handler
        // below.
        view.findViewById(R.id.container_freemium).setVisibility(View.GONE);

        builder.setView(view);
        builder.create();
        final AlertDialog dialog = builder.show();

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses first, so the listener runs with the dialog already
                // closing.
                dialog.dismiss();
                listener.onPremium();
            }
        });

        freemiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onFreemium();

            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onRestore();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
