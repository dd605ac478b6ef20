/*
 * Renders one program of a guide as a row: time, title, optional description and uppercased
 * status, with signs for live or catchup, playing now and notification. The ProgramStatusProvider
 * given at construction is asked on each bind which signs apply. Selection is off until
 * setSelectionEnabled(true). Then the row whose time span contains the provider's current time is
 * marked selected and shows the play-now sign.
 */
package app.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.display.DrawableLoader;

import app.model.ProgramEvent;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;

import app.util2.ViewUtils;

public class ProgramListAdapter extends ViewRenderer {

    /**
     * Off by default and again in the constructor. While it is off, no row is selected and the
     * play-now sign stays hidden.
     */
    public boolean showSelection = false;

    /**
     * Supplies per-program state to bind: isLive and hasNotification are asked for every row,
     * isCatchup only when isLive is false, and getCurrentTime only while selection is on.
     */
    public interface ProgramStatusProvider {
        boolean isCatchup(ProgramEvent program);

        boolean isLive(ProgramEvent program);

        boolean hasNotification(ProgramEvent program);

        long getCurrentTime();
    }

    /**
     * Must be non-null before the first bind, since bind calls it for every row.
     */
    public ProgramStatusProvider statusProvider;

    public ProgramListAdapter(Class dataType, RendererAdapter sizeRenderer,
                              ProgramStatusProvider statusPorvider) {
        super(dataType, sizeRenderer, null);
        this.statusProvider = statusPorvider;
        this.showSelection = false;
    }

    public void setSelectionEnabled(boolean enabled) {
        this.showSelection = enabled;
    }

    @Override
    public void onRecycled(RendererHolder holder) {
    }

    @Override
    public ProgramViewHolder createViewHolder(ViewGroup viewGroup) {
        return new ProgramViewHolder(inflate2(viewGroup, R.layout.touch_renderer_player_epgprogram),
                getAdapter());
    }

    @Override
    public void bind(Object obj, RendererHolder holder) {
        super.bind(obj, holder);

        ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
        ProgramEvent data = (ProgramEvent) obj;
        Context context = viewHolder.getTimeView().getContext();

        viewHolder.getTimeView().setText(data.getDateText());
        viewHolder.getTitleView().setText(data.subtitle);
        ViewUtils.setTextOrGone(viewHolder.getDescriptionView(), data.desc);
        // data.status and its value must be non-null here, since the value is uppercased before it
        // is passed on.
        ViewUtils.setTextOrGone(viewHolder.getCategoryView(), data.status.value.toUpperCase());
        // Live takes precedence: a program that is both live and catchup gets the live icon, and
        // null means neither applies.
        Integer programEventIcon = statusProvider.isLive(data) ? Integer.valueOf(R.drawable.ic_player_tab_live) :
                statusProvider.isCatchup(data) ? Integer.valueOf(R.drawable.ic_touch_renderer_catchup) : null;

        boolean isPlaying = false;
        if (showSelection) {
            isPlaying = data.containsTime(statusProvider.getCurrentTime());
            // The selected state is written in both branches because holders are reused; without
            // the else a row could keep an old highlight.
            viewHolder.itemView.setSelected(isPlaying);
        } else {
            viewHolder.itemView.setSelected(false);
        }
        viewHolder.getPlayNowSign().setVisibility(isPlaying ? View.VISIBLE : View.GONE);

        // With no icon the whole sign container is hidden; the image inside is only replaced when
        // it will be shown.
        if (programEventIcon != null) {
            viewHolder.getCatchupContainer().setVisibility(View.VISIBLE);
            viewHolder.getCatchupSign()
                    .setImageDrawable(DrawableLoader.load(context, programEventIcon));
        } else {
            viewHolder.getCatchupContainer().setVisibility(View.GONE);
        }

        ViewUtils.setVisible(viewHolder.getNotificationSign(),
                statusProvider.hasNotification(data));
    }

    public class ProgramViewHolder extends RendererHolder {

        public TextView timeView;
        public TextView titleView;
        public TextView descriptionView;
        public TextView categoryView;
        public ImageView playNowSign;
        public ImageView catchupSign;
        public ImageView notificationSign;
        public View catchupContainer;

        public ProgramViewHolder(View view, RendererAdapter renderer) {
            super(view, renderer, true, true);
            timeView = (TextView) view.findViewById(R.id.time);
            titleView = (TextView) view.findViewById(R.id.title);
            descriptionView = (TextView) view.findViewById(R.id.description);
            categoryView = (TextView) view.findViewById(R.id.category);
            playNowSign = (ImageView) view.findViewById(R.id.sign_playnow);
            catchupSign = (ImageView) view.findViewById(R.id.sign_catchup);
            notificationSign = (ImageView) view.findViewById(R.id.sign_notification);
            catchupContainer = view.findViewById(R.id.container_sign_catchup);
        }

        public TextView getTimeView() {
            return timeView;
        }

        public ImageView getPlayNowSign() {
            return playNowSign;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getCategoryView() {
            return categoryView;
        }

        public View getCatchupContainer() {
            return catchupContainer;
        }

        public ImageView getNotificationSign() {
            return notificationSign;
        }

        public ImageView getCatchupSign() {
            return catchupSign;
        }

    }
}
