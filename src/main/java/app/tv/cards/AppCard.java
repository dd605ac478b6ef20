/*
 * Leanback card for an installed app. bind uses the package's banner as the full background when
 * one exists and hides the title and icon. Otherwise it shows the app label and icon over a solid
 * color chosen from the package name's hash, so a package gets the same color on every bind. Focus
 * changes turn a title effect on or off.
 */
package app.tv.cards;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.dashboard.model.AppItem;
import app.util2.AppListManager;
import app.util2.PackageUtils;
import app.util2.ViewUtils;

public class AppCard extends BaseCard {

    public TextView title;
    public ImageView icon;
    public LinearLayout rootLayout;

    public AppCard(Context context) {
        super(context);

        initViews();
        // Registers the listener field, whose initializer has already run when the constructor
        // body starts.
        setOnFocusChangeListener(focusListener);
    }


    public void bind(AppItem item) {

        Context context = getContext();
        PackageInfo info = item.getPackageInfo();

        Drawable banner = PackageUtils.getAppBanner(context, info);

        // Banner branch: the banner covers the card, so the label and icon are hidden.
        if (banner != null) {
            rootLayout.setBackground(banner);
            title.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        } else {
            String label = AppListManager.getAppLabel(context, info);
            Drawable appIcon = AppListManager.getAppIcon(context, info);

            // Clears any banner drawable left by an earlier bind on this view before the fallback
            // color is applied.
            rootLayout.setBackground(null);
            rootLayout.setBackgroundColor(pickColor(info.packageName));

            title.setText(label);
            icon.setImageDrawable(appIcon);

            // Both views are made visible again because an earlier banner bind may have hidden
            // them.
            title.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * String.hashCode is deterministic, so the same package name always maps to the same color
     * slot.
     */
    public int pickColor(String text) {
        // hash é consistente
        int hash = text.hashCode();

        // colors has 11 entries, so the modulus is 10 and the index falls in 0..9. For example,
        // hash 37 gives 7, and hash -23 gives -3, which becomes 3.
        int idx = Math.abs(hash % (colors.length - 1));
        return getContext().getResources().getColor(colors[idx]);
    }

    public void initViews() {
        // The layout is inflated into this card, and its root, title and icon are then looked up
        // by id.
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_app, this);
        rootLayout = findViewById(R.id.root);
        title = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
    }

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ViewUtils.applyFocusEffect(title);
            } else {
                ViewUtils.clearFocusEffect(title);
            }
        }
    };



    /**
     * Color resource ids, resolved to actual colors only in pickColor.
     */
    public static int[] colors = {
            R.color.dashboard_playlists,
            R.color.dashboard_bookmarks,
            R.color.teal_soft,
            R.color.dashboard_wizard,
            R.color.dashboard_search_channels,
            R.color.green_low,
            R.color.fab_default_background,
            R.color.dashboard_notifications,
            R.color.dashboard_parentcontrol,
            R.color.dashboard_playlist,
            R.color.touch_brown_secondary
    };


}
