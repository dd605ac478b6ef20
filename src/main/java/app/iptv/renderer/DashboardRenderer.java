/*
 * Binds dashboard cards in a recycler list. Each card is coloured by its section, and its title,
 * description and icon come from the section and the card's data. The constructor calls
 * loadResources first to load the theme colour arrays, the shared item layout params and the icon
 * background, which bind and createViewHolder read later. Channel cards use their own colour,
 * blended once in the constructor. A sync-state observer registered with the fragment posts a full
 * adapter refresh through the handler, so visible cards are rebound after a sync change while the
 * fragment is added.
 */
package app.iptv.renderer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

import app.common.AppSettings;
import app.common.ThemeUtils;
import app.dashboard.model.DashboardCard;
import app.defaults.DashboardSection;
import app.display.IconBackground;
import app.epg.EpgIndexMap;
import app.model.ProgramListItem;
import app.model.ProgramReminderRecord;
import app.model.ReminderProgram;
import app.sync2.SyncManager;
import app.ui.recycler.LayoutSizer;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;
import androidx.lifecycle.Observer;
import parentcontrol.ParentControl;

import androidx.core.graphics.ColorUtils;

public class DashboardRenderer extends ViewRenderer {
    /**
     * Indexed by DashboardSection ordinal, so the theme array must list colours in the enum's
     * declaration order and have an entry for every section used.
     */
    public int[] cardColors;
    public int[] textColors;
    public Context context;
    public Fragment fragment;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * renderer.
     */
    public Handler handler;
    /**
     * Rebinds every card. The observer posts it instead of running it directly, so the notify
     * happens later as a message on the handler's thread.
     */
    public Runnable refresh = new Runnable() {
        @Override
        public void run() {
            getAdapter().notifyDataSetChanged();
        }
    };
    /**
     * Static, so one params object is shared by every holder of every DashboardRenderer, and any
     * instance's loadResources replaces it for holders created afterwards.
     */
    public static RelativeLayout.LayoutParams itemLayoutParams;
    public EpgIndexMap channelState;
    public int channelColor;
    public IconBackground iconBackground;

    public DashboardRenderer(Context context, RendererAdapter adapter, LayoutSizer sizer, Fragment fragment) {
        super(DashboardCard.class, adapter, sizer);
        loadResources(context);
        this.fragment = fragment;
        this.handler = new Handler();
        // Field initializers run before the constructor body, so channelObserver is already
        // assigned when it is registered here.
        SyncManager.getInstance().observe(this.fragment, channelObserver);

        // channel cards use the theme colour blended towards white
        int bgcol = ThemeUtils.getAttrColor(context, R.attr.colorSecondary, R.color.dashboard_channel);
        // Mixes 15% white into the theme colour, channel by channel. A red value of 100 becomes
        // 100*0.85 + 255*0.15, about 123.
        int color = ColorUtils.blendARGB(bgcol, Color.WHITE, 0.15f);
        channelColor = color;
    }

    /**
     * The channel section ignores the theme array and uses the blended colour. Every other section
     * looks up cardColors by ordinal.
     */
    public int getSectionColor(DashboardSection section) {
        if (section == DashboardSection.channel) {
            return channelColor;
        }
        return cardColors[section.ordinal()];
    }

    public int getSectionTextColor(DashboardSection section) {
        return textColors[section.ordinal()];
    }

    /**
     * Reuses the context stored by the last loadResources call. channelColor is not recomputed
     * here and keeps its constructor value.
     */
    public void reloadResources() {
        loadResources(context);
    }

