/*
 * Shows one playlist's channels in a tabbed pager. There is an optional bookmarks page, an
 * all-channels page, then one page per channel group. The view model, built from the playlist id
 * in the launching intent, owns the parsed channels, edit mode, selection filter, URL-check queue
 * and saved positions, and LiveData observers rebuild the pages whenever the item list changes.
 * Playback, multi-select batch edits, reordering, column and sort menus, parental-control
 * categories, URL checks and export all read the channels of the selected page through the pager
 * adapter's cached fragments. Edit mode has to be set before an action mode starts, because the
 * action-mode callbacks pick their menu and cleanup from it.
 */
package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;

import app.cast.BaseCastActivity;


import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;
import com.calrinor.iptv.widgets.ExtendedViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import androidx.lifecycle.Observer;

import app.backup.ProductAccess;

import app.defaults.ExpiringPlaylist;
import app.defaults.Playlist;
import app.defaults.LoadState;
import app.defaults.PlayerSetting;

import app.player.ui.PlaylistSource;

import app.model.StatefulItem;
import app.model.PlaylistChannel;

import app.refresh.RefreshMap;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.util2.DialogUtils;
import app.util2.StringUtils;
import app.util2.DeviceInfo;
import app.util2.SubMenuBuilder;

import app.bookmarks.AppViewModelFactory;
import app.bookmarks.PlaylistViewModel;
import app.bookmarks.PlaylistViewModel.EditMode;

import app.dialog.BookmarkFolderDialog;

import app.filter.InsertAdapter;

import app.common.AppSettings;
import app.common.ThemeUtils;

import app.display.BookmarkScope;
import app.display.UrlCheckStatus;
import app.display.SortOrder;
import app.display.ViewMode;
import app.display.BootMode;
import app.display.LicenseType;

import parentcontrol.ParentControl;

import app.dashboard.ChannelGridFragment;
import app.dashboard.RecyclerListFragment;

import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;
import app.callback2.Notifier;

import app.ads.rewarded.AdBannerHelper;

import app.display.DrawableLoader;

import app.urlcheck.UrlCheckQueue;

/**
 * Channel list view with one page per group. Exports the filtered items and plays channels.
 */
public class ActivityTouchPlaylistChannels extends BaseCastActivity implements ActionMode.Callback, LoadState.LoadListener {

  /**
   * Records the playlist as the one to reopen at boot before launching, so the setting holds even
   * if the activity never finishes loading.
   */
  public static void start(Context context, long playlistId) {
    AppSettings.setModeBootloadLastUsedPlaylist(playlistId);
    Intent intent = new Intent(context, ActivityTouchPlaylistChannels.class);
    // The key must match the one read in setupViewModels; a missing extra falls back to id 0
    // there.
    intent.putExtra("id_playlist", playlistId);
    context.startActivity(intent);
  }

  /**
   * Pages are rebuilt from the view model by refreshChannels; the adapter keeps one fragment per
   * page index until clearPages or clearCache drops it.
   */
  public PlaylistPagerAdapter pagerAdapter;
  public ExtendedViewPager viewPager;
  public TabLayout tabLayout;
  public SwipeRefreshLayout swipeRefresh;
  /**
   * Index of the page selected last, or -1 before the first selection; onPageSelected reads it to
   * save the position of the page being left.
   */
  public int currentPage;

  /**
   * Page layout depends on localMode: with bookmarks, index 0 is the bookmarks page, 1 is all
   * channels and 2 onward are groups; without bookmarks, index 0 is all channels and groups start
   * at 1.
   */
  public class PlaylistPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Reacts to per-channel menu actions raised by a channel item; returning true marks the action
     * as handled here.
     */
    public PlaylistChannel.MenuActionListener itemListener = new PlaylistChannel.MenuActionListener() {
      @Override
      public boolean onAction(PlaylistChannel item, int id) {
        switch (id) {
        case R.id.hide_channel:
        case R.id.show_channel:
          RecyclerListFragment fragment = getCurrentFragment();
          if (fragment != null) {
            // A channel just hidden disappears from the list unless hidden channels are being
            // shown (reversed), in which case its row is only redrawn with the new state.
            if (item.hidden && !viewModel.isReversed()) {
              fragment.removeItem(item);
            } else {
              fragment.refreshItem(item);
            }
          }
          return true;
        //when adding or changing bookmarks
        case R.id.localbookmarks_add:
        case R.id.localbookmarks_remove:
        case R.id.reset_userdata:
          // Bookmark or user-data changes can add or empty the bookmarks page, so the pages are
          // rebuilt; false lets the caller go on with its own handling.
          ActivityTouchPlaylistChannels.this.handleBack();
          return false;
        default:
          return false;
        }
      }
    };
    /**
     * Tabs positions
     */
    public HashMap<Integer, ChannelGridFragment> fragments = new HashMap<>();
    /**
     * Page titles in page order; their count is the page count, and the group titles are the same
     * strings the view model uses to find a group's channels.
     */
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * True when the playlist has bookmarked channels, which shifts every other page right by one.
     */
    public boolean localMode = false;

