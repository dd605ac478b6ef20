/*
 * Card for playlist entries, with two binding modes. bindPlaylist shows a ProgramReminder with its
 * last update time and a row of status badges. bindAlternate shows a Schedule with its key, path
 * and source text, and hides all those badges. Focus changes start or stop the title marquee and
 * recolor the container. The description line's visibility comes from a setting read once, in the
 * constructor.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

import java.util.HashSet;

import app.common.AppSettings;
import app.model.ProgramReminder;
import app.model.Schedule;
import app.display.DrawableLoader;
import app.util2.StringUtils;
import app.util2.TimeUtils;
import app.util2.ViewUtils;

public class PlaylistCard extends BaseCard
{
    /**
     * Holds the show-source-URL setting captured at construction; bindPlaylist uses it only to
     * show or hide the description.
     */
    public boolean showProgress;

    public View container;
    public View selected;
    public View parentControl;
    public View catchup;
    public View internalEpg;
    public View home;
    public ImageView icon;
    public TextView title;
    public TextView description;
    public TextView info;
    public ImageView dashboard;
    public ImageView urlchecker;

    public PlaylistCard(Context context)
    {
        super(context);
        initViews();
        setOnFocusChangeListener(focusListener);
        showProgress = AppSettings.isShowSourceUrl();
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
                ViewUtils.startMarquee(title);
            else
                ViewUtils.stopMarquee(title);
            applyFocusColor(container, hasFocus);
        }
    };

    public void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_playlist, this);
        container = findViewById(R.id.container);
        selected = findViewById(R.id.selected);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        info = findViewById(R.id.info);
        dashboard = findViewById(R.id.dashboard);
        catchup = findViewById(R.id.catchup);
        internalEpg = findViewById(R.id.internalepg);
        urlchecker = findViewById(R.id.urlchecker);
        parentControl = findViewById(R.id.parent_control);
        home = findViewById(R.id.home);
    }

    public void bindPlaylist(ProgramReminder item, HashSet<ProgramReminder> result)
    {
        final Context context = title.getContext();

        // Position 0 dims the icon to 60% opacity; any other position shows it fully opaque.
        icon.setAlpha(item.position == 0 ? 0.6f : 1.0f);
        title.setText(item.programId);
        description.setText(item.channel.url);
        ViewUtils.setVisible(description, showProgress);

            // A timestamp of zero or less shows the never string instead of a date.
            long timestamp = item.filterState.groupId;
            if (timestamp>0)
                info.setText(TimeUtils.formatShortDateTime(timestamp));
            else
                info.setText(R.string.never);


        // Each badge follows exactly one item flag and is set on every bind, so a reused card
        // never keeps badges from its previous item.
        ViewUtils.setVisible(dashboard,item.locked);
        ViewUtils.setVisible(catchup,item.hasReminder());
        ViewUtils.setVisible(internalEpg,item.canSchedule());
        ViewUtils.setVisible(parentControl,item.extraState.hasExtra());
        ViewUtils.setVisible(home,item.hasPositions());
        item.loadState.showTvStatusIcon(context,urlchecker);
        // A null result set means no selection, so the overlay stays hidden.
        ViewUtils.setVisible(selected,result!=null && result.contains(item));
    }

    public void bindAlternate(Schedule item, HashSet<String> result) {
        final Context context = title.getContext();
        boolean selectable = result!=null && result.contains(item.status.url.hashCode());
        title.setText(item.title);
        description.setText(item.status.url);
        // Key, path and source value are joined one per line.
        info.setText(StringUtils.join("\n",item.key,item.path,item.source.value));
        ViewUtils.setVisible(dashboard,selectable);
        dashboard.setImageDrawable(DrawableLoader.Images.getDrawable(context,R.drawable.tv_sign_card));
        // Schedules have none of these states, so the badges are hidden explicitly to clear any
        // left by an earlier bindPlaylist on a reused card.
        ViewUtils.setVisible(parentControl,false);
        ViewUtils.setVisible(catchup,false);
        ViewUtils.setVisible(internalEpg,false);
        ViewUtils.setVisible(home,false);
        ViewUtils.setVisible(selected,false);

        item.state.showTvStatusIcon(context,urlchecker);
        // This reads visibility after the dashboard and status-icon updates: with either icon
        // shown, the info text gets 3 lines, otherwise 4.
        info.setMaxLines(dashboard.getVisibility()==VISIBLE ||urlchecker.getVisibility()==VISIBLE ? 3 : 4);
    }


}
