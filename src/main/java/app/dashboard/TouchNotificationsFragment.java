/*
 * Shows program notifications from a fragment-scoped EpgStatusViewModel as a recycler list, and
 * rebuilds the list each time the model's status LiveData emits. A tap opens a channel search. The
 * popup menu offers delete or channel search. A swipe removes the row behind an undo bar, and the
 * model's observeWork gets the item only when that bar is dismissed or a menu delete is confirmed.
 * While resumed, any change to WorkManager work tagged "EpgParseWork" redraws the rows. A
 * notifications entry in RefreshRegistry makes the model reload its status.
 */
package app.dashboard;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.widget.PopupMenu;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchSearchPlaylistChannel;

import java.util.List;

import app.callback2.ActionCallback;
import app.defaults.LoadState;
import app.iptv.renderer.NotificationRenderer;
import app.model.ProgramNotification;
import app.refresh.RefreshMap;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.SwipeDragCallback;
import app.ui.recycler.ViewEventListener;
import app.util2.DialogUtils;
import app.bookmarks.EpgStatusViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.undo.UndoHelper;

/**
 * Implements LoadState.LoadListener so the action bar title, subtitle and the content or warning
 * views follow the loading, ready and error states.
 */
public class TouchNotificationsFragment extends RecyclerListFragment implements LoadState.LoadListener {
    /**
     * Created in onCreate and dismissed in onPause; each swipe removal shows its undo bar through
     * it.
     */
    public UndoHelper notifier;
    /**
     * Assigned in setupList, so only once the view exists; onStateChanged and the refresh observer
     * read it and so rely on onViewCreated having run.
     */
    public EpgStatusViewModel notificationsModel;
    /**
     * Fetched anew in each onResume and its observers removed in each onPause, so at most one
     * observer from this fragment is attached at a time.
     */
    private LiveData workStatusData;

    /**
     * Wires the renderer, the row listener, swipe removal and the model observer; it runs from
     * onViewCreated because it uses recyclerView and getViewLifecycleOwner().
     */
    private void setupList() {
        final RendererAdapter adapter = getAdapter();
        adapter.registerRenderer(new NotificationRenderer(adapter));
        adapter.setListener(new ViewEventListener() {
            @Override
            public void onAttach(Object item, View view) {
                showItemMenu((ProgramNotification) item, view);
            }

            @Override
            public void onBind(Object item, View view) {
            }

            @Override
            public void onClick(Object item, View view) {
                // A tap opens the channel search screen for the notification's channelName.
                ActivityTouchSearchPlaylistChannel.start(view.getContext(), ((ProgramNotification) item).channelName);
            }

            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int position) {
            }

            @Override
            public void onLongClick(Object item, View view) {
                showItemMenu((ProgramNotification) item, view);
            }
        });
        initRecycler(new LinearLayoutManager(getActivity()));

        SwipeDragCallback callback = new SwipeDragCallback(new SwipeDragCallback.ItemActions() {
            @Override
            public void moveItem(int from, int to) {
            }

            @Override
            public void removeItem(final int position) {
                // The item is read before removeItemAt below so the same object can be reinserted
                // by onUndo or handed to the model by onDismiss.
                final ProgramNotification low = (ProgramNotification) adapter.getItem(position);
                String itemName = low.getDisplayTitle();
                notifier.showUndo(recyclerView, getActivity().getString(R.string.deleted) + ": " + itemName, new UndoHelper.UndoListener() {
                    @Override
                    public void onDismiss() {
                        // Only here is a swiped removal passed to the model; notifyDataSetChanged
                        // then redraws every row.
                        notificationsModel.observeWork(low);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onUndo() {
                        // Undo puts the item back at the index it was swiped from and scrolls so
                        // it is visible again.
                        adapter.insertItem(low, position);
                        recyclerView.getLayoutManager().scrollToPosition(position);
                    }
                });
                // The row leaves the adapter as soon as the undo bar appears, while the model is
                // not told until onDismiss.
                adapter.removeItemAt(position);
            }

            @Override
            public boolean isDraggable(int position) {
                // Rows can be swiped but never dragged, which is why moveItem and onDragFinished
                // stay empty.
                return false;
            }

            @Override
            public void onDragFinished() {

            }

            @Override
            public boolean isSwipeable(int position) {
                return true;
            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // Loading is shown before the model is observed; each emitted list then replaces the
        // adapter items and signals ready.
        showLoading();
        // ViewModelProvider(this) scopes the model to the fragment so it outlives view recreation,
        // while the observer uses the view lifecycle owner so observers from old views are
        // dropped.
        notificationsModel = new ViewModelProvider(this).get(EpgStatusViewModel.class);
        notificationsModel.getStatus().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List notifications) {
                setItems(notifications, 0);
                showReady();
            }
        });
    }