    public PlaylistPagerAdapter(FragmentManager fm) {
      // Only the visible page's fragment is moved to the resumed state; the others stay started.
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public static BookmarkScope getPageFor(PlaylistPagerAdapter adapter, int index) {
      return adapter.getPageType(index);
    }

    @Override
    public int getCount() {
      return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged recreate all pages, so a new title list or
     * cleared cache shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
      return PagerAdapter.POSITION_NONE;
    }

    /**
     * Builds a page's fragment on first request and caches it by index; listeners and the
     * selection source are set again on every call, so a cached fragment restored after clearPages
     * still gets the current ones.
     */
    @Override
    public Fragment getItem(int index) {
      // The fragment's data is chosen from the page type: bookmarks use the sorted channels, group
      // pages filter by the title, and the all-channels page takes every channel.
      if (!fragments.containsKey(index)) {

        String tabTitle = titles.get(index);
        Playlist data;
        //determine how the tabs are handled
        switch (getPageType(index)) {
        case local_bookmarks:
          //display all bookmarked channels
          data = viewModel.getSortedChannels();
          break;
        case group:
          //in group mode, filter the channels for the given group
          data = viewModel.findChannels(tabTitle);
          break;
        default:
          //all channels
          data = viewModel.getAllChannels();
          break;
        }

        // The first argument is the saved scroll position for this page, keyed by group title; the
        // all-channels page uses the empty key, which matches getTitleAt for that page.
        ChannelGridFragment fragment =
                ChannelGridFragment.createArguments(
                        viewModel.getGroupCount(index == getGroupOffset() ? "" : tabTitle),
                        viewModel.getDisplaySettings(),
                        "column_playlistchahnels_", isShowChannelNumber(),
                        isNormalizeIcon(), viewModel.getChannels(), viewModel.getSortSettings(),
                        data);
        fragments.put(index, fragment);
      }

      ChannelGridFragment playlistChannelsFragment = fragments.get(index);
      // The activity's listener handles clicks and selection, while the adapter's listener handles
      // per-channel menu actions such as hide and bookmark.
      playlistChannelsFragment.setItemListener(ActivityTouchPlaylistChannels.this.itemListener);
      playlistChannelsFragment.setClickListener(itemListener);
      playlistChannelsFragment.setDataSource(viewModel.getSelection());
      return playlistChannelsFragment;
    }

    /**
     * Both lists are cleared together so the cached fragments never outlive the titles they were
     * built for.
     */
    public void clearPages() {
      fragments.clear();
      titles.clear();
    }

    public void addTitle(String group) {
      titles.add(group);
    }

    /**
     * Returns null for a page whose fragment was never built, and for -1 when no tab is selected.
     */
    public ChannelGridFragment getFragmentAt(int page) {
      return pagerAdapter.fragments.get(page);
    }

    public boolean isLocalMode() {
      return localMode;
    }

    /**
     * Group titles are stored as-is while the fixed pages are upper-cased, so a group-name lookup
     * from the tabs submenu finds its group page.
     */
    public int indexOfTitle(String title) {
      return titles.indexOf(title);
    }

    /**
     * Gives the key under which a page's scroll position is kept; the all-channels page and any
     * out-of-range index both give the empty key, the latter after logging the exception.
     */
    public String getTitleAt(int page) {
      String title = "";
      try {
        // Example: with bookmarks, page 1 is all channels and gives ""; page 0 gives the bookmarks
        // title and page 2 the first group.
        if (page != getGroupOffset()) {
          title = titles.get(page);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return title;
    }

    /**
     * Index of the all-channels page: 1 with a bookmarks page in front, else 0.
     */
    public int getGroupOffset() {
      return localMode ? 1 : 0;
    }

    /**
     * Maps an index to its page kind using the current localMode, so the mode must be set before
     * titles are added and pages built.
     */
    public final BookmarkScope getPageType(int index) {
      switch (index) {
      case 0:
        return pagerAdapter.isLocalMode() ? BookmarkScope.local_bookmarks : BookmarkScope.root;
      case 1:
        return pagerAdapter.isLocalMode() ? BookmarkScope.root : BookmarkScope.group;
      default:
        return BookmarkScope.group;
      }
    }

    /**
     * Set by refreshChannels from whether the channels contain bookmarks, before the titles are
     * added.
     */
    public void setLocalMode(boolean localMode) {
      this.localMode = localMode;
    }

    /**
     * Drops only the fragment at index 0, the bookmarks page in local mode, so its next getItem
     * rebuilds it from the current sorted channels while other pages keep their fragments.
     */
    public void clearCache() {
      if (fragments != null) {
        fragments.remove(0);
      }
    }
  }

  /************************* CHANNEL MANAGEMENT *****************************/
  public static int getCurrentPage(ActivityTouchPlaylistChannels activityTouchPlaylistChannels) {
    return activityTouchPlaylistChannels.currentPage;
  }

  /**
   * Static accessors used by the anonymous listeners; "disabled" means the view model's edit mode
   * is disable, the normal browsing state.
   */
  public static boolean isDisabled(ActivityTouchPlaylistChannels activityTouchPlaylistChannels) {
    return activityTouchPlaylistChannels.isModeDisabled();
  }

  public static PlaylistPagerAdapter getPagerAdapter(
          ActivityTouchPlaylistChannels activityTouchPlaylistChannels) {
    return activityTouchPlaylistChannels.pagerAdapter;
  }

  /**
   * Stores and returns the new page index, used by onPageSelected after the previous page's
   * position has been saved.
   */
  public static int setCurrentPage(ActivityTouchPlaylistChannels activityTouchPlaylistChannels,
          int newPage) {
    activityTouchPlaylistChannels.currentPage = newPage;
    return activityTouchPlaylistChannels.currentPage;
  }

  /**
   * Click and long-press handling for channel items; what happens depends on whether the selection
   * filter is active.
   */
  public ChannelGridFragment.ItemActionListener itemListener =
          new ChannelGridFragment.ItemActionListener() {

            // When multi-select is active the view's selected state mirrors the filter, so
            // recycled views never show a stale highlight; otherwise it is cleared.
            @Override
            public void onItemClick(Object item, View view) {
              InsertAdapter filter = viewModel.getFilter();
              if (filter.isActive()) {
                view.setSelected(filter.isSelected((PlaylistChannel) item));
              } else {
                view.setSelected(false);
              }
            }

            // Returns false, so item actions are left to the fragment.
            @Override
            public boolean onItemAction(Object item) {
              return false;
            }

            // In multi-select this toggles the channel in the selection; otherwise it starts
            // playback once any parental-control check for the channel's group has passed.
            @Override
            public void onItemMenu(Object item, View view) {
              // The cast to PlaylistChannel here assumes every item in a multi-select list is a
              // channel.
              InsertAdapter filter = viewModel.getFilter();
              if (filter.isActive()) {
                PlaylistChannel channel = (PlaylistChannel) item;
                filter.toggle(channel);
                view.setSelected(filter.isSelected(channel));
              } else if (item instanceof PlaylistChannel) {
                // The group check decides whether ParentControl asks for verification; the
                // notifier runs the playback step.
                final PlaylistChannel ch = (PlaylistChannel) item;
                //perform parent control check: the channel's group among the protected categories
                ParentControl.verifyIfNeeded(ActivityTouchPlaylistChannels.this,
                        viewModel.containsGroup(ch.groupTitle), new Notifier() {

                          @Override
                          public void onNotify() {
                            Playlist items;
                            // Playback runs over the whole channel set only from the bookmarks
                            // page (tab 0 in local mode); any other page plays just the channels
                            // listed on it.
                            boolean asBookmarks =
                                    getPagerAdapter(ActivityTouchPlaylistChannels.this).isLocalMode()
                                            && getTabLayout(ActivityTouchPlaylistChannels.this)
                                            .getSelectedTabPosition() == 0;
                            // The player source type follows the same choice, so the player can
                            // tell a bookmarks run from a playlist run.
                            if (asBookmarks) {
                              items = viewModel.getAllChannels();
                            } else {
                              items = getSelectedChannels();
                            }
                            // The player's list carries the playlist id and its icon-normalize flag.
                            items.setTimestamp(((ExpiringPlaylist) viewModel.getPlaylistHolder().getValue()).getId());
                            // local_bookmarks when started from the bookmarks page, playlist
                            // otherwise.
                            items.setType(
                                    asBookmarks ? PlaylistSource.local_bookmarks :
                                            PlaylistSource.playlist);
                            items.setModified(((ExpiringPlaylist) viewModel.getPlaylistHolder().getValue()).isNotified());
                            // Marks the last channel of this playlist as what to reopen on the
                            // next boot.
                            AppSettings.setModeBootloadLastPlayed(BootMode.lastchannel,
                                    viewModel.getId());
                            // The channel's own player setting wins over the playlist's.
                            showFragmentWithCallback(ch, items,
                                    PlayerSetting.firstSetting(ch.getPlayerSetting(),
                                            ((ExpiringPlaylist) viewModel.getPlaylistHolder().getValue()).channelRef),
                                    ((ExpiringPlaylist) viewModel.getPlaylistHolder().getValue()));
                          }
                        });
              }
            }

            // Only in browsing mode is selection passed to the fragment's own click handling; in
            // order or multi-select mode it is ignored here.
            @Override
            public void onItemSelect(Object item, View v) {
              if (isDisabled(ActivityTouchPlaylistChannels.this)) {
                getCurrentFragment().handleItemClick(item, v);
              }
            }

            // Reports true only for a visible channel while order mode is active; any other item,
            // or null, gives false.
            @Override
            public boolean onItemLongClick(Object item) {
              return item != null && ((PlaylistChannel) item).isVisible() &&
                      viewModel.getEditMode() == EditMode.ordermode;
            }

            @Override
            public void onItemHide(Object item) {
            }

            @Override
            public void onListChanged() {
            }
          };
  public PlaylistViewModel viewModel;
  public ActionMode actionMode;

  /**
   * Creates the view model for the playlist id from the intent, subscribes the observers, and
   * loads the playlist unless retained data is present.
   */
  private void setupViewModels(Bundle savedInstanceState) {
    // A missing "id_playlist" extra gives id 0.
    AppViewModelFactory factory =
            new AppViewModelFactory(getIntent().getLongExtra("id_playlist", 0L));
    // load the playlist watcher
    viewModel = new ViewModelProvider(this, factory).get(PlaylistViewModel.class);

    // A playlist with a source URL leads to a storage permission request with code 100; when the
    // request is granted, onRequestPermissionsResult downloads the playlist.
    viewModel.getPlaylistHolder().observe(this,
            new Observer<ExpiringPlaylist>() {

              @Override
              public void onChanged(ExpiringPlaylist playlist) {
                // A null playlist or an empty source URL makes no request.
                if (playlist != null && StringUtils.isNotEmpty(playlist.getSource().url)) {
                  // this is a valid and usable playlist
                  checkPermission(100);
                }
              }
            });

    // Each new item list rebuilds the pages, tab bar and options menu, then marks the load state
    // ready.
    viewModel.getItemsHolder().observe(this, new Observer<Playlist>() {
      @Override
      public void onChanged(Playlist o) {
        refreshChannels();
        updateTabVisibility();
        invalidateOptionsMenu();
        setStateReady();
      }
    });

    // After recreation the view model still holds the loaded data, so the playlist is only loaded
    // on a first start, or while the view model holds no channels (a new process).
    if (savedInstanceState == null || viewModel.getItemsHolder().getValue() == null) {
      //load the playlist on first start
      loadPlaylist(false);
    }
    // Results from the URL-check queue are written onto the channel and redrawn only on the
    // visible page.
    viewModel.getBatchUpdater().setListener(new UrlCheckQueue.CheckListener() {

      @Override
      public void onResult(UrlCheckQueue.CheckResult result) {
        // The queue key is the channel object itself; success and failure map to the two check
        // states.
        StatefulItem playlistChannel = (PlaylistChannel) result.key;
        playlistChannel.state = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;

        // The current fragment may be null while no tab is selected, so the redraw is skipped
        // then.
        RecyclerListFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
          currentFragment.refreshItem(playlistChannel);
        }
      }

      // Refreshing the menu swaps the start and stop check items, since onPrepareOptionsMenu reads
      // whether a batch is running.
      @Override
      public void onComplete() {
        invalidateOptionsMenu();
      }

      // A change in the queue redraws the whole visible list.
      @Override
      public void onQueueChanged() {
        RecyclerListFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
          currentFragment.notifyAdapterChanged();
        }
      }
    });
  }

