/*
 * Shows a TV grid of cards backed by one ArrayObjectAdapter and lets the D-pad drive three modes:
 * normal browsing, group selection of many items, and sorting by carrying one item across the
 * grid. Key events come from the host activity through a key listener that is registered between
 * onResume and onPause. Edge tests, built from the selected position and the column count, decide
 * whether a key swaps a carried item, wraps focus, or goes to the GridCallback. Mode changes swap
 * the item click listener and the title orb icons, and the return to normal mode restores the
 * saved title texts. Selection changes are posted to a handler rather than applied at once.
 */
package com.calrinor.iptv.ui.tv.fragments;

import androidx.core.graphics.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.views.TitleViewTvBase;
import com.calrinor.iptv.utils.ToastExtended;
import com.calrinor.iptv.widgets.ExtendedProgressView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.OnItemViewSelectedListener;

import app.display.ColumnMode;
import app.display.UrlCheckStatus;

import app.util2.StringUtils;
import utils.ReflectionHelper;

import app.urlcheck.KeyDispatcher;
import app.urlcheck.ArgsRunnable;

import androidx.work.WorkManager;

import app.common.ThemeUtils;
import app.model.PlaylistChannel;
import app.sync.model.SyncEntity;
import app.tv.actions.ActionHandler;
import app.ui.presenters.NumRowsPresenter;
import app.ui.presenters.PresenterSelector;
import androidx.leanback.app.VerticalGridSupportFragment;
import app.display.DrawableLoader;

import com.calrinor.iptv.ui.tv.activities.MainCallbacks;

public class FragmentTvVerticalGrid extends VerticalGridSupportFragment implements KeyDispatcher.KeyListener
{
    /**
     * Upper bound on both the old and the new list size for which setItemsDiff computes a diff; at
     * or above it the adapter content is replaced without one.
     */
    final static int MAX_DIF_SIZE = 200;

    // modes of use
    static final int MODE_USE_NORMAL = 1;
    static final int MODE_USE_GROUP = 2;
    static final int MODE_USE_SORTING = 3;

    public ArrayObjectAdapter mAdapter;
    public PresenterSelector mCardPresenterSelector;
    private OnItemViewClickedListener mNormalOnItemViewClickedListener;
    private VerticalGridPresenter.ViewHolder mGridViewHolder = null;
    private NumRowsPresenter mVerticalGridPresenter;
    private TextView mBadgeTextView;
    /**
     * Holds the items picked in group mode, or the single carried item in sort mode;
     * refreshAdapter is called after each bulk change so the cards bind again.
     */
    private HashSet mSelectedItems;
    private GridCallback mCallback;
    private int mModeUse;
    private String mChapter;
    private String mSubtitle;
    private String mTitle;
    private boolean mShowOptions;
    /**
     * Adapter index of the item being carried in sort mode, or -1 while nothing is picked up;
     * swapRequest moves it along with the item.
     */
    private int mSelectedOrderPosition;
    private ExtendedProgressView mExtendedProgressView;

    Handler mHandler = new Handler();

