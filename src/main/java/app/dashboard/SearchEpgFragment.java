/*
 * Shows EPG search results (SearchEvent rows) from a list passed in the arguments, with a search
 * box in the options menu. Submitting a query hands it to the host activity's SearchViewModel. A
 * click opens a search for the row. A long click opens a pop-up menu to search the channel or to
 * add or remove a notification; the notification items appear only for future programs.
 * setupSearch restores the view model's last query and resubmits it only when there are no
 * filtered results yet.
 */
package app.dashboard;

import androidx.appcompat.widget.PopupMenu;

import app.menu.MenuUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchSearchEpgProgram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bookmarks.SearchViewModel;
import app.callback2.ActionCallback;
import app.iptv.renderer.ExtendedEpgRenderer;
import app.model.ProgramNotification;
import app.model.SearchEvent;
import app.ui.recycler.ViewEventListener;

public class SearchEpgFragment extends RecyclerListFragment  {

    public ExtendedEpgRenderer adapter4;

    /**
     * The index is used both as the scroll target and as the list's start position in
     * setupAdapter.
     */
    public static SearchEpgFragment newInstance(int index,ArrayList list) {
        SearchEpgFragment fragment = new SearchEpgFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        args.putSerializable("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The loading view and indicator start in every case, but the search only runs when the host
     * is ActivityTouchSearchEpgProgram.
     */
    private void applyQuery(String query) {
        showLoading();
        startRefreshing();
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof ActivityTouchSearchEpgProgram) {
            ActivityTouchSearchEpgProgram searchActivity = (ActivityTouchSearchEpgProgram) activity;
            searchActivity.prepareSearch();
            searchActivity.getViewModel().search(query);
        }
    }
    private void setupAdapter () {
        // Kept in a field because the pop-up menu asks it for subscription state and reloads
        // subscriptions through it.
        adapter4 = new ExtendedEpgRenderer(getAdapter());
        getAdapter().registerRenderer(adapter4);
        getAdapter().setListener(new ViewEventListener() {
            @Override
            public void onFocusChanged(Object item, View v, boolean hasFocus, int position) {}

            @Override
            public void onBind(Object item, View v) {}

            @Override
            public void onClick(Object item, View v) {
                ((SearchEvent) item).openSearch(getActivity());
            }


            @Override
            public void onLongClick(Object item, View v) {
                // A long click and an attach both open the same item menu.
                onAttach(item, v);
            }

            @Override
            public void onAttach(Object item, View v) {
                showItemMenu(v, (SearchEvent) item);
            }
        });
        initRecycler(new LinearLayoutManager(getActivity()));
        // Scrolls before the items are set, then passes the same position to setItems.
        scrollToItem(getArguments().getInt("position"));


            ArrayList list = (ArrayList) getArguments().getSerializable("list");
            // A null list leaves the recycler empty.
            if (list != null) {
                setItems(list, getArguments().getInt("position"));
            }

    }

    @Override
    public int getFirstVisiblePosition() {
        // Returns 0 before the recycler exists. The cast relies on the LinearLayoutManager set in
        // setupAdapter.
        return (recyclerView != null) ? ((LinearLayoutManager) recyclerView
                .getLayoutManager()).findFirstVisibleItemPosition() : 0;
    }

    public void showItemMenu(View v, final SearchEvent program) {
        Context context = v.getContext();
        PopupMenu builder = new PopupMenu(context, v);
        builder.inflate(R.menu.option_touch_epgprogramextended);
        Menu menu = builder.getMenu();
        // Notification items are only offered for programs that have not started.
        boolean fromList = program.isFuture();
        boolean isNotified = adapter4.isSubscribed(program);

        // For a future program exactly one of the two notification items shows, depending on the
        // renderer's subscription state. For a past one, neither shows.
        menu.findItem(R.id.add_notification).setVisible(fromList && !isNotified);
        menu.findItem(R.id.remove_notification).setVisible(fromList && isNotified);
        MenuUtils.setIconsVisible(menu, true);
        builder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.search_channel: {
                        program.openSearch(getActivity());
                        break;
                    }
                    case R.id.remove_notification: {
                        // Removal goes through addNotification with the playlist id. Cancelling
                        // reloads the renderer's subscriptions so the row flag matches the stored
                        // state.
                        ProgramNotification.addNotification(getActivity(), program.playlistId,
                                program, new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        getAdapter().notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancel() {
                                        adapter4.loadSubscriptions();
                                    }
                                });
                        break;
                    }
                    case R.id.add_notification: {
                        // Passes 0L where the channel screen passes a channel uid, together with
                        // the playlist id and the search query.
                        ProgramNotification.confirmAddNotificationWithTitle(getActivity(), 0L,
                                program.playlistId, program.query, program, new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        getAdapter().notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancel() {
                                        adapter4.loadSubscriptions();
                                    }
                                });
                        break;
                    }
                }
                // Returns false even after an item was handled.
                return false;
            }

        });

        MenuUtils.setIconsVisible(menu, true);
        // The PopupMenu inflates and holds the menu and listener. The MenuPopupHelper displays
        // that menu with icons forced on.
        MenuPopupHelper popup = new MenuPopupHelper(context,
                (MenuBuilder) builder.getMenu(), v);
        popup.setForceShowIcon(true);
        popup.show();
    }

    // Scrolls to the entry before the first one starting after now, or to -1 when none does.
    public void scrollToNow() {
        if (recyclerView != null) {
            List list = getItems();
            long currentTime = BaseApplication.getCurrentTime();
            Iterator iterator = list.iterator();
            // Counts items already started, then steps back one at the first future one.
            int currentPos = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    currentPos = -1;
                    break;
                }
                // For example, with start times now-10, now-5 and now+5, the count reaches 2 and
                // is stepped back to 1, the last one already started. If the first item is already
                // in the future, the count is 0, so the result is -1.
                if (((SearchEvent) iterator.next()).startTime > currentTime) {
                    currentPos--;
                    break;
                }
                currentPos++;
            }
            recyclerView.getLayoutManager().scrollToPosition(currentPos);
        }
    }

    public void setupSearch(Menu menu) {
        MenuItem item = menu.findItem(R.id.search);
        // Stored in the inherited searchView field, which the submit listener also uses.
        searchView = (SearchView) item.getActionView();

        if (searchView != null) {

            searchView.setQueryHint(getString(R.string.hint_searchepgprogram));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {

                    // The query goes to the host activity's view model, and focus leaves the box.
                    applyQuery(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing does nothing; a search only runs on submit.
                    return true;
                }
            });
            item.expandActionView();
            // Unlike applyQuery, this cast does not check the host type, so the fragment must live
            // in ActivityTouchSearchEpgProgram.
            SearchViewModel model = ((ActivityTouchSearchEpgProgram) getActivity()).getViewModel();
            String oldText = model.getQuery();

            // Puts the last query back in the box. It is submitted, running applyQuery through the
            // listener, only when the model has no filtered results yet.
            searchView.setQuery(oldText, !model.hasFilteredResults());
            if (model.hasFilteredResults()) {
                // With results already present, focus leaves the box instead of staying on it.
                searchView.clearFocus();
            }
        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_touch_search, menu);
        // Uses setupSearch instead of the base class's search menu setup that the other fragments
        // use.
        setupSearch(menu);
        MenuUtils.setIconsVisible(menu, true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();

    }

}