  public static TabLayout getTabLayout(ActivityTouchPlaylistChannels activityTouchPlaylistChannels) {
    return activityTouchPlaylistChannels.tabLayout;
  }

  /**
   * Keeps the refresh spinner and title in step with loading: loading shows the spinner and a
   * loading title, error and ready hide it and restore the playlist name, and error also shows a
   * toast.
   */
  @Override
  public void onStateChanged(LoadState state) {
    ActionBar actionBar = getSupportActionBar();
    // Other states only refresh the tab bar.
    switch (state) {
    case loading:
      swipeRefresh.setRefreshing(true);
      actionBar.setTitle(R.string.loading);
      break;
    case error:
      swipeRefresh.setRefreshing(false);
      updateTitle();
      ToastExtended.showError(this, R.string.toast_error_processing);
      break;
    case ready:
      swipeRefresh.setRefreshing(false);
      updateTitle();
      break;
    default:
      break;
    }
    // Runs for every state, so the tab bar follows the group data once a load ends.
    updateTabVisibility();
  }

  /**
   * Keep the visibility of the tabLayout in sync (when disabled or is there any page displayed)
   */
  public final void updateTabVisibility() {
    // Tabs show only while browsing and when the playlist has groups; in order or multi-select
    // mode they are hidden, matching the paging lock set in updateViewState.
    tabLayout.setVisibility(isModeDisabled() && viewModel.hasGroups() ? View.VISIBLE : View.GONE);
  }

  /**
   * Rebuilds the pages after local bookmarks changed.
   */
  public void handleBack() {
    // With a bookmarks page already present only that page is rebuilt; otherwise a full rebuild
    // runs, which also adds the bookmarks page if the first bookmark was just made.
    if (viewModel.hasContent() && pagerAdapter.isLocalMode()) {
      pagerAdapter.clearCache();
      pagerAdapter.notifyDataSetChanged();
    } else {
      refreshChannels();
    }
  }

  /**
   * Page kind of the selected tab; used by the order save to tell the view model which list the
   * new order applies to.
   */
  public final BookmarkScope getCurrentPageType() {
    int currentTab = tabLayout.getSelectedTabPosition();
    return PlaylistPagerAdapter.getPageFor(pagerAdapter, currentTab);
  }

  /**
   * True in normal browsing, false while reordering or multi-selecting.
   */
  public final boolean isModeDisabled() {
    return viewModel.getEditMode() == EditMode.disable;
  }

  /**
   * Cancels the load submitted last, if it is still running.
   */
  public void cancelPendingTasks() {
    // future holds the last submitted load; cancel(true) also interrupts it if it has started.
    if (future != null) {
      future.cancel(true);
    }
  }