    public final void loadResources(Context context) {
        this.context = context;
        itemLayoutParams = getSizer().createLayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.touch_card_item_decoration));

        int cardColorsId = ThemeUtils.resolveAttrResourceId(context, R.attr.arrayDashboardCardColors);
        int textColorsId = ThemeUtils.resolveAttrResourceId(context, R.attr.arrayDashboardTextColors);
        cardColors = context.getResources().getIntArray(cardColorsId);
        textColors = context.getResources().getIntArray(textColorsId);
        // Read from settings on each load, so a reload picks up a changed icon background for
        // channel cards.
        iconBackground = AppSettings.getDashboardModeIconBackground();
    }

    public void setChannelState(EpgIndexMap channelState) {
        this.channelState = channelState;
    }

    @Override
    public void bind(Object item, RendererHolder holder) {
        DashboardHolder viewHolder = (DashboardHolder) holder;
        DashboardCard card = (DashboardCard) item;
        DashboardSection section = card.getType();
        // Built with a leading space so a count joins it directly: an offset of 5 gives "5", a
        // space, then the channels string.
        String channelText = " " + context.getString(R.string.channels);

        viewHolder.containerView.setBackgroundColor(getSectionColor(section));

        // Channel cards set their own icon background and logo below. All other sections get a
        // transparent background and the section's icon, which the parental-control case may
        // replace.
        if (section != DashboardSection.channel) {
            viewHolder.iconView.setModeIconBackground(IconBackground.transparent);
            viewHolder.iconView.setResource(section.getIconRes());
        }

        switch (section) {
            case sync: {
                viewHolder.titleView.setText(SyncManager.getStatusSummary(context));
                viewHolder.descriptionView.setText(SyncManager.getLastSyncText(context));
                break;
            }
            case channel: {
                ProgramListItem listItem = (ProgramListItem) card.getData();
                // When the card has no data, title, description and icon are left as they are on
                // this holder.
                if (listItem != null) {
                    viewHolder.titleView.setText(listItem.getName());
                    viewHolder.descriptionView.setText(listItem.sortKey);
                    viewHolder.iconView.setModeIconBackground(iconBackground);
                    viewHolder.iconView.loadChannel(listItem.channelInfo.logo, listItem.resolveEpgIcon(channelState));
                }
                break;
            }
            case epg: {
                ReminderProgram reminder = (ReminderProgram) card.getData();
                if (reminder != null) {
                    viewHolder.titleView.setText(reminder.title);
                    ViewUtils.setTextOrHide(viewHolder.descriptionView, reminder.offset + channelText);
                }
                break;
            }
            case parentcontrol: {
                viewHolder.titleView.setText(section.getUpperTitle(context));
                // Three states: enabled and protected shows the on icon and text, enabled but
                // unprotected shows off, and disabled shows the not-in-use text with the off icon.
                if (ParentControl.isEnabled()) {
                    if (ParentControl.isProtected()) {
                        viewHolder.iconView.setResource(R.drawable.ic_dashboard_parentalcontrol_on);
                        viewHolder.descriptionView.setText(R.string.on);
                    } else {
                        viewHolder.iconView.setResource(R.drawable.ic_dashboard_parentalcontrol_off);
                        viewHolder.descriptionView.setText(R.string.off);
                    }
                } else {
                    viewHolder.iconView.setResource(R.drawable.ic_dashboard_parentalcontrol_off);
                    viewHolder.descriptionView.setText(R.string.not_use);
                }
                break;
            }
            case playlist: {
                ProgramReminderRecord record = (ProgramReminderRecord) card.getData();
                if (record != null) {
                    viewHolder.titleView.setText(record.programId);
                    ViewUtils.setTextOrHide(viewHolder.descriptionView, record.eventCount + channelText);
                }
                break;
            }
            default: {
                viewHolder.titleView.setText(section.getUpperTitle(context));
                ViewUtils.setTextOrHide(viewHolder.descriptionView, section.getLabel(context));
                break;
            }
        }
        // Applied after the switch so every section, including the default case, gets the theme
        // text colour. The description is null-checked because the layout may lack that view.
        int textColor = getSectionTextColor(section);
        viewHolder.titleView.setTextColor(textColor);
        if (viewHolder.descriptionView != null) {
            viewHolder.descriptionView.setTextColor(textColor);
        }
    }

    @Override
    public RendererHolder createViewHolder(ViewGroup parent) {
        DashboardHolder holder = new DashboardHolder(inflate2(parent, R.layout.touch_renderer_dashboard), getAdapter());
        // Every holder gets the same static params instance, so all cards share one size and
        // decoration offset.
        holder.rootView.setLayoutParams(itemLayoutParams);
        return holder;
    }

    public class DashboardHolder extends RendererHolder {

        public View rootView;
        public IconChannelView iconView;
        public TextView titleView;
        public View containerView;
        public TextView descriptionView;

        public DashboardHolder(View rootView, RendererAdapter adapter) {
            super(rootView, adapter);
            this.rootView = rootView.findViewById(R.id.root);
            this.containerView = rootView.findViewById(R.id.container);
            this.titleView = (TextView) rootView.findViewById(R.id.title);
            this.descriptionView = (TextView) rootView.findViewById(R.id.description);
            this.iconView = (IconChannelView) rootView.findViewById(R.id.icon);
        }

    }

    // refreshes the cards whenever the sync state changes while the fragment is attached
    public Observer channelObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            onStateChanged((SyncManager.SyncState) o);
        }

        public void onStateChanged(SyncManager.SyncState syncState) {
            // Skips the refresh when the fragment is not added, so the adapter is not notified for
            // a detached screen.
            if (fragment.isAdded()) {
                handler.post(refresh);
            }
        }
    };
}
