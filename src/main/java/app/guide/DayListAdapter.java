/*
 * Renders one entry of a day list: bind takes the date of a ProgramList.ProgramDay and writes it
 * twice, once as a day by TimeUtils.formatDay into the first text view and once as a short weekday
 * into the second.
 */
package app.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.defaults.ProgramList;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.TimeUtils;

public class DayListAdapter extends ViewRenderer {

    public DayListAdapter(Class dataType, RendererAdapter sizeRenderer) {
        super(dataType, sizeRenderer, null);
    }

    @Override
    public DayViewHolder createViewHolder(ViewGroup viewGroup) {
        return new DayViewHolder(inflate2(viewGroup, R.layout.touch_renderer_player_epgprogramdays),
                getAdapter());
    }

    @Override
    public void bind(Object obj, RendererHolder holder) {
        super.bind(obj, holder);

        DayViewHolder viewHolder = (DayViewHolder) holder;
        ProgramList.ProgramDay data = (ProgramList.ProgramDay) obj;
        // Both texts come from this one value, so the two lines always describe the same day.
        long date = data.getDate();
        viewHolder.getTimeView().setText(TimeUtils.formatDay(date));
        viewHolder.getTitleView().setText(TimeUtils.formatWeekdayShort(date));
    }

    public class DayViewHolder extends RendererHolder {

        public TextView timeView;
        public TextView titleView;

        public DayViewHolder(View view, RendererAdapter renderer) {
            super(view, renderer, true, true);
            // The day text lands in the view with id line_title and the weekday in the one with id
            // line_desc.
            timeView = (TextView) view.findViewById(R.id.line_title);
            titleView = (TextView) view.findViewById(R.id.line_desc);
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getTitleView() {
            return titleView;
        }

    }
}