  /**
   * The flag is passed to the loader: swipe-to-refresh, the refresh item and the storage grant
   * pass true, other reloads pass false.
   */
  public void loadPlaylist(boolean downloadPlaylist) {
    // Cancelling first keeps an older load from delivering its result after the newer one.
    cancelPendingTasks();
    submitTask(viewModel.createEpgLoader(this, downloadPlaylist));
  }

  /**
   * Redraws only the visible page; other pages pick up selection changes when they are rebuilt.
   */
  public void refreshSelection() {
    // refreshes the top fragment only
    RecyclerListFragment e = getCurrentFragment();
    if (e != null) {
      e.notifyAdapterChanged();
    }
  }

  /**
   * Saving first keeps the selected page and scroll position across the rebuild that follows.
   */
  public void saveAndRefresh() {
    savePosition();
    refreshChannels();
  }

  /**
   * The subtitle joins the sort label, a hidden marker when hidden channels are shown, and the
   * item count; the item list must already be loaded.
   */
  public void updateSubtitle() {
    int count = ((Playlist) viewModel.getItemsHolder().getValue()).size();
    // Example: 12 channels with hidden shown give the filter label, the hidden text and the plural
    // form for 12, joined with ", ".
    String subtitle = StringUtils.join(", ", viewModel.getFilterSettings().getLabel(this),
            viewModel.isReversed() ? getString(R.string.hidden) : "",
            String.format(getResources().getQuantityString(R.plurals.items, count, count)));
    getSupportActionBar().setSubtitle(subtitle);
  }

  /**
   * Edit mode is set before the action mode starts, because onCreateActionMode picks the reorder
   * menu from it.
   */
  private void startOrderMode() {
    viewModel.setEditMode(EditMode.ordermode);
    actionMode = startSupportActionMode(this);
    actionMode.setTitle(R.string.option_changeorder);
    actionMode.setSubtitle(R.string.option_changeorder_subtitle);
    updateViewState();
  }

  /**
   * Leaves the current title unchanged when there is no playlist or its programId is empty, so the
   * loading title can stay.
   */
  private void updateTitle() {
    ExpiringPlaylist playlist = ((ExpiringPlaylist) viewModel.getPlaylistHolder().getValue());
    if (playlist != null && !TextUtils.isEmpty(playlist.programId)) {
      getSupportActionBar().setTitle(playlist.programId);
    }
  }

  /**
   * Called after every rebuild: a multi-select with an active filter gets a fresh action mode
   * attached to the filter, and any other mode is reset.
   */
  public final void updateSelectionMode() {
    switch (viewModel.getEditMode()) {
    case multiselect:
      InsertAdapter filter = viewModel.getFilter();
      if (filter.isActive()) {
        // Starting the action mode here runs onCreateActionMode, which reads the multiselect edit
        // mode still in place.
        filter.attachActionMode(startSupportActionMode(this));
        updateViewState();
      }
      break;
    default:
      // Order mode is also reset by this branch, so a rebuild during reordering ends it.
      viewModel.resetEditMode();
      break;
    }
  }

  /**
   * Stores a page's first visible row so the page opens at the same place when rebuilt.
   */
  public void refreshPage(int page) {
    ChannelGridFragment fragment = pagerAdapter.getFragmentAt(page);
    // Skipped for pages whose fragment was never created. The group's first visible position is
    // kept under its title and handed back as the page position when the page is rebuilt.
    if (fragment != null) {
      viewModel.putGroupCount(pagerAdapter.getTitleAt(page), fragment.getFirstVisiblePosition());
    }
  }

  /**
   * List order preference
   */
  public void savePosition() {
    // Gives -1 when no tab is selected; refreshPage then finds no fragment at -1 and stores
    // nothing.
    int currentTab = tabLayout.getSelectedTabPosition();
    // The selected index is read back by refreshChannels to reselect the same page after a
    // rebuild.
    viewModel.setSelectedIndex(viewPager != null ? currentTab : -1);
    refreshPage(currentTab);
  }

  /************************* OPTION MENU EVENTS *****************************/
  public void setViewOrder(SortOrder order) {
    // Saving before the rebuild keeps the selected page and scroll position under the new order.
    savePosition();
    viewModel.setSortMode(order);
    refreshChannels();
  }

  /**
   * Same order of steps as setViewOrder, for the grouping or display mode.
   */
  public void setChannelMode(ViewMode channelMode) {
    savePosition();
    viewModel.setSortPreference(channelMode);
    refreshChannels();
  }

  /**
   * Paging is locked in every edit mode so swipes cannot change the page while channels are
   * selected or reordered; tabs and title follow the new mode.
   */
  public final void updateViewState() {
    if (isModeDisabled()) {
      viewPager.setPagingEnabled(true);
    } else {
      viewPager.setPagingEnabled(false);
    }
    updateTabVisibility();
    updateTitle();
  }

  /**
   * Does nothing when a selection is already active; the return value says whether multi-select is
   * active afterwards.
   */
  public final boolean enableMultiselect() {
    InsertAdapter filter = viewModel.getFilter();
    // The mode is set before the action mode starts so onCreateActionMode inflates the
    // multi-select menu.
    if (!filter.isActive()) {
      viewModel.setEditMode(EditMode.multiselect);
      filter.setActionMode(actionMode = startSupportActionMode(this));
      actionMode.setSubtitle(R.string.option_groupoperationmode_description);
      updateViewState();
    }
    return filter.isActive();
  }

  /**
   * Persists the channels edited by a batch action, then clears the selection and rebuilds the
   * pages.
   */
  public void refreshData() {
    // The selection is read before clear, which would otherwise leave nothing to save.
    viewModel.savePlaylistItems(viewModel.getFilter().getSelection());
    viewModel.getFilter().clear();
    //refresh UI
    saveAndRefresh();
  }

  /**
   * May be null before the first load completes.
   */
  public Playlist getChannelList() {
    return ((Playlist) viewModel.getItemsHolder().getValue());
  }

  /**
   * Fragment of the selected tab, or null when no tab is selected or its fragment was never built.
   */
  public ChannelGridFragment getCurrentFragment() {
    int offset = tabLayout.getSelectedTabPosition();
    if (offset > -1) {
      return pagerAdapter.getFragmentAt(offset);
    } else {
      return null;
    }
  }

  /**
   * Title of the selected page passed through StringUtils.decodeString, or "" when no tab is
   * selected.
   */
  public String getCurrentTabTitle() {
    int offset = tabLayout.getSelectedTabPosition();
    if (offset > -1) {
      return StringUtils.decodeString(pagerAdapter.getPageTitle(offset).toString());
    } else {
      return "";
    }
  }

