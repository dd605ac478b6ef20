/*
 * Renders rows of an EPG channel list, one TimeSlot per row. Each row shows the slot title as the
 * channel name, a channel icon loaded from the title and category, and up to three programmes
 * taken from a shared index keyed by the slot's startMillis. The index comes in through
 * setEpgPrograms or the public field. When the index or its entry is missing, the programme view
 * is set to zero lines. Holders are built from the epgchannel layout and their icon is cleared on
 * recycle. The options button hands the tapped TimeSlot to the adapter's TimeSlot renderer through
 * dispatchAttach.
 */
package app.iptv.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.EpgProgramView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;

import app.epg.ChannelNameIndex;
import app.model.ProgramEvent;
import app.model.TimeSlot;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;

public class EpgChannelRenderer extends ViewRenderer
{
    /**
     * Programme lists keyed by a slot's startMillis. It may be null, and then every row shows zero
     * programme lines.
     */
    public ChannelNameIndex epgPrograms;

    public EpgChannelRenderer(Class type, RendererAdapter adapter)
    {
        super(type,adapter,null);
    }

    @Override
    public void onRecycled(RendererHolder holder)
    {
        EpgChannelHolder myholder=(EpgChannelHolder) holder;
        // Clearing the icon here stops a previous channel's image from showing while this holder
        // waits to be bound to another item.
        EpgChannelHolder.getChannelIcon(myholder).clearImage();
    }

    @Override
    public EpgChannelHolder createViewHolder(ViewGroup parent)
    {
        return new EpgChannelHolder(inflate2(parent,R.layout.touch_renderer_epgchannel),getAdapter());
    }


    /**
     * The line count is raised one step per entry present, so only the first three entries are
     * shown. A list of five ends with 3 lines showing entries 0 to 2, and a list of two ends with
     * 2 lines.
     */
    public final void bindPrograms(TimeSlot item, EpgProgramView view)
    {
        if(epgPrograms!=null)
        {
            // The cast assumes the index stores an ArrayList of ProgramEvent under each key; any
            // other stored type throws ClassCastException here.
            ArrayList<ProgramEvent> programs =(ArrayList<ProgramEvent>) epgPrograms.get(item.startMillis);
            if (programs != null)
            {

                // For an empty list none of the three branches run, and the view keeps whatever
                // line count it had before.
                if(programs.size()>0)
                {
                    view.setLines(1);
                    view.setEpgProgram(programs.get(0));
                }

                if(programs.size()>1)
                {
                    view.setLines(2);
                    view.setEpgProgram2(programs.get(1));
                }

                if(programs.size()>2)
                {
                    view.setLines(3);
                    view.setEpgProgram3(programs.get(2));
                }

            }
            else
            {
                // The index has no entry for this start time, so no programme lines are shown.
                view.setLines(0);
            }
        }
        else
        {
            view.setLines(0);
        }

    }

    public void setEpgPrograms(ChannelNameIndex epgPrograms)
    {
        this.epgPrograms=epgPrograms;
    }

    @Override
    public void bind(Object item, RendererHolder holder)
    {
        super.bind(item, holder);
        EpgChannelHolder myholder=(EpgChannelHolder) holder;
        TimeSlot myItem=(TimeSlot) item;
        EpgChannelHolder.getChannelName(myholder).setText(myItem.title);
        EpgChannelHolder.getChannelIcon(myholder).loadChannel(myItem.title,myItem.category);
        // Programmes are bound last, from the same TimeSlot that supplied the name and icon.
        bindPrograms(myItem, EpgChannelHolder.getPrograms(myholder));

    }

    /**
     * Caches the row's child views once at creation, so bind only sets their contents.
     */
    public class EpgChannelHolder extends RendererHolder
    {
        public IconChannelView channelIcon;
        public TextView channelName;
        public EpgProgramView programs;
        public ImageView optionsButton;

        public EpgChannelHolder(View itemView,RendererAdapter adapter)
        {
            super(itemView,adapter);
            channelIcon=(IconChannelView)itemView.findViewById(R.id.icon_channel);
            channelName=(TextView)itemView.findViewById(R.id.channel);
            programs=(EpgProgramView)itemView.findViewById(R.id.epg);
            // The layout may lack the options view, so the listener is attached only when it is
            // found.
            optionsButton =itemView.findViewById(R.id.options);
            if(optionsButton !=null)
            {
                optionsButton.setOnClickListener(optionsClickListener);
            }
        }

        public View.OnClickListener optionsClickListener=new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The position is read at click time rather than captured at bind, so a row that
                // has moved still resolves to its current item.
                int index=EpgChannelHolder.this.getAdapterPosition();
                // -1: holder is not bound to a position
                if(index!=-1)
                {
                    Object item=EpgChannelRenderer.this.getAdapter().getItem(index);
                    if(item instanceof TimeSlot)
                    {
                        // The click goes to whatever renderer the adapter has registered for
                        // TimeSlot, which need not be this instance.
                        EpgChannelRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(TimeSlot.class)).dispatchAttach(item,view);
                    }
                }
            }

        };

        public static TextView getChannelName(EpgChannelHolder holder)
        {
            return holder.channelName;
        }

        public static EpgProgramView getPrograms(EpgChannelHolder holder)
        {
            return holder.programs;
        }

        public static IconChannelView getChannelIcon(EpgChannelHolder holder)
        {
            return holder.channelIcon;
        }
    }
}
