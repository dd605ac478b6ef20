/*
 * Base fragment that owns a RecyclerView backed by a RendererAdapter, together with a warning
 * view, a swipe-refresh layout and a search box. The items field holds the unfiltered source list,
 * while the adapter holds what is on screen, either that list or a filtered copy. setItems stores
 * the source list and refills the adapter; filterItems replaces only the adapter contents with
 * items whose getItemName contains the query; reloadItems puts the whole source list back.
 * onCreate makes the adapter and onCreateView finds the views, so subclasses must call
 * initRecycler or setupRecycler only after the view exists.
 */
package app.dashboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.List;

import app.common.ThemeUtils;
import app.ui.recycler.RendererAdapter;

public class RecyclerListFragment extends StateFragment {

    /**
     * Set again each time setupSearchView runs; stays null when the search item has no action
     * view.
     */
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Read only when setupSearchView restores the search box. It is written only through
     * setSearchQuery, never by typing.
     */
    public String searchQuery;

    /**
     * Kept apart from the adapter so that a filter can be undone; may be null.
     */
    public List items;

    public View warningView;

    public RecyclerView recyclerView;
    /**
     * Created in onCreate; replaceItems also creates one if it is still null.
     */
    public RendererAdapter adapter;

    public RendererAdapter getAdapter() {
        return adapter;
    }

    public void initRecycler(RecyclerView.LayoutManager layoutManager) {
        setupRecycler(layoutManager, null);
    }

    /**
     * recyclerView must already exist, so call this from onViewCreated or later.
     */
    public void setupRecycler(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration) {
        recyclerView.setLayoutManager(layoutManager);
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }

    public List getItems() {
        return this.items;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * Returns 0 without a recycler or with another type of layout manager. GridLayoutManager
     * extends LinearLayoutManager, so grids take the first branch. On an empty list the find call
     * gives RecyclerView.NO_POSITION, which is -1.
     */
    public int getFirstVisiblePosition() {
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }

        return 0;
    }

    public ArrayList getAdapterItems() {
        if (adapter != null) {
            return adapter.getItems();
        }
        return null;
    }

    /**
     * The default returns an empty name, so filterItems matches nothing until a subclass overrides
     * this.
     */
    public String getItemName(Object item) {
        return "";
    }

    public void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Checks the source list, not the filtered adapter contents.
     */
    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    public void setupSearchMenu(Menu menu) {
        setupSearchView(menu, false);
    }

    public void hideRecycler() {
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public void showRecycler() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps whatever text the warning already has; showWarningMessage sets new text first.
     */
    public void showWarning() {
        hideRecycler();
        warningView.setVisibility(View.VISIBLE);
    }

    public void showWarningMessage(int resId) {
        hideRecycler();
        setWarningText(resId);
        warningView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        showRecycler();
        warningView.setVisibility(View.GONE);
    }

    /**
     * The text listener is installed before setQuery, so restoring a stored query runs filterItems
     * through it. Focus is cleared only when a real query was restored, so a forced expand with no
     * query keeps the cursor in the box.
     */
    public void setupSearchView(Menu menu, boolean forceExpand) {
        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) item.getActionView();

        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Both submitting and each keystroke filter the list immediately.
                    filterItems(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filterItems(newText);
                    return true;
                }
            });

            boolean isEmptyQuery = TextUtils.isEmpty(getSearchQuery());
            if (!isEmptyQuery || forceExpand) {
                item.expandActionView();
                searchView.setQuery(getSearchQuery(), true);
                if (!isEmptyQuery) {
                    searchView.clearFocus();
                }
            }
        }
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does anything only for a grid. It keeps only the first item decoration and drops any others.
     * Detaching the layout manager and clearing the recycled view pool makes rows bind again under
     * the new span count, and the earlier first visible position is restored afterwards.
     */
    public void setSpanCount(int span) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int scrollPos = getFirstVisiblePosition();

            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationCount() > 0
                    ? recyclerView.getItemDecorationAt(0) : null;

            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }

            layoutManager.setSpanCount(span);
            recyclerView.setLayoutManager(null);
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setLayoutManager(layoutManager);
            if (decoration != null) {
                recyclerView.addItemDecoration(decoration);
            }

            recyclerView.scrollToPosition(scrollPos);
        }
    }

    /**
     * Example: with source names "News HD" and "Sports" and the query "news", only "News HD"
     * stays, because both sides are lower-cased. An empty query restores the full list, and items
     * with an empty name never match.
     */
    public void filterItems(String query) {
        showContent();

        if (TextUtils.isEmpty(query)) {
            reloadItems();
        } else {
            ArrayList filtered = new ArrayList();
            if (items != null) {
                for (Object item : items) {
                    String name = getItemName(item);
                    if (!TextUtils.isEmpty(name)) {
                        if (name.toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(item);
                        }
                    }
                }

                // The warning appears only when a non-null source list gives no matches. With a
                // null source, the adapter is emptied and no warning is shown.
                if (filtered.size() == 0) {
                    showWarning();
                }
            }
            // Changes only the adapter; items keeps the full list for the next filter or reload.
            replaceItems(filtered, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before the view, so subclasses can register renderers on it in
        // onViewCreated.
        adapter = new RendererAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.touch_fragment_recyclerview_swipe, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        warningView = view.findViewById(R.id.warning);
        swipeRefresh = view.findViewById(R.id.swipe_view);

        ThemeUtils.styleSwipeRefresh(swipeRefresh);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.requestFocus();
    }

    /**
     * Redraws a single row. Items that are not in the adapter, for example rows hidden by a
     * filter, are ignored.
     */
    public void refreshItem(Object item) {
        if (adapter != null) {
            int index = adapter.indexOf(item);
            if (index > -1) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Notifies the adapter currently attached to the recycler, which is not read from the adapter
     * field.
     */
    public void refreshAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void removeItem(Object item) {
        if (adapter != null) {
            int index = adapter.indexOf(item);
            if (index > -1) {
                adapter.removeItem(item);
            }
        }
    }

    public void startRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Clears the adapter, adds the new list and announces it as one inserted range; for example, a
     * 5-item list gives notifyItemRangeInserted(0, 5). A null list leaves the adapter empty, and a
     * negative scroll position skips scrolling.
     */
    public final void replaceItems(List list, int scrollPosition) {
        if (adapter == null) {
            adapter = new RendererAdapter();
        } else {
            adapter.clearItems();
        }

        if (list != null) {
            adapter.addItems(list);
            adapter.notifyItemRangeInserted(0, list.size());
        }

        if (scrollPosition > -1) {
            scrollToItem(scrollPosition);
        }
    }

    public void scrollToItem(int scrollPosition) {
        // Out-of-range positions are ignored; with 5 items, position 5 does nothing.
        if (recyclerView != null && adapter != null && scrollPosition > -1 && scrollPosition < adapter.getItemCount()) {
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    public void setItems(List list, int scrollPosition) {
        // Keeps a reference to the caller's list, so later changes to that list reach the source
        // list.
        this.items = list;
        replaceItems(list, scrollPosition);
    }

    /**
     * Empties the source list and the adapter, for example before a new search fills them again.
     */
    public void clearItems() {
        setItems(null, -1);
    }

    public void reloadItems() {
        // Puts back the unfiltered list and scrolls to the top.
        replaceItems(items, 0);
    }

    public void setSearchQuery(String query) {
        // Only stores the value; the search box picks it up the next time setupSearchView runs.
        this.searchQuery = query;
    }

    public void setWarningText(int resId) {
        TextView textWarning = warningView.findViewById(R.id.warning_text);
        textWarning.setText(resId);
    }
}