  /**
   * The playlist keeps "show channel numbers" in reminderSet and "normalize icons" in notified;
   * the view model's reversed flag is "show hidden channels".
   */
  public boolean isShowChannelNumber() {
    // Both flags read false until the playlist is loaded.
    ExpiringPlaylist playlist = (ExpiringPlaylist) viewModel.getPlaylistHolder().getValue();
    return playlist != null && playlist.isReminderSet();
  }

  public boolean isNormalizeIcon() {
    ExpiringPlaylist playlist = (ExpiringPlaylist) viewModel.getPlaylistHolder().getValue();
    return playlist != null && playlist.isNotified();
  }

  /**
   * Code 100 is used for loading and 101 for exporting; the grant result is handled in
   * onRequestPermissionsResult.
   */
  public boolean checkPermission(int request) {
    return BaseApplication.requestStoragePermission(this, request);
  }

  /**
   * Exports the channels listed on the current page; the title is left empty when the tab bar is
   * hidden, since no group is shown then.
   */
  public void exportPlaylist() {
    viewModel.sharePlaylist(this, getSelectedChannels(),
            tabLayout.getVisibility() == View.GONE ? "" : getCurrentTabTitle());
  }

  /**
   * Rebuilds every page from the loaded items: titles are recomputed, cached fragments dropped,
   * the saved page reselected, and the selection mode and subtitle brought in line.
   */
  public void refreshChannels() {
    Playlist channels = getChannelList();
    // Clearing drops every cached fragment, so each page is rebuilt with the new data and
    // settings.
    pagerAdapter.clearPages();
    // The EPG service follows this playlist; -1 means no current channel.
    viewModel.getSelection().bindPlaylist(viewModel.getId(), -1L);

    // The mode must be set before titles are added and pages built, since the page layout depends
    // on it.
    pagerAdapter.setLocalMode(channels.hasBookmarks());
    if (pagerAdapter.isLocalMode()) {
      pagerAdapter.addTitle(getString(R.string.bookmarks).toUpperCase());
    }
    // The all-channels page comes right after the optional bookmarks page, then one page per group
    // in the playlist's group order.
    pagerAdapter.addTitle(getString(R.string.all_channels).toUpperCase());

    // Example: with bookmarks and groups News and Sports there are four pages: bookmarks, all
    // channels, News, Sports.
    for (String group : channels.getGroups()) {
      pagerAdapter.addTitle(group);
    }

    // All pages are recreated because getItemPosition returns POSITION_NONE.
    pagerAdapter.notifyDataSetChanged();
    invalidateOptionsMenu();
    updateTabVisibility();
    // -1 means no page was saved, and the pager keeps its current item.
    int index = viewModel.getSelectedIndex();
    if (index > -1) {
      viewPager.setCurrentItem(index, false);
    }
    // Runs after the rebuild so an active multi-select gets its action mode back and any other
    // mode is reset.
    updateSelectionMode();
    updateSubtitle();
  }

