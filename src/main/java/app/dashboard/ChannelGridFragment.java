/*
 * Shows playlist channels, program items and folders in one RecyclerView grid, with one adapter
 * drawing each type through its own registered renderer. Settings are packed into the argument
 * bundle by createArguments and read back in onCreate, setupAdapters and getColumnCount. The view
 * mode drives the renderers' layout, the span count and the item spacing. Adapter events go either
 * to the host's ItemActionListener or to handleItemClick, which opens context menus. Icon and EPG
 * picks keep the chosen item in pendingItem until onActivityResult, and swipes hide items behind
 * an undo bar. setViewMode and setSelectable dereference the renderers, so they only work after
 * onViewCreated has run setupAdapters.
 */
package app.dashboard;

import androidx.appcompat.widget.PopupMenu;

import app.menu.MenuUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.iptvsharp.app.R;

import java.util.ArrayList;

import app.common.AppSettings;
import app.defaults.Playlist;
import app.display.IconBackground;
import app.display.ViewMode;
import app.callback2.SimpleCallback;
import app.epg.ChannelNameIndex;
import app.epg.EpgService;
import app.iptv.renderer.ChannelRenderer;
import app.iptv.renderer.FolderRenderer;
import app.iptv.renderer.PlaylistChannelRenderer;
import app.model.FolderItem;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.ui.grid.GridSpacingDecoration;
import app.ui.recycler.LayoutSizer;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.SwipeDragCallback;
import app.ui.recycler.ViewEventListener;

import androidx.lifecycle.Observer;

import app.undo.UndoHelper;

public class ChannelGridFragment extends RecyclerListFragment
{

    /**
     * Read from the "viewmode" argument in onCreate. The ModeProvider reads it live, so a later
     * setViewMode also changes the mode string and the column fallback.
     */
    public ViewMode viewMode;

    /**
     * Example: newInstance(mode, key) yields position -1, no numbers, no icon normalizing, and
     * null lists and icon background.
     */
    public static ChannelGridFragment newInstance(ViewMode viewMode, String numbercolumn_text)
    {
        return createArguments(-1, viewMode, numbercolumn_text, false, false, null, null, null);
    }