    public static TouchNotificationsFragment newInstance() {
        return new TouchNotificationsFragment();
    }

    @Override
    public void onStateChanged(LoadState state) {
        ActionBar sb = ((AppCompatActivity) getActivity()).getSupportActionBar();
        switch (state) {
            case loading:
                sb.setTitle(R.string.loading);
                hideRecycler();
                break;
            case ready:
                // hasStatus chooses between a count subtitle and the no-data warning; the list is
                // read from the same LiveData the observer uses.
                if (notificationsModel.hasStatus()) {
                    List notifications = (List) notificationsModel.getStatus().getValue();
                    // Uses plural rules on the list size, e.g. a 3-element list selects the plural
                    // form for 3 and passes 3 as the format argument.
                    String items = getResources().getQuantityString(R.plurals.items, notifications.size(), Integer.valueOf(notifications.size()));
                    String info = String.format(items);
                    sb.setSubtitle(String.format(info));
                    showContent();
                } else {
                    sb.setSubtitle("");
                    showWarningMessage(R.string.no_data);
                }
                break;
            case error:
                showWarningMessage(R.string.toast_error_processing);
                break;
            default:
                break;
        }
    }

    @Override
    public String getItemName(Object item) {
        if (item instanceof ProgramNotification) {
            ProgramNotification notification = (ProgramNotification) item;
            return notification.title.concat(notification.description);
        }
        return "";
    }

    /**
     * Builds the row popup from option_touch_notification; delete asks for confirmation first and
     * search_channel opens the channel search.
     */
    public final void showItemMenu(final ProgramNotification notification, View anchor) {
        final Context context = anchor.getContext();
        PopupMenu builder = new PopupMenu(context, anchor);
        builder.inflate(R.menu.option_touch_notification);
        builder.getMenu();
        ActionCallback callback = new ActionCallback() {

            @Override
            public void onComplete() {
                refreshItem(notification);
            }

            @Override
            public void onCancel() {
            }

        };
        builder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.delete: {
                        String delete = getString(R.string.delete);
                        String delete_param = getString(R.string.delete_param);
                        // delete_param is used as a format string whose only argument is the
                        // display title.
                        delete_param = String.format(delete_param, notification.getDisplayTitle());
                        DialogUtils.showConfirmDialog(getActivity(), delete, delete_param,
                                getString(R.string.delete), getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // A confirmed menu delete goes straight to the model,
                                        // without the undo bar used by swipes.
                                        notificationsModel.observeWork(notification);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                        break;
                    }
                    case R.id.search_channel: {
                        ActivityTouchSearchPlaylistChannel.start(context, notification.channelName);
                        break;
                    }
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        // The PopupMenu's MenuBuilder is displayed through MenuPopupHelper because it offers
        // setForceShowIcon, so item icons appear.
        MenuPopupHelper pop = new MenuPopupHelper(this.getActivity(), (MenuBuilder) builder.getMenu(), anchor);
        pop.setForceShowIcon(true);
        pop.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        notifier = new UndoHelper(this.getActivity());
        // Clears any pending notifications refresh at creation, so only requests raised later make
        // the registry observer call loadStatus.
        RefreshRegistry.remove(RefreshTarget.refreshNotifications);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_touch_notifications, menu);
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open undo bar and detaches the WorkManager observer added in onResume, which
        // has already set workStatusData by this point.
        notifier.dismiss();
        workStatusData.removeObservers(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.notifications);
        // Any change in these work infos, whatever their state, re-renders the rows through
        // refreshAdapter without reloading model data.
        workStatusData = BaseApplication.getWorkManager().getWorkInfosByTagLiveData("EpgParseWork");
        workStatusData.observe(this, new Observer<List>() {
            @Override
            public void onChanged(List workStatuses) {
                refreshList(workStatuses);
            }

            private void refreshList(List workStatuses) {
                refreshAdapter();
            }
        });
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();

        // Bound to this fragment's view lifecycle.
        RefreshRegistry.getInstance().observe(getViewLifecycleOwner(), new Observer<RefreshMap>() {
            @Override
            public void onChanged(RefreshMap map) {
                handleRefresh(map);
            }

            private void handleRefresh(RefreshMap map) {
                // The check reads RefreshRegistry directly rather than the emitted map; the entry
                // is removed after loadStatus so later emissions do not reload again.
                if (RefreshRegistry.contains(RefreshTarget.refreshNotifications)) {
                    notificationsModel.loadStatus();
                    RefreshRegistry.remove(RefreshTarget.refreshNotifications);
                }
            }
        });
    }

}