  /**
   * Request 777 returns a channel id in "channel_sid"; a valid id scrolls the current page to that
   * channel.
   */
  @Override
  public void onActivityResult(int req, int res, Intent intent) {
    if (res == RESULT_OK) {
      switch (req) {
      // Ids below 0 and results without data are ignored, and only the current page is searched.
      case 777:
        ChannelGridFragment fragment = getCurrentFragment();
        if (fragment != null && intent != null) {
          long id = intent.getLongExtra("channel_sid", -1L);
          if (id > -1L) {
            // allow to navigate to the item if is in current page
            fragment.scrollToItemId(id);
          }
        }
        break;
      }
    }
    super.onActivityResult(req, res, intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Layout, toolbar and views must be set up before setupViewModels, whose observers use the tab
    // bar and refresh spinner.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.touch_activity_container_pages);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // -1 keeps the first onPageSelected from saving the position of a page that was never shown.
    currentPage = -1;
    // init the ViewPager
    viewPager = (ExtendedViewPager) findViewById(R.id.pager);
    tabLayout = (TabLayout) findViewById(R.id.pager_tabs);
    // Force swipe refresh layout look
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
    // A pull-to-refresh downloads the playlist again.
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        loadPlaylist(true);
      }
    });
    ThemeUtils.styleSwipeRefresh(swipeRefresh);

    // Initiate tabs
    tabLayout.setVisibility(View.GONE);
    // The adapter is attached before setupWithViewPager so the tabs mirror its titles.
    pagerAdapter = new PlaylistPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // On a page change the position of the page being left is saved, then the new index is stored.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // The bounds check skips the save when the old index is -1 or no longer exists after a
        // rebuild shrank the pages.
        if (getCurrentPage(ActivityTouchPlaylistChannels.this) > -1 &&
                getCurrentPage(ActivityTouchPlaylistChannels.this) <
                        getPagerAdapter(ActivityTouchPlaylistChannels.this).getCount()) {
          refreshPage(getCurrentPage(ActivityTouchPlaylistChannels.this));
        }
        // Stored after the save, so the next change saves this page.
        setCurrentPage(ActivityTouchPlaylistChannels.this, position);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    tabLayout.setupWithViewPager(viewPager);

    // Runs after the views are ready; with retained view-model data after recreation, no reload is
    // started.
    setupViewModels(savedInstanceState);
    // Reacts to the app-wide refresh flags; only the EPG flag is handled here.
    RefreshRegistry.getInstance().observe(this, new Observer<RefreshMap>() {
      @Override
      public void onChanged(RefreshMap o) {
        if (RefreshRegistry.contains(RefreshTarget.refreshEpgs)) {
          viewModel.getSelection().restart();
          // The flag is removed after handling so the restart runs once per posted refresh.
          RefreshRegistry.remove(RefreshTarget.refreshEpgs);
        }
      }
    });
    final FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.ad_container);
    // Re-evaluated on each change of the purchased licenses: premium hides the banner, otherwise
    // it is shown.
    ProductAccess.getProductStore().observe(this, new Observer<HashSet<LicenseType>>() {
      @Override
      public void onChanged(HashSet<LicenseType> o) {
        FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.ad_container);
        if (ProductAccess.hasPremium()) {
          AdBannerHelper.hideBanner(bannerLayout);
        } else {
          AdBannerHelper.showBanner(ActivityTouchPlaylistChannels.this, bannerLayout);
        }
      }
    });
  }

  /**
   * Inflates the action-mode menu that matches the current edit mode, so the mode must be set
   * before the action mode starts; any other mode gets an empty menu.
   */
  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    switch (viewModel.getEditMode()) {
    case multiselect:
      getMenuInflater().inflate(R.menu.actionmode_playlistchannels_multiselect, menu);
      break;
    case ordermode:
      getMenuInflater().inflate(R.menu.actionmode_change_order, menu);
      break;
    default:
      break;
    }
    MenuUtils.applyMenuFlags(menu, true);
    return true;
  }

  /**
   * Cleanup depends on the edit mode still set when the mode ends: multi-select clears the
   * selection, order mode saves the position and reloads without downloading.
   */
  @Override
  public void onDestroyActionMode(ActionMode mode) {
    switch (viewModel.getEditMode()) {
    case multiselect:

      viewModel.getFilter().clear();
      refreshSelection();
      break;
    case ordermode:
      savePosition();
      loadPlaylist(false);
      break;
    default:
      break;
    }
    // Resetting comes after the cleanup because the switch above reads the mode.
    viewModel.resetEditMode();
    updateViewState();
  }

  /**
   * Applies the chosen action to the selected channels.
   */
  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // Batch actions share one pattern: confirm, mutate each selected channel in onItem, then
    // persist and rebuild in onApply through refreshData.
    switch (item.getItemId()) {
    case R.id.order_save:
      // Finishing first runs onDestroyActionMode, which resets order mode; the new order is then
      // read from the current page's list.
      actionMode.finish();
      // The callback reloads the playlist once the order is applied, and refreshes the menu.
      viewModel.applySortOrder(getSelectedChannels(), getCurrentPageType(), new SimpleCallback() {
        @Override
        public void onEvent() {
          invalidateOptionsMenu();
          loadPlaylist(false);
        }
      });
      break;

    // Clearing icons sets an empty custom icon on each selected channel and posts a dashboard
    // refresh, since the dashboard shows these channels too.
    case R.id.clear_icon:
      DialogUtils.showConfirmDialogByIds(this, R.string.clear, R.string.option_icon_clear,
              R.string.ok, R.string.cancel, new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                      RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    }

                    @Override
                    public void onItem(Object item) {
                      PlaylistChannel channel = (PlaylistChannel) item;
                      channel.customIcon = "";
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;
    // Resetting names sets each custom name to null.
    case R.id.restore_channelnames:
      DialogUtils.showConfirmDialogByIds(this, R.string.playlistchannel_restorechannelname,
              R.string.playlistchannel_restorechannelname_description, R.string.ok,
              R.string.cancel, new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                    }

                    @Override
                    public void onItem(Object item) {
                      PlaylistChannel channel = (PlaylistChannel) item;
                      channel.customName = null;
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;
    // Dashboard add and remove set the onDashboard flag and post a dashboard refresh after saving.
    case R.id.dashboard_add:
      DialogUtils.showConfirmDialogByIds(this, R.string.option_adddashboard,
              R.string.option_adddashboard_description, R.string.ok, R.string.cancel,
              new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                      RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    }

                    @Override
                    public void onItem(Object item) {
                      ((PlaylistChannel) item).onDashboard = true;
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;
    case R.id.dashboard_remove:
      DialogUtils.showConfirmDialogByIds(this, R.string.option_removedashboard,
              R.string.option_removedashboard_description, R.string.ok, R.string.cancel,
              new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                      RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    }

                    @Override
                    public void onItem(Object item) {
                      ((PlaylistChannel) item).onDashboard = false;
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;
    // The folder dialog opens at folder 0; the chosen folder id is set on every selected channel.
    case R.id.globalbookmarks_add:
      new BookmarkFolderDialog(this, new BookmarkFolderDialog.FolderSelectListener() {

        @Override
        public void onFolderSelected(final Long folderId) {
          viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

            @Override
            public void onApply() {
              refreshData();
            }

            @Override
            public void onItem(Object item) {
              PlaylistChannel channel = (PlaylistChannel) item;
              channel.globalBookmarkId = folderId;
            }
          });
        }
      }).showFolderDialog(0L);
      break;
    // Removal marks a channel as outside any global folder with id -1.
    case R.id.globalbookmarks_remove:
      DialogUtils.showConfirmDialogByIds(this, R.string.option_removeglobalbookbark,
              R.string.option_removeglobalbookbark_description, R.string.ok, R.string.cancel,
              new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                    }

                    @Override
                    public void onItem(Object item) {
                      PlaylistChannel channel = (PlaylistChannel) item;
                      channel.globalBookmarkId = -1L;
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;
    // Local bookmark changes are saved through refreshData, whose rebuild adds or drops the
    // bookmarks page as needed.
    case R.id.localbookmarks_add:
      DialogUtils.showConfirmDialogByIds(this, R.string.option_addlocalbookbark,
              R.string.option_addlocalbookbark_description, R.string.ok, R.string.cancel,
              new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                    }

                    @Override
                    public void onItem(Object item) {
                      PlaylistChannel channel = (PlaylistChannel) item;
                      channel.localBookmark = true;
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;
    case R.id.localbookmarks_remove:
      DialogUtils.showConfirmDialogByIds(this, R.string.option_removelocalbookbark,
              R.string.option_removelocalbookbark_description, R.string.ok, R.string.cancel,
              new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                    }

                    @Override
                    public void onItem(Object item) {
                      PlaylistChannel channel = (PlaylistChannel) item;
                      channel.localBookmark = false;
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;
    // Show and hide set the hidden flag on every selected channel.
    case R.id.show_channels:
      DialogUtils.showConfirmDialogByIds(this, R.string.options_showchannels,
              R.string.options_showchannels_description, R.string.ok, R.string.cancel,
              new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                    }

                    @Override
                    public void onItem(Object item) {
                      PlaylistChannel channel = (PlaylistChannel) item;
                      channel.hidden = false;
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;

    case R.id.hide_channels:
      DialogUtils.showConfirmDialogByIds(this, R.string.options_hidechannels,
              R.string.options_hidechannels_description, R.string.ok, R.string.cancel,
              new DialogUtils.ConfirmCallback() {

                @Override
                public void onConfirm() {
                  viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                    @Override
                    public void onApply() {
                      refreshData();
                    }

                    @Override
                    public void onItem(Object item) {
                      PlaylistChannel channel = (PlaylistChannel) item;
                      channel.hidden = true;
                    }
                  });
                }

                @Override
                public void onCancel() {
                }
              });
      break;
    // Turning parental control off for channels requires verification when protection is on; the
    // selected channel titles are the keys removed.
    case R.id.parentcontrol_off:
      final ActivityTouchPlaylistChannels context = this;
      ParentControl.verifyIfNeeded(this, ParentControl.isProtected(), new Notifier() {
        @Override
        public void onNotify() {
          DialogUtils.showConfirmDialogByIds(context, R.string.option_parentcontrol_off,
                  R.string.option_parentcontrol_off_description, R.string.ok, R.string.cancel,
                  new DialogUtils.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                      // The list is filled by the onItem calls and read in onApply, so the key
                      // removal covers every selected channel.
                      final ArrayList<String> keys = new ArrayList<>();
                      viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                        @Override
                        public void onApply() {
                          ParentControl.removeKeys(
                                  new SimpleCallback() {
                                    @Override
                                    public void onEvent() {
                                      refreshData();
                                    }
                                  },
                                  keys.toArray(new String[keys.size()]));
                        }

                        @Override
                        public void onItem(Object item) {
                          PlaylistChannel channel = (PlaylistChannel) item;
                          keys.add(channel.channelInfo.title);
                        }
                      });
                    }

                    @Override
                    public void onCancel() {
                    }
                  });
        }
      });
      break;
    // The same flow as above, but the channel titles are added as protected keys.
    case R.id.parentcontrol_on:
      final ActivityTouchPlaylistChannels contextOn = this;
      ParentControl.verifyIfNeeded(this, ParentControl.isProtected(), new Notifier() {
        @Override
        public void onNotify() {
          DialogUtils.showConfirmDialogByIds(contextOn, R.string.option_parentcontrol_on,
                  R.string.option_parentcontrol_on_description, R.string.ok, R.string.cancel,
                  new DialogUtils.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                      final ArrayList<String> keys = new ArrayList<>();
                      viewModel.getFilter().applyFilter(new InsertAdapter.Callback() {

                        @Override
                        public void onApply() {
                          ParentControl.addKeys(
                                  new SimpleCallback() {
                                    @Override
                                    public void onEvent() {
                                      refreshData();
                                    }
                                  },
                                  keys.toArray(new String[keys.size()]));
                        }

                        @Override
                        public void onItem(Object item) {
                          PlaylistChannel channel = (PlaylistChannel) item;
                          keys.add(channel.channelInfo.title);
                        }
                      });
                    }

                    @Override
                    public void onCancel() {
                    }
                  });
        }
      });
      break;
    // The selection helpers work on the current page's channels only.
    case R.id.inverse:
      viewModel.getFilter().invert(getSelectedChannels());
      refreshSelection();
      break;
    case R.id.select_all:
    case R.id.select_all_quick:
      viewModel.getFilter().addAll(getSelectedChannels());
      refreshSelection();
      break;
    // These two add the active or inactive channels on the current page; their menu items are
    // shown only when the batch updater reports a selection.
    case R.id.select_checked_active:
      viewModel.getFilter().addAll(getSelectedChannels().getActive());
      refreshSelection();
      break;
    case R.id.select_checked_notactive:
      viewModel.getFilter().addAll(getSelectedChannels().getInactive());
      refreshSelection();
      break;
    // Both ids clear the whole selection.
    case R.id.unselect_all:
    case R.id.unselect_all_quick:
      viewModel.getFilter().deselectAll();
      refreshSelection();
      break;
    default:
      break;
    }
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Only the multi-select menu has these items; order mode keeps its menu unchanged.
    if (viewModel.getEditMode() == EditMode.multiselect) {
      boolean hasSelection = viewModel.getBatchUpdater().hasSelected();
      menu.findItem(R.id.select_checked_active).setVisible(hasSelection);
      menu.findItem(R.id.select_checked_notactive).setVisible(hasSelection);
    }
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The service is started on resume and stopped on pause, so it runs only while the screen is
    // in front.
    viewModel.getSelection().startServiceDefault();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops any running URL checks when the activity is destroyed.
    viewModel.getBatchUpdater().stop();
  }

  @Override
  public void onPause() {
    super.onPause();
    viewModel.getSelection().stopService();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_touch_playlistchannels, menu);
    MenuUtils.applyMenuFlags(menu, true);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Menu ids encode values: groups 300 and 400 are the portrait and landscape column counts, 200
   * to 202 view modes, 100 to 105 sort orders, -1 and -2 the tab jumps.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle view options
    ChannelGridFragment currentFragment = getCurrentFragment();
    int itemId = item.getItemId();
    // The chosen item's id is stored under the current fragment's column setting key, and a full
    // rebuild applies it to every page.
    if (item.getGroupId() == 300 || item.getGroupId() == 400) {
      AppSettings.setIntSetting(currentFragment.getColumnSetting(), itemId);
      item.setChecked(true);
      refreshChannels();
    } else {
      switch (itemId) {
      // global actions
      case R.id.refresh:
        loadPlaylist(true);
        break;
      //group and sort options
      //group mode start at 200
      case 200:
      case 201:
      case 202:
        // View mode ids start at 200, so id 201 maps to ViewMode.ofIndex(1).
        setChannelMode(ViewMode.ofIndex(itemId - 200));
        item.setChecked(true);
        break;
      // sort options start at 100
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 105:
        // Example: id 103 gives SortOrder.fromIndex(3); the ids match those built by
        // SortOrder.buildMenu with base 100.
        setViewOrder(SortOrder.fromIndex(itemId - 100));
        item.setChecked(true);
        break;
      //show channel number
      case R.id.show_channelnumber:
        // The channel-number flag is the playlist's reminderSet; reversed is "show hidden".
        viewModel.toggleReminderSet();
        // The check mark is read back from the playlist after the toggle, and the rebuild makes
        // the fragments use the new flag.
        item.setChecked(isShowChannelNumber());
        refreshChannels();
        break;
      case R.id.show_normalizeicon:
        viewModel.toggleNotified();
        item.setChecked(isNormalizeIcon());
        refreshChannels();
        break;
      case R.id.reset_playlist:
        // Downloads the playlist again through the view model, then reloads it without another
        // download once that completes.
        viewModel.downloadPlaylist(this, new ActionCallback() {

          @Override
          public void onComplete() {
            loadPlaylist(false);
          }

          @Override
          public void onCancel() {
          }
        });
        break;
      case R.id.hidden_channels:
        // Toggles showing hidden channels and rebuilds, which also updates the subtitle's hidden
        // marker.
        viewModel.toggleReversed();
        item.setChecked(viewModel.isReversed());
        refreshChannels();
        break;
      case R.id.mode_order:
        startOrderMode();
        break;
      case R.id.checkurls_start:
        // Starts URL checks; the menu refresh swaps start for stop.
        viewModel.applyBatchUpdates();
        invalidateOptionsMenu();
        break;
      case R.id.checkurls_stop:
        viewModel.getBatchUpdater().stop();
        invalidateOptionsMenu();
        break;
      case R.id.mode_multiselect:
        enableMultiselect();
        break;
      case R.id.mode_hide_pc:
        // Gives the group names and their checked states for the dialog; null means no dialog is
        // shown.
        final Pair<String[], boolean[]> selectedGroups = viewModel.getSelectedChannels();
        if (selectedGroups != null) {
          // Verification is always requested here, since the protected categories are changing.
          ParentControl.verifyIfNeeded(this, true, new Notifier() {

            @Override
            public void onNotify() {
              DialogUtils.showMultiChoiceDialog(ActivityTouchPlaylistChannels.this,
                      getString(R.string.parentcontrol_categories_select), selectedGroups.first,
                      selectedGroups.second, new DialogUtils.MultiChoiceCallback() {
                        @Override
                        public void onItemsChosen(ArrayList<String> groups) {
                          if (groups != null) {
                            // A null result leaves the categories unchanged; the menu refresh
                            // updates the count in the item title.
                            viewModel.setSelectedChannels(groups);
                            invalidateOptionsMenu();
                          }
                        }

                        @Override
                        public void onCancel() {
                        }
                      });
            }
          });
        }
        break;
      // Exports only after storage permission; a request that is still pending exports from
      // onRequestPermissionsResult instead.
      case R.id.export:
        if (checkPermission(101)) {
          exportPlaylist();
        }
        break;
      // -1 jumps to the all-channels page, index 0 or 1 depending on the bookmarks page.
      case -1:
        viewPager.setCurrentItem(pagerAdapter.getGroupOffset(), true);
        break;
      case -2:
        // All group items share id -2, so the page is found by matching the item title against the
        // page titles.
        int index = pagerAdapter.indexOfTitle(item.getTitle().toString());
        if (index > -1) {
          viewPager.setCurrentItem(index, true);
        }
        break;
      default:
        break;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Rebuilds the dynamic parts of the menu each time it is shown: tab jumps, parental-control
   * count, check marks, view and sort submenus, column counts and the URL-check items.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem submenu = menu.findItem(R.id.action_tabs);
    boolean hasGroups = viewModel.hasGroups();
    if (hasGroups) {
      submenu.setVisible(true);
      Menu subMenu = submenu.getSubMenu();
      // Cleared first so repeated preparations do not add the group items twice.
      subMenu.clear();
      // The all-channels item uses id -1 and the same upper-cased title as its page.
      MenuItem allChannelsAction = subMenu
              .add(Menu.NONE, -1, Menu.NONE, getString(R.string.all_channels).toUpperCase());
      allChannelsAction.setIcon(R.drawable.ic_menu_tabs);
      Playlist playlist = ((Playlist) viewModel.getItemsHolder().getValue());
      // Each group gets id -2 and its raw title, which onOptionsItemSelected maps back with
      // indexOfTitle.
      for (String group : playlist.getGroups()) {
        MenuItem item = subMenu.add(Menu.NONE, -2, Menu.NONE, group);
        item.setIcon(R.drawable.ic_menu_tab);
      }
    } else {
      submenu.setVisible(false);
    }
    // options are only available when there is data
    boolean same = ((Playlist) viewModel.getItemsHolder().getValue()) != null && !((Playlist) viewModel.getItemsHolder().getValue()).isEmpty();
    // Hidden while the item list is null or empty.
    menu.findItem(R.id.action_option).setVisible(same);
    MenuItem parentControl = menu.findItem(R.id.mode_hide_pc);
    if (parentControl != null) {
      // Shown only when the full channel set has groups; a count above 0 is added to the title,
      // e.g. 3 gives the label followed by "(3)".
      if (viewModel.getAllChannels().hasGroups()) {
        parentControl.setVisible(true);
        Integer count = viewModel.getChannelCount();
        if (count > 0) {
          parentControl.setTitle(
                  getString(R.string.option_parentcontrol_categories).concat("(").concat(
                          count.toString()).concat(")"));
        }
      } else {
        parentControl.setVisible(false);
      }
    }
    // Check marks are read back from the view model and playlist, so they match after a toggle and
    // a recreation.
    menu.findItem(R.id.hidden_channels).setChecked(viewModel.isReversed());
    menu.findItem(R.id.show_channelnumber).setChecked(isShowChannelNumber());
    menu.findItem(R.id.show_normalizeicon).setChecked(isNormalizeIcon());

    MenuItem displayModeMenu = menu.findItem(R.id.viewmode);
    displayModeMenu.setIcon(DrawableLoader.Images.getDrawable(this, viewModel.getDisplaySettings().getIconRes()));
    // The view mode items get ids from 200 and the sort items from 100, matching the cases in
    // onOptionsItemSelected.
    ViewMode.buildMenu(this, displayModeMenu, 200, viewModel.getDisplaySettings());
    // set item sort in menu
    MenuItem viewOrderMenu = menu.findItem(R.id.vieworder);
    viewOrderMenu.setIcon(DrawableLoader.Images.getDrawable(this, viewModel.getFilterSettings().getIconId()));
    SortOrder.buildMenu(this, viewOrderMenu, 100, viewModel.getFilterSettings());

    int orientation = DeviceInfo.getOrientation(this);
    // The offered counts come from the view mode's column array; the checked one is the visible
    // fragment's count when there is one, else the display settings' default.
    int menuRes = viewModel.getDisplaySettings().getColumnArrayRes(orientation);
    int cols = getCurrentFragment() != null ?
            getCurrentFragment().getColumnCount(orientation) :
            viewModel.getDisplaySettings().getColumnCount(orientation);

    MenuItem colportit = menu.findItem(R.id.column_portraite);
    if (colportit != null) {
      // Only the submenu for the current orientation is shown; both use the same array of offered
      // counts.
      colportit.setVisible(orientation == Configuration.ORIENTATION_PORTRAIT);
      // Portrait counts use group 300 and landscape counts group 400, which onOptionsItemSelected
      // saves as column settings.
      SubMenuBuilder.populateNumericSubMenu(menuRes, colportit, 300, cols);
    }

    MenuItem collandt = menu.findItem(R.id.column_landscape);
    if (collandt != null) {
      collandt.setVisible(orientation == Configuration.ORIENTATION_LANDSCAPE);
      SubMenuBuilder.populateNumericSubMenu(menuRes, collandt, 400, cols);
    }

    // Exactly one of start and stop is visible, based on whether a batch check is running.
    boolean isRunning = viewModel.isBatchRunning();
    menu.findItem(R.id.checkurls_start).setVisible(!isRunning);
    menu.findItem(R.id.checkurls_stop).setVisible(isRunning);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Only the first grant result is checked: 100 downloads the playlist, 101 runs the export;
   * denials and other codes do nothing here.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] request) {
    super.onRequestPermissionsResult(requestCode, permissions, request);
    if (request.length > 0 && request[0] == PackageManager.PERMISSION_GRANTED) {
      switch (requestCode) {
      case 100:
        loadPlaylist(true);
        break;

      case 101:
        exportPlaylist();
        break;
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // super saves the fragment and view state and marks the saved state in BaseCastActivity.
    super.onSaveInstanceState(outState);
    // The page index and scroll position go to the view model, which outlives recreation, so
    // refreshChannels can reselect the page.
    savePosition();
  }

  /**
   * Get all filtered items on the current tab.
   *
   * @return Selected channels
   */
  public Playlist getSelectedChannels() {
    // Wraps the current page's listed items in a new Playlist, or returns null when no page
    // fragment is selected.
    RecyclerListFragment fragment = getCurrentFragment();
    return fragment != null ? new Playlist(fragment.getItems()) : null;
  }
}
