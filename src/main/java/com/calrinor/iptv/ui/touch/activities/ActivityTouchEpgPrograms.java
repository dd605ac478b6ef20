/*
 * Shows one channel's program schedule as one swipeable page per day, with tabs, a pull-to-refresh
 * spinner and an action bar that follow the load state. The channel id and an optional
 * PlaylistChannel arrive as intent extras, and every page fragment receives both. setupViewModel
 * keys an EpgChannelFilter by the channel id and observes its program data. Each delivery runs
 * applyPrograms, which rebuilds the adapter's titles and cached fragments and then picks the
 * current tab. The view model also keeps the selected tab index and a per-page list position,
 * which onSaveInstanceState stores and getItem and refreshFragment read back.
 */
package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;

import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.widgets.ExtendedViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.ThemeUtils;

import androidx.lifecycle.Observer;

import app.defaults.ProgramList;
import app.defaults.LoadState;

import app.model.TimeSlot;
import app.model.PlaylistChannel;
import app.model.ProgramRecord;

import app.bookmarks.EpgChannelFilter;
import app.bookmarks.AppViewModelFactory;

import app.cast.BaseCastActivity;

import app.dashboard.RecyclerListFragment;
import app.dashboard.SearchChannelFragment;

public class ActivityTouchEpgPrograms extends BaseCastActivity implements LoadState.LoadListener {
    /**
     * Holds the program days, channel, category, selected tab index and per-page list positions,
     * and survives activity recreation.
     */
    private EpgChannelFilter viewModel;
    private ExtendedViewPager viewPager;
    private ProgramsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The extras written here under "id_channel" and "catchup_export" are read back by
     * setupViewModel and the pager adapter's getItem; timeShiftRecord may be null, as
     * startForChannel passes.
     */
    public static void start(Context context, long parent, PlaylistChannel timeShiftRecord) {
        final Intent televisionIntent = new Intent(context, ActivityTouchEpgPrograms.class);
        televisionIntent.putExtra("id_channel", parent);
        televisionIntent.putExtra("catchup_export", timeShiftRecord);
        context.startActivity(televisionIntent);
    }