    /**
     * Each key written here has one reader. onCreate reads viewmode, modeiconbackground,
     * shownumber and normalizeicon; setupAdapters reads pc, position and list; getColumnCount and
     * getColumnSetting read numbercolumn_setting. pc goes in through putStringArrayList, so it
     * must hold Strings.
     */
    public static ChannelGridFragment createArguments(int position, ViewMode viewMode, String numbercolumn_text, boolean showNumber, boolean normalizeIforcon, ArrayList pc, IconBackground iBg, ArrayList list)
    {
        ChannelGridFragment fragment = new ChannelGridFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("viewmode", viewMode);
        args.putSerializable("modeiconbackground", iBg);
        args.putBoolean("shownumber", showNumber);
        args.putBoolean("normalizeicon", normalizeIforcon);
        args.putSerializable("list", list);
        args.putString("numbercolumn_setting", numbercolumn_text);
        args.putStringArrayList("pc", pc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built in onCreate; it calls back into getColumnCount through its ModeProvider whenever a
     * span count is needed.
     */
    public LayoutSizer columnCalculator;
    public boolean showNumber, normalizeIcon;
    public FolderRenderer sectionAdapter;
    public PlaylistChannelRenderer listAdapter;
    public ChannelRenderer iconAdapter;

    public PlaylistChannel.MenuActionListener clickListener;
    public ItemActionListener itemListener;
    public EpgService dataSource;
    public IconBackground iconBackgroundMode;
    public UndoHelper actionController;
    public GridSpacingDecoration itemDecoration;
    /**
     * Set when the select_icon or link_idepgchannel action is chosen, and read in
     * onActivityResult, which casts it to PlaylistChannel.
     */
    public Object pendingItem;

    @Override
    public int getFirstVisiblePosition()
    {
        // Returns 0 before the view exists; the cast relies on setupAdapters having installed a
        // GridLayoutManager.
        if (recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            return layoutManager.findFirstVisibleItemPosition();
        } else
            return 0;
    }

    @Override
    public String getItemName(Object item)
    {
        if (item instanceof PlaylistChannel) {
            return ((PlaylistChannel) item).channelInfo.title;
        } else if (item instanceof ProgramListItem) {
            return ((ProgramListItem) item).channelInfo.title;
        } else if (item instanceof FolderItem) {
            FolderItem f = (FolderItem) item;
            return f.folderName;
        }
        // Any other item type gets an empty name.
        return "";
    }

    public void setViewMode(ViewMode mode)
    {
        // The renderers are updated first, then the span count is recomputed, because the column
        // fallback depends on the new mode.
        this.viewMode = mode;
        listAdapter.setLayoutMode(mode);
        iconAdapter.setDisplayMode(viewMode);
        sectionAdapter.setDisplayMode(viewMode);
        updateColumns();
    }

    public int getColumnCount(int totalWidth)
    {
        // The per-key stored setting wins; the mode's own count for this width is only the
        // default. Example: nothing stored and the mode returns 4 for this width gives 4 columns.
        return AppSettings.getIntSetting(columnCalculator.buildKey(this.getArguments().getString("numbercolumn_setting")), viewMode.getColumnCount(totalWidth));
    }

    /**
     * Builds one action listener shared by channel and program menus. Returns true for
     * PlaylistChannel and FolderItem, but false for ProgramListItem even though its menu is shown,
     * and false for any other type.
     */
    public boolean handleItemClick(final Object item, final View anchor)
    {
        PlaylistChannel.MenuActionListener listener = new PlaylistChannel.MenuActionListener()
        {
            @Override
            public boolean onAction(PlaylistChannel channel, int actionId)
            {
                switch (actionId) {
                case R.id.play_through:
                    // Plays the channel with every current grid item wrapped as a Playlist.
                    channel.showOptionsMenu(getActivity(), new Playlist(getItems()), "ask");
                    break;
                case R.id.play:
                    // If no clickListener is set, or it returns false, the item menu goes to
                    // itemListener, which must then be non-null.
                    if (clickListener == null || (clickListener != null && clickListener.onAction(channel, actionId) == false)) {
                        itemListener.onItemMenu(channel, anchor);
                    }
                    break;
                case R.id.select_icon:
                case R.id.link_idepgchannel:
                    // Only remembers the item here; the chosen icon or EPG link arrives later in
                    // onActivityResult.
                    pendingItem = item;
                    break;
                default:
                    // The item is redrawn before delegation, and the clickListener's result
                    // becomes the listener's return value; without a clickListener it returns
                    // true.
                    refreshItem(item);
                    if (clickListener != null) {
                        return clickListener.onAction(channel, actionId);
                    }
                    break;
                }
                return true;
            }
        };
        if (item instanceof PlaylistChannel) {
            ((PlaylistChannel) item).showContextMenu(anchor, this, dataSource, listener);
            return true;
        } else if (item instanceof ProgramListItem) {
            ((ProgramListItem) item).showContextMenu(anchor, this, dataSource, listener);
        } else if (item instanceof FolderItem) {
            showItemMenu(item, anchor);
            return true;
        }
        return false;
    }

    public String getColumnSetting()
    {
        return columnCalculator.buildKey(this.getArguments().getString("numbercolumn_setting"));
    }

    /**
     * Scans linearly for the first PlaylistChannel whose channelKey matches and asks for a scroll
     * to it. With no match nothing scrolls. Either way it returns the layout manager's first
     * visible position, or 0 without a view.
     */
    public int scrollToItemId(long playlitrouId)
    {
        if (recyclerView != null) {
            ArrayList items = getAdapter().getItems();
            if (items != null) {
                for (int ic = 0; ic < items.size(); ic++) {
                    Object obj = items.get(ic);
                    if (obj instanceof PlaylistChannel) {
                        if (((PlaylistChannel) obj).channelKey == playlitrouId) {
                            recyclerView.getLayoutManager().scrollToPosition(ic);
                            break;
                        }
                    }
                }
            }
        }
        if (recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            return layoutManager.findFirstVisibleItemPosition();
        } else
            return 0;
    }

    public void setSelectable(boolean selectable)
    {
        listAdapter.setSelectable(selectable);
        iconAdapter.setSelectable(selectable);
        sectionAdapter.setSelectable(selectable);
    }

    public void setClickListener(PlaylistChannel.MenuActionListener listener)
    {
        this.clickListener = listener;
    }

    /**
     * Observes the EPG cache with this fragment as lifecycle owner. Each emission is cast to
     * ChannelNameIndex and given to the list and icon renderers, but not the folder renderer, then
     * the adapter is refreshed. A null service only clears the field and adds no observer.
     */
    public void setDataSource(EpgService videoservice)
    {
        this.dataSource = videoservice;
        if (videoservice != null) {
            videoservice.getEpgCache().observe(this, new Observer()
            {
                @Override
                public void onChanged(Object data)
                {
                    applyIndex((ChannelNameIndex) data);
                }

                private void applyIndex(ChannelNameIndex index)
                {
                    listAdapter.setEpgMap(index);
                    iconAdapter.setEpgPrograms(index);
                    refreshAdapter();
                }
            });
        }
    }

    public void showItemMenu(final Object item, View view)
    {
        final Context context = view.getContext();
        // Only valid for FolderItem; any other type throws here.
        final FolderItem folder = (FolderItem) item;
        PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(R.menu.option_touch_folder);
        final Menu menu = popup.getMenu();
        MenuUtils.setOptionalIconsVisible(menu, true);
        // FolderMenuListener handles edit and delete, getting the same object both as the folder
        // and as the item to refresh.
        popup.setOnMenuItemClickListener(new FolderMenuListener(this, context, folder, item));
        MenuUtils.setOptionalIconsVisible(menu, true);
        // The menu is shown through MenuPopupHelper wrapping the popup's MenuBuilder, so icons are
        // forced visible; popup.show is never called.
        MenuPopupHelper menuHelper = new MenuPopupHelper(getActivity(), (MenuBuilder) popup.getMenu(), view);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    public final void updateColumns()
    {
        // getColumnCount on the sizer goes back through the ModeProvider to this fragment's
        // getColumnCount.
        setSpanCount(columnCalculator.getColumnCount());
    }

    public void setItemListener(ItemActionListener extrario)
    {
        this.itemListener = extrario;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and pendingItem stays set.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // a custom icon was picked for the pending channel
            case 11001: {
                // Needs returned data; the "result_data" extra becomes the channel's custom icon,
                // which is saved before the item is redrawn in the callback.
                if (pendingItem != null && data != null) {
                    PlaylistChannel obj = ((PlaylistChannel) pendingItem);
                    obj.customIcon = data.getStringExtra("result_data");
                    obj.saveAndCallback(new SimpleCallback()
                    {
                        @Override
                        public void onEvent()
                        {
                            refreshItem(pendingItem);
                        }
                    });
                }
                break;
            }
            // an EPG channel was picked to link with the pending channel
            case 11000: {
                if (pendingItem != null) {
                    PlaylistChannel obj = ((PlaylistChannel) pendingItem);
                    // Data may be null here and is passed on as is. After linking, the EPG service
                    // is restarted and then the item is redrawn, so dataSource must be non-null.
                    obj.linkEpgFromIntent(data, new SimpleCallback()
                    {
                        @Override
                        public void onEvent()
                        {
                            dataSource.restart();
                            refreshItem(pendingItem);
                        }
                    });
                }
                break;
            }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        viewMode = (ViewMode) getArguments().getSerializable("viewmode");
        iconBackgroundMode = (IconBackground) getArguments().getSerializable("modeiconbackground");
        showNumber = getArguments().getBoolean("shownumber");
        normalizeIcon = getArguments().getBoolean("normalizeicon");
        // Undo handling and the spacing, sized from the touch_card_item_decoration dimension, are
        // created once per fragment and reused across view recreation.
        actionController = new UndoHelper(getActivity());
        itemDecoration = new GridSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.touch_card_item_decoration));
        columnCalculator = new LayoutSizer(getActivity(), new LayoutSizer.ModeProvider()
        {
            @Override
            public String getMode()
            {
                return viewMode.toString();
            }

            @Override
            public int getColumnCount(int totalWidth)
            {
                return ChannelGridFragment.this.getColumnCount(totalWidth);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_touch_search, menu);
        setupSearchMenu(menu);
        MenuUtils.setOptionalIconsVisible(menu, true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Any pending hide is handed to flush each time the fragment pauses.
        actionController.flush();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Renderers are built only now because setupAdapters needs the adapter and recyclerView
        // set up by the parent view.
        setupAdapters();
    }

    public final void applyViewMode()
    {
        // Grid and icon modes get spacing between cards; list mode drops it, and other modes leave
        // the decoration as it is.
        switch (viewMode) {
        case grid:
        case icons:
            recyclerView.addItemDecoration(itemDecoration);
            break;
        case list:
            recyclerView.removeItemDecoration(itemDecoration);
            break;
        default:
            break;
        }
    }

    /**
     * The steps run in this order: register renderers, set the listener, install the grid, apply
     * spacing, scroll, attach swipe and drag, then load items from the arguments.
     */
    private void setupAdapters()
    {
        final RendererAdapter adapter = getAdapter();
        sectionAdapter = new FolderRenderer(viewMode, adapter);
        listAdapter = new PlaylistChannelRenderer(viewMode, showNumber, normalizeIcon, this.getArguments().getStringArrayList("pc"), iconBackgroundMode, adapter);
        iconAdapter = new ChannelRenderer(viewMode, showNumber, normalizeIcon, adapter);
        adapter.registerRenderer(listAdapter);
        adapter.registerRenderer(iconAdapter);
        adapter.registerRenderer(sectionAdapter);
        // Mapping: onBind goes to onItemClick, onLongClick to onItemSelect, onAttach to
        // handleItemClick and onClick to onItemMenu; focus changes are ignored.
        adapter.setListener(new ViewEventListener()
        {
            @Override
            public void onBind(Object item, View view)
            {
                if (itemListener != null) {
                    itemListener.onItemClick(item, view);
                }
            }

            @Override
            public void onLongClick(Object item, View view)
            {
                if (itemListener != null) {
                    itemListener.onItemSelect(item, view);
                }
            }

            @Override
            public void onAttach(Object item, View view)
            {
                handleItemClick(item, view);
            }

            @Override
            public void onClick(Object item, View view)
            {
                if (itemListener != null) {
                    itemListener.onItemMenu(item, view);
                }
            }

            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int position)
            {
            }
        });
        // The starting span count comes from the sizer, so a stored column setting applies from
        // the first layout.
        initRecycler(new GridLayoutManager(getActivity(), columnCalculator.getColumnCount()));
        applyViewMode();
        scrollToItem(getArguments().getInt("position"));
        SwipeDragCallback callback = new SwipeDragCallback(new SwipeDragCallback.ItemActions()
        {
            @Override
            public void removeItem(final int position)
            {
                // The item is captured before removal so the undo bar can name it and put it back.
                // Types without getNameOrTitle show "unknow".
                final Object item = adapter.getItem(position);

                String name = "unknow";
                if (item instanceof PlaylistChannel) {
                    name = ((PlaylistChannel) item).getNameOrTitle();
                } else if (item instanceof ProgramListItem) {
                    name = ((ProgramListItem) item).getNameOrTitle();
                }

                actionController.showUndo(recyclerView,
                        "Hide: " + name, new UndoHelper.UndoListener()
                        {
                            @Override
                            public void onCommit()
                            {
                                if (itemListener != null) {
                                    itemListener.onItemHide(item);
                                }
                            }

                            @Override
                            public void onUndo()
                            {
                                // Undo reinserts the item at its old index and scrolls back to it.
                                adapter.insertItem(item, position);
                                recyclerView.getLayoutManager().scrollToPosition(position);
                            }
                        });
                // The row disappears at once, but the host hears onItemHide only when the undo is
                // committed.
                adapter.removeItemAt(position);
            }

            @Override
            public void moveItem(int from, int to)
            {
                adapter.moveItem(from, to);
            }

            @Override
            public boolean isDraggable(int position)
            {
                // Dragging is allowed only when the host approves the item; with no listener every
                // position is fixed.
                if (itemListener != null) {
                    return itemListener.onItemLongClick(adapter.getItem(position));
                }
                return false;
            }

            @Override
            public void onDragFinished()
            {
                // No null check here, so drag must only be possible with a listener, which
                // isDraggable already requires.
                itemListener.onListChanged();
            }

            @Override
            public boolean isSwipeable(int position)
            {
                // Swiping, and so hiding, is also gated per item by the host.
                if (itemListener != null) {
                    return itemListener.onItemAction(adapter.getItem(position));
                }
                return false;
            }
        }, true);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        // Items passed in the arguments are shown together with the starting position; without
        // them the grid starts empty.
        ArrayList list = (ArrayList) getArguments().getSerializable("list");
        if (list != null) {
            setItems(list, getArguments().getInt("position"));
        }
    }

    /**
     * Host callbacks; the two boolean methods decide per item whether drag and swipe are allowed.
     */
    public static abstract interface ItemActionListener
    {
        void onItemClick(Object item, View anchor);

        boolean onItemLongClick(Object item);

        void onItemMenu(Object item, View anchor);

        void onItemHide(Object item);

        void onItemSelect(Object item, View anchor);

        boolean onItemAction(Object item);

        void onListChanged();

    }
}
