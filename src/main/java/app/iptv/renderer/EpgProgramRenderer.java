/*
 * Renders one ProgramEvent per row. Each row shows the start time, the subtitle as its title, an
 * optional description, and the upper-cased status as its category, plus live, catchup and
 * notification markers. Which markers appear is decided by the ProgramFlags object given to the
 * constructor, so the renderer holds no schedule logic itself. Live rows get a solid themed
 * background colour, resolved once and kept in a static field shared by all instances. Other rows
 * get a selector drawable. Holders come from the epgprogram layout and need no cleanup on recycle.
 */
package app.iptv.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.common.ThemeUtils;
import app.display.DrawableLoader;
import app.model.ProgramEvent;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;

public class EpgProgramRenderer extends ViewRenderer
{
    /**
     * Shared by every instance once set. Nothing in this class resets it, so the first context's
     * theme decides the colour from then on.
     */
    public static Integer cachedSelectedColor;
    /**
     * Answers, for each programme, whether it is live, has catchup or has a notification; it is
     * queried three times on every bind.
     */
    public ProgramFlags programFlags;

    public EpgProgramRenderer(Class type, RendererAdapter adapter, ProgramFlags programFlags)
    {
        super(type, adapter,null);
        this.programFlags=programFlags;
    }

    @Override
    public void onRecycled(RendererHolder holder)
    {
    }

    /**
     * On the first call only, this reads colorTouchRendererBackgroundSelected from the context's
     * theme, falling back to black_soft. Later calls return the cached value whatever context is
     * passed.
     */
    public int getSelectedBackgroundColor(Context context)
    {
        if(cachedSelectedColor==null)
        {
            cachedSelectedColor = ThemeUtils.getAttrColor(context,R.attr.colorTouchRendererBackgroundSelected, R.color.black_soft);
        }
        return cachedSelectedColor;
    }

    @Override
    public EpgProgramHolder createViewHolder(ViewGroup parent)
    {
        return new EpgProgramHolder(inflate2(parent,R.layout.touch_renderer_epgprogram),getAdapter());
    }

    @Override
    public void bind(Object item, RendererHolder holder)
    {
        super.bind(item, holder);
        EpgProgramHolder myholder=(EpgProgramHolder) holder;
        ProgramEvent program=(ProgramEvent) item;
        String startTime=program.getStartText();
        EpgProgramHolder.getTime(myholder).setText(startTime);
        EpgProgramHolder.getTitle(myholder).setText(program.subtitle);
        ViewUtils.setOptionalText(EpgProgramHolder.getDescription(myholder),program.desc);
        // Needs a non-null status value, since toUpperCase is called on it directly and uses the
        // default locale.
        ViewUtils.setOptionalText(EpgProgramHolder.getCategory(myholder),program.status.value.toUpperCase());

        //LIVE SIGN
        if(programFlags.isLive(program))
        {
            EpgProgramHolder.getLiveSign(myholder).setVisibility(View.VISIBLE);
            // Both branches set the background, so a recycled holder never keeps the live colour
            // from an earlier row.
            myholder.itemView.setBackgroundColor(getSelectedBackgroundColor(myholder.itemView.getContext()));
        }
        else
        {
            EpgProgramHolder.getLiveSign(myholder).setVisibility(View.GONE);
            myholder.itemView.setBackground(DrawableLoader.Images.getDrawable(myholder.itemView.getContext(),R.drawable.state_renderer_selected));

        }

        //CATCHUP SIGN
        boolean hasCatchup=programFlags.hasCatchup(program);
        // GONE rather than INVISIBLE, so a hidden sign takes up no space in the row.
        EpgProgramHolder.getCatchupSign(myholder).setVisibility(hasCatchup?View.VISIBLE:View.GONE);

        //NOTIFICATION SIGN
        boolean hasNotification=programFlags.hasNotification(program);
        ViewUtils.setVisible(EpgProgramHolder.getNotificationSign(myholder),hasNotification);
    }

    /**
     * Supplies per-programme state from outside the renderer; all three methods are called on
     * every bind of a row.
     */
    public static interface ProgramFlags
    {
        public boolean isLive(ProgramEvent program);
        public boolean hasCatchup(ProgramEvent program);
        public boolean hasNotification(ProgramEvent program);
    }

    /**
     * Looks up the row's child views once at creation, so bind only fills them.
     */
    public class EpgProgramHolder extends RendererHolder
    {
        public TextView time;
        public TextView title;
        public TextView description;
        public TextView category;
        public View liveSign;
        public View catchupSign;
        public View notificationSign;

        public EpgProgramHolder(View itemView, RendererAdapter adapter)
        {
            super(itemView,adapter);
            time=(TextView)itemView.findViewById(R.id.time);
            title=(TextView)itemView.findViewById(R.id.title);
            description=(TextView)itemView.findViewById(R.id.description);
            category=(TextView)itemView.findViewById(R.id.category);
            liveSign=itemView.findViewById(R.id.sign_live);
            catchupSign=itemView.findViewById(R.id.sign_catchup);
            notificationSign=itemView.findViewById(R.id.sign_notification);
        }

        public static TextView getTime(EpgProgramHolder holder)
        {
            return holder.time;
        }

        public static View getLiveSign(EpgProgramHolder holder)
        {
            return holder.liveSign;
        }

        public static TextView getDescription(EpgProgramHolder holder)
        {
            return holder.description;
        }

        public static TextView getTitle(EpgProgramHolder holder)
        {
            return holder.title;
        }

        public static TextView getCategory(EpgProgramHolder holder)
        {
            return holder.category;
        }

        public static View getCatchupSign(EpgProgramHolder holder)
        {
            return holder.catchupSign;
        }

        public static View getNotificationSign(EpgProgramHolder holder)
        {
            return holder.notificationSign;
        }

        public View.OnClickListener optionsClickListener=new View.OnClickListener()
        {
            @SuppressWarnings("rawtypes")
            @Override
            public void onClick(View view)
            {
                int index=EpgProgramHolder.this.getAdapterPosition();
                // -1: holder is not bound to a position
                if(index!=-1)
                {
                    Object item=EpgProgramRenderer.this.getAdapter().getItem(index);
                    if(item instanceof ProgramEvent)
                    {
                        EpgProgramRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(ProgramEvent.class)).dispatchAttach(item,view);
                    }
                }
            }

        };
    }
}
