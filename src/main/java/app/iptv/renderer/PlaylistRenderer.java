/*
 * Renders ProgramReminder items as playlist-style rows with a title, an optional URL line, tag
 * chips, status badges and a refresh-interval label. There is one layout and no display modes.
 * bind redraws every part of the row from the item, and the options button dispatches the tapped
 * item back through the adapter.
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
import app.model.ProgramReminder;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;

public class PlaylistRenderer extends ViewRenderer {

    /**
     * Read once from AppSettings when the renderer is built. It decides whether bind passes the
     * channel URL to the url view or passes null.
     */
    public boolean showIcons = AppSettings.isShowSourceUrl();

    /**
     * The item type is supplied by the caller, but bind and the options listener both treat items
     * as ProgramReminder.
     */
    public PlaylistRenderer(Class type, RendererAdapter adapter) {
        super(type, adapter, null);
    }


    @Override
    public void dispatchAttach(Object item, View view) {
        super.dispatchAttach(item, view);
    }

    @Override
    public void dispatchLongClick(Object item, View view) {
        super.dispatchLongClick(item, view);
    }

    @Override
    public PlaylistViewHolder createViewHolder(ViewGroup parent) {
        return new PlaylistViewHolder(inflate2(parent, R.layout.touch_renderer_playlist), getAdapter());
    }

    /**
     * Every view is reset from the item, so nothing from a reused holder's previous item survives
     * the bind.
     */
    @Override
    public void bind(Object item, RendererHolder holder) {
        PlaylistViewHolder v = (PlaylistViewHolder) holder;
        Context context = v.title.getContext();
        ProgramReminder program = (ProgramReminder) item;

        v.title.setText(program.programId);

        ViewUtils.setTextOrHide(v.getUrl(), showIcons ? program.channel.url : null);

        // Clearing first is needed because holders are reused; without it, chips from earlier
        // items would pile up in the group.
        v.getTags().removeAllViews();
        for (String tag : (ArrayList<String>) program.programInfo.toList()) {
            v.getTags().addView(ViewUtils.createChip(context, R.drawable.ic_chip_tag, tag));
        }

        ViewUtils.setVisible(v.getDashboard(), program.locked);
        // A startTime of -1 hides this badge; any other value shows it.
        ViewUtils.setVisible(v.getInternalEpg(), program.startTime != -1);
        ViewUtils.setVisible(v.getCatchup(), program.hasReminder());
        ViewUtils.setVisible(v.getParentControl(), program.extraState.isActive());

        // The offset is divided by 3600 with integer division. 7200 gives "2h", and 5400 gives
        // "1h". Zero or a negative value hides both the refresh view and its label.
        if (program.reminderOffset > 0) {
            ViewUtils.setVisible(v.getRefresh(), true);
            ViewUtils.setTextOrHide(v.refreshValue, String.valueOf(program.reminderOffset / 3600) + "h");
        } else {
            ViewUtils.setVisible(v.getRefresh(), false);
            ViewUtils.setTextOrHide(v.refreshValue, null);
        }

        // The item's load state draws its own status image into the url-checker view.
        program.loadState.showStatusIcon(context, v.getUrlChecker());
    }

    public class PlaylistViewHolder extends RendererHolder {

        private ImageView icon;
        private TextView title;
        private TextView url;
        private ChipGroup tags;
        private ImageView options;
        private ImageView urlChecker;
        private View dashboard;
        private View refresh;
        private TextView refreshValue;
        private View catchup;
        private View internalEpg;
        private View parentControl;

        /**
         * Looks up every child view once. The options listener is attached without a null check,
         * so the layout is expected to contain options.
         */
        public PlaylistViewHolder(View v, RendererAdapter adapter) {
            super(v, adapter);

            icon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
            url = v.findViewById(R.id.url);
            tags = v.findViewById(R.id.tags);
            options = v.findViewById(R.id.options);
            urlChecker = v.findViewById(R.id.urlchecker);
            dashboard = v.findViewById(R.id.dashboard);
            refresh = v.findViewById(R.id.refresh);
            refreshValue = v.findViewById(R.id.refresh_value);
            catchup = v.findViewById(R.id.catchup);
            internalEpg = v.findViewById(R.id.internalepg);
            parentControl = v.findViewById(R.id.parent_control);

            options.setOnClickListener(optionsClickListener);
        }

        public TextView getUrl() {
            return url;
        }

        public View getCatchup() {
            return catchup;
        }

        public View getDashboard() {
            return dashboard;
        }

        public ChipGroup getTags() {
            return tags;
        }

        public View getInternalEpg() {
            return internalEpg;
        }

        public View getParentControl() {
            return parentControl;
        }

        public ImageView getUrlChecker() {
            return urlChecker;
        }

        public View getRefresh() {
            return refresh;
        }

        /**
         * Resolves the item from the current adapter position, treating -1 as no position. Only
         * ProgramReminder items are dispatched.
         */
        private View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = PlaylistViewHolder.this.getAdapterPosition();
                if (position != -1) {
                    Object item = PlaylistRenderer.this.getAdapter().getItem(position);
                    if (item instanceof ProgramReminder) {
                        PlaylistRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(ProgramReminder.class))
                                .dispatchAttach(item, v);
                    }
                }
            }
        };
    }
}