    public static void startForChannel(Context context, long id_channel) {
        start(context, id_channel, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_pages);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.pager_tabs);
        swipeRefresh = findViewById(R.id.swipe_view);
        // Pull-to-refresh reloads the whole schedule through the view model rather than only the
        // visible day.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData(true);
            }
        });

        ThemeUtils.styleSwipeRefresh(swipeRefresh);

        // Tabs stay hidden until applyPrograms finds at least one day.
        tabLayout.setVisibility(View.GONE);
        // The adapter is created empty here and only attached to the pager in applyPrograms, once
        // days are known.
        pagerAdapter = new ProgramsPagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // Runs last because the observer and reloadData use the pager, tabs, spinner and adapter
        // set up above.
        setupViewModel(savedInstanceState);
    }

    private ProgramsPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    private EpgChannelFilter getViewModel() {
        return viewModel;
    }

    private void setupViewModel(Bundle savedInstanceState) {
        // Falls back to 0 when the extra is absent; the factory passes the id into the view model.
        long idChannel = getIntent().getLongExtra("id_channel", 0);
        viewModel = new ViewModelProvider(this, new AppViewModelFactory(idChannel)).get(EpgChannelFilter.class);
        // On a recreated activity whose view model still holds its data and saved index, no load
        // is started and the time-based tab choice is skipped. A view model without data (a new
        // process) loads as on a fresh start.
        boolean startedFresh = (savedInstanceState == null || viewModel.getProgramData().getValue() == null);
        // startedFresh is captured once, so on a fresh activity every later delivery,
        // pull-to-refresh included, re-picks the tab by current time, while a recreated activity
        // keeps the saved index.
        viewModel.getProgramData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onProgramsChanged((ProgramList) o);
            }

            public void onProgramsChanged(ProgramList programs) {
                applyPrograms(startedFresh);
            }
        });

        if (startedFresh)
            reloadData(false);
    }

    public ProgramList getPrograms() {
        return viewModel.getProgramData().getValue();
    }

    /**
     * Shows the loading state before submitting the view model's data source as a task.
     */
    private void reloadData(boolean refreshed) {
        setStateLoading();
        submitTask(viewModel.createDataSource());
    }

    /**
     * Rebuilds all pages from the current days, e.g. seven days give seven tabs; with zero days
     * the tabs are hidden and the error state is set instead.
     */
    private void applyPrograms(boolean firstRun) {
        final ProgramList newPrograms = getPrograms();
        // getItem caches fragments by position, so without clearing them a page would keep showing
        // the previous data for that position.
        getPagerAdapter().clearPages();
        for (ProgramList.ProgramDay day : (ArrayList<ProgramList.ProgramDay>) newPrograms.getDays()) {
            getPagerAdapter().addTitle(day.getDateLabel());
        }
        getPagerAdapter().notifyDataSetChanged();
        // Setting the adapter again makes the pager drop its old pages and ask getItem for new
        // ones.
        viewPager.setAdapter(getPagerAdapter());
        if (getPagerAdapter().getCount() > 0) {
            tabLayout.setVisibility(View.VISIBLE);

            // Only a fresh start moves the index to the day matching the current time; otherwise
            // the index saved in the view model is reused.
            if(firstRun)
                viewModel.updateIndex(BaseApplication.getCurrentTime());

            viewPager.setCurrentItem(viewModel.getCurrentIndex());
            setStateReady();

        } else {
            tabLayout.setVisibility(View.GONE);
            setStateError();
        }
    }

    /**
     * Keeps the spinner, title and tabs in line with the load state; the error case leaves tab
     * visibility as applyPrograms set it.
     */
    @Override
    public void onStateChanged(LoadState newState) {
        ActionBar actionBar = getSupportActionBar();
        switch (newState) {
            case loading: {
                swipeRefresh.setRefreshing(true);
                actionBar.setTitle(R.string.loading);
                tabLayout.setVisibility(View.GONE);
                break;
            }
            case ready: {
                swipeRefresh.setRefreshing(false);
                updateActionBar();
                tabLayout.setVisibility(View.VISIBLE);
                break;
            }
            case error: {
                swipeRefresh.setRefreshing(false);
                updateActionBar();
                showWarning();
                break;
            }
        }
    }

    /**
     * Example: with no program data and a category whose url is "X", the subtitle becomes ", X";
     * with no channel or an empty title the fallback string is shown.
     */
    private void updateActionBar() {
        TimeSlot channel = viewModel.getChannelData().getValue();
        if(channel == null || TextUtils.isEmpty(channel.title)) {
            getSupportActionBar().setTitle(R.string.unknow);
        } else {
            getSupportActionBar().setTitle(channel.title);
        }

        StringBuilder sb = new StringBuilder();
        ProgramList programs = viewModel.getProgramData().getValue();
        if (programs != null) {
            sb.append(programs.getDaysLabel());
        }
        ProgramRecord category = viewModel.getCategoryData().getValue();
        if (category != null) {
            sb.append(", ");
            sb.append(category.url);
        }
        getSupportActionBar().setSubtitle(sb.toString());
    }

    /**
     * TabLayout returns -1 when no tab is selected, and that index is stored as is; the mapping
     * keeps the first visible list position of that page's cached fragment, or 0 when none exists.
     */
    public void saveCurrentTab() {
        int index = tabLayout.getSelectedTabPosition();
        viewModel.setCurrentIndex(viewPager != null ? index : -1);
        viewModel.putMapping(index, pagerAdapter.getPageCount(index));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Runs before super so the view model holds the index and position before the state is
        // saved.
        saveCurrentTab();
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_touch_epgprograms, menu);
        MenuUtils.setIconsVisible(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_tabs) {
            // Re-select the tab that matches the current time
            viewModel.updateIndex(BaseApplication.getCurrentTime());
            // Jumps to the day matching the current time, then scrolls that page's list back to
            // its stored position.
            viewPager.setCurrentItem(viewModel.getCurrentIndex());
            getPagerAdapter().refreshFragment(viewModel.getCurrentIndex());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The titles list alone sets the page count; fragments caches one page per position until
     * clearPages. Behavior value 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
     */
    private class ProgramsPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();
        private HashMap<Integer, SearchChannelFragment> fragments = new HashMap<>();

        public ProgramsPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        // Pages are always rebuilt when the data set changes
        @Override
        public int getItemPosition(Object any) {
            // -2 is PagerAdapter.POSITION_NONE.
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Needs program data present and position inside its day list; a new fragment gets
            // that day's programs, both intent extras and the stored list position for the page.
            if (!fragments.containsKey(position)) {
                ProgramList.ProgramDay series = (ProgramList.ProgramDay) getViewModel().getProgramData().getValue().getDays().get(position);
                fragments.put(position, SearchChannelFragment.newInstance(
                        series.programs,
                        getIntent().getLongExtra("id_channel", 0),
                        (PlaylistChannel) getIntent().getSerializableExtra("catchup_export"),
                        viewModel.getMappedValue(position)
                ));
            }
            return fragments.get(position);
        }

        public void addTitle(String title) {
            titles.add(title);
        }

        public SearchChannelFragment getCachedFragment(int index) {
            // Returns null for a page whose fragment was not created yet or was dropped by
            // clearPages.
            return getPagerAdapter().fragments.get(index);
        }

        /**
         * Despite the name, returns the first visible list position of that page, or 0 when its
         * fragment is not cached.
         */
        public int getPageCount(int index) {
            RecyclerListFragment cached = getCachedFragment(index);
            return cached != null ? cached.getFirstVisiblePosition() : 0;
        }

        public void clearPages() {
            fragments.clear();
            titles.clear();
        }

        /**
         * Does nothing when the page's fragment was not created yet.
         */
        public void refreshFragment(int index) {
            RecyclerListFragment prevFragment = getCachedFragment(index);
            if (prevFragment != null) {
                prevFragment.scrollToItem(getViewModel().getMappedValue(index));
            }
        }
    }
}
