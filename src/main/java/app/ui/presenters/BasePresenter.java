package app.ui.presenters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import androidx.leanback.widget.BaseCardView;

/**
 * Connection between data and UI. Manages {@link BaseCardView}. Subclasses must
 * override
 * {@link #createViewHolder} and {@link #bindItem(Object, BaseCardView)} in
 * order to instantiate custom {@link BaseCardView} and pack options into them.
 */
public abstract class BasePresenter extends Presenter {
    /**
     * Presenters keep this context for the lifetime of the presenter.
     */
    public final Context context;
    public ItemLongClickListener listener;

    /**
     * Builds a presenter with no long-click handling; rows bound by it get no tag and no
     * long-click listener.
     */
    public BasePresenter(Context context) {
        this(context, null);
    }

    public BasePresenter(Context context, ItemLongClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract BaseCardView createViewHolder();

    public abstract void bindItem(Object object, BaseCardView holder);

    public void onBindHolder(BaseCardView holder){}

    public Context getContext() {
        return context;
    }

    /**
     * Final so every view holder wraps an BaseCardView; the cast in onBindViewHolder and
     * onUnbindViewHolder relies on it.
     */
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup
                                                parent) {
        BaseCardView holder = createViewHolder();
        ViewHolder vh = new ViewHolder(holder);
        return vh;
    }

    @Override
    public final void onBindViewHolder(ViewHolder
                                                   viewHolder, Object o) {
        final BaseCardView holder = (BaseCardView) viewHolder.view;
        bindItem(o, holder);
        // The item is stored as the view tag only when a listener exists, because
        // longClickListener reads it back from there.
        if (listener != null) {
            holder.setTag(o);
            holder.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public final void onUnbindViewHolder
            (ViewHolder viewHolder) {
        // Unbinding hands the holder to the onBindHolder hook; the default does nothing.
        final BaseCardView holder = (BaseCardView) viewHolder.view;
        onBindHolder(holder);
    }



    /**
     * Shared by all views of this presenter, so the item must come from the view tag. Returning
     * true consumes the long press.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            listener.onItemLongClick(view, view.getTag());
            return true;
        }
    };

    public interface ItemLongClickListener {
        public void onItemLongClick(View view, Object item);
    }

}
