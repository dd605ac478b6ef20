/*
 * Renders one ReminderProgram per row of a source list. Each row shows an enabled or disabled
 * icon, the item's url as the title, the source url, a count, a status line, tag chips, a
 * dashboard marker and a url-check icon. The source url appears only if the show-url setting was
 * on when the renderer was built. The status first comes from background work: if a WorkManager
 * task tagged with "EpgParseWork" plus the item id is enqueued or running, its state label is
 * shown. Otherwise the metrics value is shown as a date-time, or the never string when that value
 * is zero or less. The options button forwards the tapped item to the adapter's ReminderProgram
 * renderer.
 */
package app.iptv.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;
import com.iptvsharp.app.R;

import java.util.ArrayList;

import app.common.AppSettings;
import app.display.DrawableLoader;
import app.model.ReminderProgram;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.TimeUtils;
import app.util2.ViewUtils;
import app.util2.WorkStateUtils;
import androidx.work.WorkInfo;

public class EpgSourceRenderer extends ViewRenderer
{
    /**
     * Read once in the constructor, so a later change to the setting only affects renderers
     * created afterwards.
     */
    public boolean showUrls;

    @SuppressWarnings("rawtypes")
    public EpgSourceRenderer(Class type, RendererAdapter adapter)
    {
        super(type, adapter,null);
        showUrls= AppSettings.isShowSourceUrl();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void dispatchAttach(Object item, View view)
    {
        super.dispatchAttach(item, view);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void dispatchLongClick(Object item, View view)
    {
        super.dispatchLongClick(item, view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EpgSourceHolder createViewHolder(ViewGroup parent)
    {
        return new EpgSourceHolder(inflate2(parent,R.layout.touch_renderer_epg),getAdapter());
    }

    @Override
    public void bind(Object item, RendererHolder holder)
    {
        EpgSourceHolder myholder=(EpgSourceHolder) holder;
        Context context=myholder.title.getContext();
        ReminderProgram myItem=(ReminderProgram)item;
        //Add icon;
        myholder.icon.setImageDrawable(DrawableLoader.Images.getDrawable(context,myItem.enabled?R.drawable.ic_touch_renderer_epg:R.drawable.ic_touch_renderer_epg_disable));
        //Add name;
        myholder.title.setText(myItem.url);
        // The source url is passed only when showUrls is set; otherwise null goes to the
        // optional-text helper.
        ViewUtils.setOptionalText(EpgSourceHolder.getUrl(myholder),showUrls?myItem.source.url:null);

        //Add count or tag
        if(myItem.offset==0)
        {
            // An offset of 0 hides the info line entirely rather than showing a zero count.
            EpgSourceHolder.getInfo(myholder).setVisibility(View.GONE);
        }
        else
        {
            EpgSourceHolder.getInfo(myholder).setVisibility(View.VISIBLE);
            // The plural form is chosen by the locale's rules from offset, which is also inserted
            // as the number; in English, 1 picks the singular form and 12 the plural.
            EpgSourceHolder.getInfo(myholder).setText(context.getResources().getQuantityString(R.plurals.items,myItem.offset,myItem.offset));
        }

        //Add status
        String workUid="EpgParseWork"+myItem.getId();
        // Only ENQUEUED and RUNNING are searched for, so finished or failed work falls through to
        // the metrics branch below.
        WorkInfo.State workState=WorkStateUtils.findTaskStateByTag(workUid,WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING);
        if(workState!=null)
        {
            ViewUtils.setOptionalText(EpgSourceHolder.getStatus(myholder),WorkStateUtils.getStateLabel(context,workState));
        }
        else
        {
            // A value of 0 or below shows the never string instead of a formatted time.
            if(myItem.metrics.sourceId >0)
            {
                EpgSourceHolder.getStatus(myholder).setText(TimeUtils.formatDateTime(myItem.metrics.sourceId));
            }
            else
            {
                EpgSourceHolder.getStatus(myholder).setText(R.string.never);
            }
        }

        //Add tags
        EpgSourceHolder.getTags(myholder).removeAllViews();
        if(myItem.status!=null)
        {
            // Assumes status.toList returns an ArrayList of String; other element types fail at
            // the cast.
            for(String tag:(ArrayList<String>)myItem.status.toList())
            {
                EpgSourceHolder.getTags(myholder).addView(ViewUtils.createChip(context, R.drawable.ic_chip_tag,tag));
            }
        }


        //Add dashboard
        ViewUtils.setVisible(EpgSourceHolder.getDashboard(myholder),myItem.hidden);

        //Add url checker icon
        myItem.loadState.showStatusIcon(context,EpgSourceHolder.getUrlChecker(myholder));

    }

    /**
     * Holds the row's views. The layout must contain the options view, because its listener is
     * attached without a null check.
     */
    public class EpgSourceHolder extends RendererHolder
    {
        public ImageView icon;
        public TextView title;
        public TextView url;
        public TextView info;
        public TextView status;
        public ChipGroup tags;
        public ImageView options;
        public ImageView urlChecker;
        public View dashboard;


        public EpgSourceHolder(View itemView, RendererAdapter adapter)
        {
            super(itemView,adapter);
            icon=(ImageView)itemView.findViewById(R.id.icon);
            title=(TextView)itemView.findViewById(R.id.title);
            url=(TextView)itemView.findViewById(R.id.url);
            info=(TextView)itemView.findViewById(R.id.info);
            status=(TextView)itemView.findViewById(R.id.status);
            tags=(ChipGroup)itemView.findViewById(R.id.tags);
            options=(ImageView)itemView.findViewById(R.id.options);
            urlChecker=(ImageView)itemView.findViewById(R.id.urlchecker);
            dashboard=itemView.findViewById(R.id.dashboard);


            options.setOnClickListener(optionsClickListener);
        }

        public static TextView getUrl(EpgSourceHolder holder)
        {
            return holder.url;
        }

        public static View getDashboard(EpgSourceHolder holder)
        {
            return holder.dashboard;
        }

        public static TextView getStatus(EpgSourceHolder holder)
        {
            return holder.status;
        }



        public static TextView getInfo(EpgSourceHolder holder)
        {
            return holder.info;
        }

        public static ChipGroup getTags(EpgSourceHolder holder)
        {
            return holder.tags;
        }

        public static ImageView getUrlChecker(EpgSourceHolder holder)
        {
            return holder.urlChecker;
        }

        public View.OnClickListener optionsClickListener=new View.OnClickListener()
        {
            @SuppressWarnings("rawtypes")
            @Override
            public void onClick(View view)
            {
                // The position is read at click time, so a row that has moved still resolves to
                // its current item.
                int index=EpgSourceHolder.this.getAdapterPosition();
                // -1: holder is not bound to a position
                if(index!=-1)
                {
                    Object item=EpgSourceRenderer.this.getAdapter().getItem(index);
                    if(item instanceof ReminderProgram)
                    {
                        // The click goes to the adapter's registered ReminderProgram renderer,
                        // which need not be this instance.
                        EpgSourceRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(ReminderProgram.class)).dispatchAttach(item,view);
                    }
                }
            }

        };
    }
}