    /**
     * Used by setItemsDiff to match old and new items by SyncEntity id. Contents never compare
     * equal, so every matched item is still rebound, but the adapter can report moves and inserts
     * per item instead of one full change.
     */
    DiffCallback mDiffCallback = new DiffCallback() {

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            // An item of another type makes the cast throw; the exception is printed and the pair
            // is treated as different items.
            try {
                if (((SyncEntity) oldItem).getId() == ((SyncEntity) newItem).getId()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    public boolean isNormalModeUse() {
        return mModeUse == MODE_USE_NORMAL;
    }

    public boolean isSortModeUse() {
        return mModeUse == MODE_USE_SORTING;
    }

    /**
     * True only after an item has been picked up in sort mode; the key handler uses it to stop the
     * carried item at the top and bottom edges.
     */
    public boolean isSortModeUseDetected() {
        return mModeUse == MODE_USE_SORTING && mSelectedOrderPosition > -1;
    }

    public boolean isGroupModeUse() {
        return mModeUse == MODE_USE_GROUP;
    }

    /**
     * Installed by setModeUse in group and sort modes in place of the normal click listener; the
     * callback's canSelect decides which items react at all.
     */
    private OnItemViewClickedListener mModeOnItemViewClickedListener = new OnItemViewClickedListener() {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder row, Row rowData) {
            if (mCallback.canSelect(item)) {
                switch (mModeUse) {
                    case MODE_USE_SORTING:
                        // Sort mode toggles: the first click picks up the focused item and records
                        // its index, and the second click drops it and empties the set.
                        if (mSelectedOrderPosition > -1) {
                            mSelectedOrderPosition = -1;
                            mSelectedItems.clear();
                        } else {
                            mSelectedOrderPosition = getSelectedPosition();
                            mSelectedItems.add(item);
                        }
                        break;

                    case MODE_USE_GROUP:
                        if (!hasSelectedItem(item)) {
                            addSelectedItem(item);
                        } else {
                            removeSelectedItem(item);
                        }
                        showStateGroupMode();
                        break;
                }

                // Rebinds just the card at the selected position so that its picked state is
                // redrawn.
                getArrayAdapter().notifyItemRangeChanged(getSelectedPosition(), 1);
            }
        }
    };

    /**
     * Implemented by the host to act on edge keys, orb clicks and mode exits; canSelect filters
     * which items the mode click listener accepts.
     */
    public interface GridCallback {
        void onRightEdge();
        void onLeftEdge();
        void onBack();
        void onSearch();
        void onRefresh();
        void onOptions();
        void onConfirm();
        boolean canSelect(Object item);
    }

    /**
     * The holder is cached once found, until the view is destroyed. Until the base fragment has
     * created it, every lookup stays null and getSelectedPosition returns -1.
     */
    private void detectGridViewHolder() {
        if (mGridViewHolder == null) {
            // the grid view holder is private in the base fragment
            mGridViewHolder = (VerticalGridPresenter.ViewHolder) ReflectionHelper.getField(this, VerticalGridSupportFragment.class, "mGridViewHolder");
        }
    }

    /**
     * True when the focused item is in the first column, e.g. positions 0, 4 and 8 with 4 columns;
     * a focused orb, an empty grid, or an unknown position or column count gives false.
     */
    public boolean isLeftSide() {
        boolean result = false;
        int currentSeclectedPosition = getSelectedPosition();
        if (mAdapter.size() > 0 && !isOrbFocused() && currentSeclectedPosition > -1 && getColumns() > -1) {
            if (currentSeclectedPosition % getColumns() == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True in the last column or on the last item, so a short final row also counts. With 4
     * columns and 10 items, position 7 (7 % 4 == 3) and position 9 (the last item) both return
     * true.
     */
    public boolean isRightSide() {
        int currentSeclectedPosition = getSelectedPosition();
        int columns = getColumns();
        if (!isOrbFocused() && ((currentSeclectedPosition > -1
                        && columns > -1
                        && (currentSeclectedPosition % columns) == columns - 1)
                || (mAdapter.size() > 0
                        && currentSeclectedPosition == mAdapter.size() - 1))) {

            return true;
        }
        return false;
    }

    /**
     * True in the first row, where the position is below the column count; with 4 columns,
     * positions 0 to 3 form the upper edge.
     */
    public boolean isUpSide() {
        boolean result = false;
        int currentSeclectedPosition = getSelectedPosition();
        int columns = getColumns();
        if (!isOrbFocused() && currentSeclectedPosition > -1 && columns > -1
                && mAdapter != null) {

            if (currentSeclectedPosition < columns) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when no item exists directly below. With 10 items and 4 columns, positions 6 to 9
     * qualify, because 6 + 4 and 7 + 4 are past the end.
     */
    public boolean isDownSide() {
        boolean result = false;
        int currentSeclectedPosition = getSelectedPosition();
        int columns = getColumns();
        if (!isOrbFocused() && currentSeclectedPosition > -1 && columns > -1
                && mAdapter != null) {

            if (currentSeclectedPosition >= mAdapter.size() - columns) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Every edge test returns false while any title orb has focus, so no edge callback fires from
     * the title area.
     */
    public boolean isOrbFocused() {
        TitleViewTvBase titleViewTvBase = getTitleViewTvBase();
        if (titleViewTvBase != null) {
            return titleViewTvBase.hasAnyOrbFocus();
        }
        return false;
    }

    public WorkManager getWorkManager() {
        return BaseApplication.getWorkManager();
    }

    /**
     * The normal-mode orbs are search, refresh and options, matching the normal branch for each
     * orb in the click listener set in onViewCreated.
     */
    private void initNormalModeUse() {
        mModeUse = MODE_USE_NORMAL;
        getTitleViewTvBase().setOrbIcons(R.drawable.tv_orb_search, R.drawable.tv_orb_refresh, R.drawable.tv_orb_option);
    }

    public HashSet getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * Returns a new list on each call, so callers can iterate while the set changes; the result is
     * null before onCreate has created the set.
     */
    public List getListSelectedItems() {
        return mSelectedItems != null ? new ArrayList(mSelectedItems) : null;
    }

    public void addSelectedItem(Object item) {
        mSelectedItems.add(item);
    }

    public void removeSelectedItem(Object item) {
        mSelectedItems.remove(item);
    }

    public boolean hasSelectedItem(Object item) {
        return mSelectedItems.contains(item);
    }

    /**
     * Adds every adapter item of the given class and keeps earlier picks, then rebinds all cards
     * and updates the counters in the title and badge.
     */
    public void selectAll(Class cast) {
        for (int i = 0; i < mAdapter.size(); i++) {
            if (cast.isInstance(mAdapter.get(i))) {
                mSelectedItems.add(mAdapter.get(i));
            }
        }

        refreshAdapter();
        showStateGroupMode();
    }

    public boolean hasContentItem(Class cast) {
        if (mAdapter.size() > 0) {
            for (int i = 0; i < mAdapter.size(); i++) {
                if (cast.isInstance(mAdapter.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every item from the first instance of the class to the end is counted, whatever its type.
     * With 10 items and the first match at index 3 the result is 7; with no match it is 0.
     */
    public int getContentSize(Class cast) {
        int contentOccuranceSize = mAdapter.size();
        int x = contentOccuranceSize;
        for (int i = 0; i < mAdapter.size(); i++) {
            if (cast.isInstance(mAdapter.get(i))) {
                x = i;
                break;
            }
        }
        return contentOccuranceSize - x;
    }

    /**
     * Drops leading items until the head is an instance of the class, so a list with no such item
     * ends up empty; items after the first match are kept whatever their type.
     */
    public void clearFirstItems(Class cast) {
        while (mAdapter.size() > 0 && !cast.isInstance(mAdapter.get(0))) {
            mAdapter.removeItems(0, 1);
            mAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }

    public void unselectAll() {
        mSelectedItems.clear();

        refreshAdapter();
        showStateGroupMode();
    }

    /**
     * Picked items are dropped whatever their class, while unpicked items are added only if they
     * are instances of the class.
     */
    public void inverseSelected(Class cast) {
        for (int i = 0; i < mAdapter.size(); i++) {
            Object item = mAdapter.get(i);
            if (mSelectedItems.contains(item)) {
                mSelectedItems.remove(mAdapter.get(i));
            } else if (cast.isInstance(mAdapter.get(i))) {
                mSelectedItems.add(mAdapter.get(i));
            }
        }

        refreshAdapter();
        showStateGroupMode();
    }

    /**
     * Picks each PlaylistChannel whose state equals the given status; other item types and earlier
     * picks are left as they are.
     */
    public void selectUrlChecked(UrlCheckStatus status) {
        for (int i = 0; i < mAdapter.size(); i++) {
            if (mAdapter.get(i) instanceof PlaylistChannel) {
                PlaylistChannel item = (PlaylistChannel) mAdapter.get(i);
                if (item.state == status) {
                    mSelectedItems.add(item);
                }
            }
        }

        refreshAdapter();
        showStateGroupMode();
    }

    /**
     * Rebinds every card; it is used after bulk selection changes because any card may have
     * changed state.
     */
    public void refreshAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
        }
    }

    public void refreshItem(Object item) {
        if (mAdapter != null) {
            int position = mAdapter.indexOf(item);
            if (position > -1) {
                mAdapter.notifyArrayItemRangeChanged(position, 1);
            }
        }
    }

    /**
     * Returns false when there is no adapter or when the adapter does not hold the item.
     */
    public boolean removeItem(Object item) {
        if (mAdapter != null) {
            return mAdapter.remove(item);
        }
        return false;
    }

    /**
     * Does nothing when the mode is unchanged, so the warning toasts and listener swaps run only
     * on a real switch. Leaving group or sort mode shows that mode's disable warning before the
     * new mode is set up.
     */
    private void setModeUse(int modeUse) {
        if (mModeUse != modeUse) {
            if (mModeUse == MODE_USE_GROUP) {
                ToastExtended.showWarning(getActivity(), R.string.option_groupoperationmode_disable);
            } else if (mModeUse == MODE_USE_SORTING) {
                ToastExtended.showWarning(getActivity(), R.string.tv_usersortmode_disable);
            }

            mModeUse = modeUse;
            switch (mModeUse) {
                // Normal mode restores the saved options flag, texts and click listener, which the
                // group and sort branches stored before replacing them.
                case MODE_USE_NORMAL:
                    initNormalModeUse();
                    setOrbOptions(mShowOptions);
                    setTitle(mTitle);
                    setBadge(mTitle);
                    setSubtitle(mSubtitle);
                    setChapter(mChapter);
                    setOnItemViewClickedListener(mNormalOnItemViewClickedListener);
                    break;

                case MODE_USE_GROUP:
                    getTitleViewTvBase().setSubtitle(getString(R.string.option_groupoperationmode));
                    showStateGroupMode();
                    getTitleViewTvBase().setOrbIcons(R.drawable.tv_orb_back, R.drawable.tv_orb_option, null);
                    // The current listener must be saved before it is replaced; otherwise the
                    // return to normal mode could not restore it.
                    mNormalOnItemViewClickedListener = getOnItemViewClickedListener();
                    setOnItemViewClickedListener(mModeOnItemViewClickedListener);
                    break;

                case MODE_USE_SORTING:
                    // Each entry into sort mode starts with nothing picked up.
                    mSelectedOrderPosition = -1;
                    getTitleViewTvBase().setSubtitle(getString(R.string.tv_usersortmode));
                    getTitleViewTvBase().setChapter(getString(R.string.tv_usersortmode_description));
                    setBadge(getString(R.string.tv_usersortmode));
                    mNormalOnItemViewClickedListener = getOnItemViewClickedListener();
                    getTitleViewTvBase().setOrbIcons(R.drawable.tv_orb_back, R.drawable.tv_orb_ok, null);
                    setOnItemViewClickedListener(mModeOnItemViewClickedListener);
                    break;
            }
        }
    }

    /**
     * The selection is emptied after the mode switch, and all cards are rebound against the empty
     * set.
     */
    public void setNormalModeUse() {
        setModeUse(MODE_USE_NORMAL);
        mSelectedItems.clear();
        refreshAdapter();
    }

    /**
     * Refuses to enter the mode when no item of the class is shown, warning instead and returning
     * false; setGroupModeUse(Class) follows the same rule.
     */
    public boolean setSortModeUse(Class cast) {
        if (hasContentItem(cast)) {
            setSortModeUse();
            return true;
        } else {
            ToastExtended.showWarning(getActivity(), R.string.tv_emptyitems);
        }
        return false;
    }

    public boolean setGroupModeUse(Class cast) {
        if (hasContentItem(cast)) {
            setGroupModeUse();
            return true;
        } else {
            ToastExtended.showWarning(getActivity(), R.string.tv_emptyitems);
        }
        return false;
    }

    public void setGroupModeUse() {
        setModeUse(MODE_USE_GROUP);
        ToastExtended.showWarning(getActivity(), R.string.option_groupoperationmode_enable);
    }

    public void setSortModeUse() {
        setModeUse(MODE_USE_SORTING);
        ToastExtended.showWarning(getActivity(), R.string.tv_usersortmode_enable);
    }

    public int getModeUse() {
        return mModeUse;
    }

    /**
     * Swaps the items at x and y only in sort mode with an item picked up and with both indexes
     * valid and distinct. It then rebinds both cards and moves the carried position to y. For
     * example, carrying at 5 and pressing right swaps 5 and 6 and records 6. In any other case it
     * returns false and the list is untouched.
     */
    public boolean swapRequest(int x, int y) {
        boolean result = false;
        // Stable ids are switched off on every call, even when no swap follows.
        mAdapter.setHasStableIds(false);
        if (getModeUse() == MODE_USE_SORTING
                && inRangeAdapter(x)
                && inRangeAdapter(y) && mSelectedOrderPosition > -1 && x != y) {
            Object systemCopyRemoved = mAdapter.get(x);
            Object originalRemoved = mAdapter.get(y);
            mAdapter.replace(y, systemCopyRemoved);
            mAdapter.replace(x, originalRemoved);
            mAdapter.notifyArrayItemRangeChanged(x, 1);
            mAdapter.notifyArrayItemRangeChanged(y, 1);
            mSelectedOrderPosition = y;

            result = true;
        }

        return result;
    }

    public boolean inRangeAdapter(int position) {
        return mAdapter != null && position > -1 && position < mAdapter.size();
    }

    /**
     * Writes "Selected: N items" into the chapter, using the plural form for the count. The badge
     * joins the mode name with the count only when something is picked.
     */
    private void showStateGroupMode() {
        String localizedItems = String.format(getActivity().getResources().getQuantityString(R.plurals.items, mSelectedItems.size(), mSelectedItems.size()));
        String finalText =
                getString(R.string.selected)
                        .concat(": ").concat(localizedItems);

        getTitleViewTvBase().setChapter(
                finalText
        );

        if (mSelectedItems.size() > 0) {
            setBadge(StringUtils.join(
                    " \u2022 ",
                    getString(R.string.option_groupoperationmode),
                    localizedItems));
        } else {
            setBadge(getString(R.string.option_groupoperationmode));
        }
    }

    /**
     * Returns -1 until the base fragment has built its grid view holder.
     */
    public int getSelectedPosition() {
        detectGridViewHolder();
        if (mGridViewHolder != null) {
            return mGridViewHolder.getGridView().getSelectedPosition();
        }
        return -1;
    }

    /**
     * Returns null when nothing is focused or when the index is past the end of the adapter.
     */
    public Object getSelectedItem() {
        int selectedPosition = getSelectedPosition();
        return selectedPosition > -1
                && selectedPosition < mAdapter.size()
                ? mAdapter.get(selectedPosition)
                : null;
    }

    @Override
    public boolean isKeyEventsVisible() {
        return true;
    }

    /**
     * Handles only key-down actions; returning true consumes the key, and false leaves it
     * unconsumed. Swaps are requested on inner moves in every mode, but they only take effect in
     * sort mode with an item picked up.
     */
    @Override
    public boolean onKeyEventsKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int currentPosition = getSelectedPosition();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Outside normal mode, back is consumed and passed to the callback; in normal
                    // mode it is left unconsumed.
                    if (!isNormalModeUse()) {
                        mCallback.onBack();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // In group or sort mode at the left edge neither branch runs, so the key is
                    // not consumed.
                    if (isLeftSide() && isNormalModeUse()) {
                        mCallback.onLeftEdge();
                        return true;
                    } else if (!isLeftSide()){
                        swapRequest(currentPosition, currentPosition - 1);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // At the right edge in sort mode the key is left unconsumed and the callback
                    // is not called; in the other modes the right edge goes to onRightEdge.
                    if (isRightSide() && isSortModeUse()) {
                        return false;
                    } else if (!isRightSide()){
                        swapRequest(currentPosition, currentPosition + 1);
                    } else {
                        mCallback.onRightEdge();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // A carried item stops at the bottom edge; the key is consumed so the item
                    // goes no further down.
                    if (isDownSide() && isSortModeUseDetected()) {
                        return true;
                    } else if (!isDownSide()){
                        swapRequest(currentPosition, currentPosition + getColumns());
                    } else {
                        // In other cases the bottom edge wraps to the first row in the same
                        // column, e.g. position 9 with 4 columns selects 1. The posted runnable
                        // updates the title for the new row as well.
                        setSelectedPosition(currentPosition % getColumns(), true);
                        showOrHideTitleView();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // A carried item cannot move above the top row; the key is consumed.
                    if (isUpSide() && isSortModeUseDetected()) {
                        return true;
                    } else if (!isUpSide()){
                        swapRequest(currentPosition, currentPosition - getColumns());
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Returns a new callback on each call. It reacts only to an OK result for request code 777
     * that carries data, finds the channel by its channel_sid extra, and focuses it with the title
     * shown. An id not found in the adapter leaves focus unchanged.
     */
    public MainCallbacks.ActivityCallback getActivityBaseCallback() {
        return new MainCallbacks.ActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && requestCode == 777 && data != null) {
                    long selectedSid = data.getLongExtra("channel_sid", -1L);
                    int position = PlaylistChannel.indexOf(mAdapter, selectedSid);
                    if (position > -1) {
                        showTitle(true);
                        setSelectedPosition(position);
                    }
                }
            }
        };
    }

    public ArrayObjectAdapter getArrayAdapter() {
        return mAdapter;
    }

    public ObjectAdapter getAdapter() {
        return getArrayAdapter();
    }

    /**
     * Returns -1 before setupRowAdapter has created the presenter, and the edge tests treat that
     * value as unknown.
     */
    public int getColumns() {
        return mVerticalGridPresenter != null ? mVerticalGridPresenter.getNumberOfColumns() : -1;
    }

    /**
     * The title view is cast to the custom type; setTitle and the other setters check the result
     * for null before using it.
     */
    public TitleViewTvBase getTitleViewTvBase() {
        View titleView = getTitleView();
        return (TitleViewTvBase) titleView;
    }

    /**
     * The title is shown only while focus is in the first row.
     */
    private void showOrHideTitleView() {
        showTitle(getSelectedPosition() < getColumns());
    }

    /**
     * The badge moves opposite to the title: it fades out and slides 120 px down while the title
     * shows, and comes back when the title hides.
     */
    @Override
    public void showTitle(boolean show) {
        super.showTitle(show);
        mBadgeTextView
                .animate()
                .alpha(show ? 0 : 1)
                .translationY(show ? 120 : 0)
                .start();
    }

    /**
     * The host activity is cast without a check, so this fragment must be hosted by an activity
     * that implements MainCallbacks.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainCallbacks callback = (MainCallbacks) getActivity();
        callback.onChildFragmentStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        MainCallbacks callback = (MainCallbacks) getActivity();
        callback.onChildFragmentStopped();
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainCallbacks) {
            ((MainCallbacks) activity).removeKeyListener(this);
        }
    }

    /**
     * Key events are received only while the fragment is resumed; this is paired with the removal
     * in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainCallbacks) {
            ((MainCallbacks) activity).addKeyListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the cached holder makes the next lookup find the holder of the new view instead
        // of the destroyed one.
        super.onDestroyView();
        mGridViewHolder = null;
    }

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_titleview_base_include, parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The selection set and adapter are created here, before any view exists, so the selection
        // helpers and setItems can be used right after creation.
        super.onCreate(savedInstanceState);
        mSelectedItems = new HashSet<>();
        mShowOptions = true;
        setupRowAdapter();
        setOnItemViewClickedListener(new ActionHandler(this));
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder row, Row rowData) {
                // scroll progress by rows
                int progress = (int) ((float) (getSelectedPosition() / getColumns())
                        / Math.max(1, mAdapter.size() / getColumns())
                        * 100.0F);
                // Progress is the focused row divided by the row count: with 4 columns and 40
                // items, position 21 is row 5 of 10, giving 50. Integer division drops partial
                // rows, and Math.max keeps the divisor at 1 or more when there are fewer items
                // than columns.
                mExtendedProgressView.setProgress(progress);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds the badge overlay on top of the base layout, and a vertical progress bar pinned to
        // the right inside the browse_dummy container, tinted with the theme color.
        ViewGroup result = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater li = LayoutInflater.from(getContext());
        View v = li.inflate(R.layout.tv_grid_verticalbadge, null);
        mBadgeTextView = v.findViewById(R.id.badge);
        mBadgeTextView.setText(getTitleViewTvBase().getTitle());
        result.addView(v);
        Context activity = getActivity();
        mExtendedProgressView = new ExtendedProgressView(activity);
        mExtendedProgressView.setVertical(true);
        mExtendedProgressView.setRotation(180f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.tv_base_margin_15x), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        mExtendedProgressView.setLayoutParams(layoutParams);
        int color = ThemeUtils.getAttrColor(activity, R.attr.colorTvCardProgress, R.color.white);
        // The stroke uses the same color with an alpha of 50 out of 255.
        int stroke = ColorUtils.setAlphaComponent(color, 50);
        mExtendedProgressView.setColors(color, stroke);
        mExtendedProgressView.setAlpha(0.5f);
        ViewGroup dummy = (ViewGroup) result.findViewById(R.id.browse_dummy);
        dummy.addView(mExtendedProgressView);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run after super, which creates the title view through onInflateTitleView.
        TitleViewTvBase titleView = (TitleViewTvBase) getTitleView();
        titleView.setCallback(new TitleViewTvBase.Callback() {
            @Override
            public void onUpFromOrb() {
                // Moving up from an orb selects the first item of the last row: 10 items in 4
                // columns give 10 - 2 = 8.
                setSelectedPosition(mAdapter.size() - (mAdapter.size() % getColumns()));
            }
        });

        titleView.setOnOrbClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each orb's action depends on the mode and matches the icons set by
                // initNormalModeUse and setModeUse; the third orb acts only in normal mode.
                switch (view.getId()) {
                    case R.id.orb1:
                        switch (getModeUse()) {
                            case MODE_USE_NORMAL:
                                mCallback.onSearch();
                                break;
                            case MODE_USE_SORTING:
                            case MODE_USE_GROUP:
                                mCallback.onBack();
                                break;
                        }
                        break;

                    case R.id.orb2:
                        switch (getModeUse()) {
                            case MODE_USE_NORMAL:
                                mCallback.onRefresh();
                                break;
                            case MODE_USE_GROUP:
                                mCallback.onOptions();
                                break;
                            case MODE_USE_SORTING:
                                mCallback.onConfirm();
                                break;
                        }
                        break;

                    case R.id.orb3:
                        switch (getModeUse()) {
                            case MODE_USE_NORMAL:
                                mCallback.onOptions();
                                break;
                        }
                        break;
                }
            }
        });
        initNormalModeUse();
        setBadgeDrawable(DrawableLoader.Images.getDrawable(getActivity(), BaseApplication.getLogoRes()));
    }

    public void setItems(List items) {
        setItems(items, false);
    }

    /**
     * The index is kept, not the item: after the new list is set the same position is selected
     * again, posted so that it runs after the adapter update.
     */
    public void setItems(List items, boolean restorePosition) {
        if (mAdapter != null && items != null) {
            int selectedPosition = getSelectedPosition();
            mAdapter.setItems(items, null);
            if (restorePosition && selectedPosition > -1) {
                setSelectedPosition(selectedPosition);
            }
        }
    }

    public void setSelectedPosition(int position) {
        setSelectedPosition(position, false);
    }

    ArgsRunnable mRunnablePosition = new ArgsRunnable() {
        @Override
        public void run() {
            int positionArg = (int) getArgs()[0];
            setSelectedPositionInternal(positionArg);
            showOrHideTitleView();
        }
    };

    /**
     * Negative positions are ignored. One runnable is shared, so a call made while an earlier one
     * is still pending overwrites its argument, and every queued run uses the latest position.
     */
    public void setSelectedPosition(int position, boolean delayed) {
        if (position > -1) {
            mRunnablePosition.setArgs(position);
            if (delayed) {
                mHandler.postDelayed(mRunnablePosition, 200);
            } else {
                mHandler.post(mRunnablePosition);
            }
        }
    }

    /**
     * Uses only the cached holder, so nothing happens until getSelectedPosition or a column setter
     * has looked it up. The recycled view pool is cleared before the position is selected.
     */
    public void setSelectedPositionInternal(int position) {
        if (mGridViewHolder != null && mGridViewHolder.getGridView().getAdapter() != null) {
            mGridViewHolder.getGridView().getRecycledViewPool().clear();
            mGridViewHolder.getGridView().setSelectedPosition(position);
        }
    }

    /**
     * Starts the entrance transition 600 ms later on the fragment's handler.
     */
    public void startEntranceTransitionDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startEntranceTransition();
            }
        }, 600);
    }

    /**
     * The flag is stored so that the return to normal mode can restore the third orb.
     */
    public void setOrbOptions(boolean show) {
        mShowOptions = show;
        TitleViewTvBase titleView = getTitleViewTvBase();
        if (titleView != null) {
            titleView.setThirdOrbVisible(mShowOptions);
        }
    }

    public void setBadge(String badge) {
        if (mBadgeTextView != null) {
            mBadgeTextView.setText(badge);
        }
    }

    /**
     * Sets the badge to the chapter and the title joined by a bullet.
     */
    public void setChapterWithBadge() {
        setBadge(
                StringUtils.join(" \u2022 ", getTitleViewTvBase().getChapter(), getTitleViewTvBase().getTitle().toString())
        );
    }

    public void setChapter(String chapter) {
        mChapter = chapter;
        final TitleViewTvBase titleView = getTitleViewTvBase();
        if (titleView != null) {
            titleView.setChapter(mChapter);
        }
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
        final TitleViewTvBase titleView = getTitleViewTvBase();
        if (titleView != null) {
            titleView.setSubtitle(mSubtitle);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        final TitleViewTvBase titleView = getTitleViewTvBase();
        if (titleView != null) {
            titleView.setTitle(mTitle);
        }
        setBadge(mTitle);
    }

    /**
     * A diff is used only when both lists are below MAX_DIF_SIZE: 150 old and 250 new items skip
     * the diff and replace the content at once.
     */
    public void setItemsDiff(List items) {
        if (mAdapter != null && items != null) {
            mAdapter.setItems(items, mAdapter.size() < MAX_DIF_SIZE && items.size() < MAX_DIF_SIZE ? mDiffCallback : null);
        }
    }

    /**
     * Must run before items are set; the presenter selector is built with this fragment.
     */
    public void setupRowAdapter() {
        mVerticalGridPresenter = new NumRowsPresenter();
        setGridPresenter(mVerticalGridPresenter);
        mCardPresenterSelector = new PresenterSelector(this);
        mAdapter = new ArrayObjectAdapter(mCardPresenterSelector);
        setAdapter(mAdapter);
    }

    public void setCallback(GridCallback callback) {
        mCallback = callback;
    }

    public void setColumns(ColumnMode columnMode) {
        setColumns(columnMode.getColumnCount());
    }

    /**
     * Unlike setColumns, it also applies the column width from the mode, and it updates the live
     * grid before the presenter.
     */
    public void changeColumn(ColumnMode columnMode) {
        int columns = columnMode.getColumnCount();
        int columnWidth = columnMode.getWidthPx(getActivity());
        detectGridViewHolder();
        if (mGridViewHolder != null) {
            mGridViewHolder.getGridView().setNumColumns(columns);
            mGridViewHolder.getGridView().setColumnWidth(columnWidth);
        }

        if (mVerticalGridPresenter != null) {
            mVerticalGridPresenter.setNumberOfColumns(columns);
        }
    }

    /**
     * Updates the presenter, which is what getColumns reads, and also updates the live grid once
     * its holder has been found.
     */
    public void setColumns(int columns) {
        if (mVerticalGridPresenter != null) {
            mVerticalGridPresenter.setNumberOfColumns(columns);
        }

        detectGridViewHolder();
        if (mGridViewHolder != null) {
            mGridViewHolder.getGridView().setNumColumns(columns);
        }
    }

}
