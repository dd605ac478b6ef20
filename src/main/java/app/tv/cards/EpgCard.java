/*
 * Card for EPG source screens, with two binding modes. bindProgram shows a ReminderProgram source
 * with its parse-work state, last load date, item count and selection. bindChannel shows a
 * Favorite with its key, path and source. Focus changes start or stop the title marquee and
 * recolor the container. Whether the description line appears is read from settings once, in the
 * constructor, so existing cards keep that choice until they are recreated.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkInfo;

import com.iptvsharp.app.R;

import java.util.HashSet;

import app.common.AppSettings;
import app.model.Favorite;
import app.model.ReminderProgram;
import app.display.DrawableLoader;
import app.util2.StringUtils;
import app.util2.TimeUtils;
import app.util2.ViewUtils;
import app.util2.WorkStateUtils;

public class EpgCard extends BaseCard {
    /**
     * Copy of the show-source-URL setting taken at construction; bindProgram uses it to show or
     * hide the description.
     */
    public boolean showExtras;

    public View container;
    public View selected;
    public ImageView icon;
    public TextView title;
    public TextView description;
    public TextView date;
    public TextView info;
    public ImageView dashboard;
    public ImageView urlchecker;

    public EpgCard(Context context) {
        super(context);
        initViews();
        setOnFocusChangeListener(focusListener);
        showExtras = AppSettings.isShowSourceUrl();
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                ViewUtils.startMarquee(title);
            else
                ViewUtils.stopMarquee(title);
            applyFocusColor(container, hasFocus);
        }
    };

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_epg, this);
        container = findViewById(R.id.container);
        selected = findViewById(R.id.selected);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        date = findViewById(R.id.date);
        info = findViewById(R.id.info);
        dashboard = findViewById(R.id.dashboard);
        urlchecker = findViewById(R.id.urlchecker);
    }

    /**
     * The result set marks selected items; a null set means nothing is selected, so the selection
     * overlay is hidden.
     */
    public void bindProgram(ReminderProgram item, HashSet<ReminderProgram> result) {
        final Context context = title.getContext();

        title.setText(item.url);
        description.setText(item.source.url);
        ViewUtils.setVisible(description, showExtras);

        //получаем состояние - работает ли EpgParseWork ?

        WorkInfo.State state = WorkStateUtils.findTaskStateByTag("EpgParseWork" + item.getId(), new WorkInfo.State[]{WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING});
        // A queued or running parse work takes priority: its label goes into info, and the date
        // and item count below are not written in this branch.
        if (state !=null ) {
            ViewUtils.setText(info, WorkStateUtils.getStateLabel(context, state));
        } else {
            // A timestamp of zero or less means the source was never loaded; for example, 0 shows
            // the never string instead of a formatted date.
            long timestamp = item.metrics.groupId;
            if (timestamp>0)
                date.setText(TimeUtils.formatShortDateTime(timestamp));
            else
                date.setText(R.string.never);
            // Zero items hides the info line entirely; otherwise the plural resource picks the
            // wording, so a count of 5 selects the plural form and inserts 5.
            if (item.bitrate == 0) {
                info.setVisibility(GONE);
            } else {
                info.setVisibility(VISIBLE);
                info.setText(context.getResources().getQuantityString(R.plurals.items, item.bitrate, item.bitrate));
            }
        }

        ViewUtils.setVisible(dashboard,item.hidden);
        ViewUtils.setVisible(selected,result!=null && result.contains(item));
        item.loadState.showTvStatusIcon(context,urlchecker);

        // The base class dims the icon according to whether the source is enabled.
        applyFocusAlpha(icon,item.enabled);
    }

    public void bindChannel(Favorite item, HashSet<String> result) {
        final Context context = title.getContext();
        boolean selectable = result!=null && result.contains(item.status.url.hashCode());
        title.setText(item.name);
        description.setText(item.status.url);
        date.setText(item.key);
        // Path and source value go on separate lines of the info view.
        info.setText(StringUtils.join("\n",item.path,item.source.value));
        ViewUtils.setVisible(dashboard,selectable);
        dashboard.setImageDrawable(DrawableLoader.Images.getDrawable(context,R.drawable.tv_sign_card));
        item.state.showTvStatusIcon(context,urlchecker);
        // This is computed last so it reads the visibility left by the dashboard and status-icon
        // updates above: with either icon shown, the info text gets 2 lines, otherwise 3.
        info.setMaxLines(dashboard.getVisibility()==VISIBLE || urlchecker.getVisibility()==VISIBLE ? 2 : 3);
    }

}
