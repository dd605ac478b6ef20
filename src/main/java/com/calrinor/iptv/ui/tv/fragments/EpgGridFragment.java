/*
 * Shows program records in a four-column grid fed by a PlaylistPresenter, whose LiveData item list
 * gets a menu card prepended on every update. Three activity-result launchers route results to
 * different places: option choices go to applyAction, card dialog results go to showEditDialog,
 * and dashboard-modify results trigger a reload. Sort mode is driven by the grid callbacks:
 * onConfirm saves the adapter's order as indexes and reloads, while onBack drops the reorder by
 * reloading. The model is created in onCreate, which the fragment lifecycle runs before
 * onViewCreated. onViewCreated uses that model to attach observers for items, check results, the
 * refresh registry and work tagged "EpgParseWork", then starts the first load.
 */
package com.calrinor.iptv.ui.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Observer;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.List;

import app.tv.actions.ActionHandler;
import app.tv.actions.ActionHandler.Callback;
import app.callback2.SimpleCallback;
import app.menu.FavoritePresenter;
import app.common.TvActivityContracts.CardObjectContract1003;
import app.common.TvActivityContracts.ModifyDashboardContract201;
import app.common.TvActivityContracts.OptionsContract103;
import app.common.TvActivityContracts.TvActivityResult;
import app.model.PlaylistChannel;
import app.model.ProgramRecord;
import app.model.ReminderProgram;
import app.settings2.MenuItem2;
import app.settings2.MenuItem2.MenuAction;
import app.options.EpgActionsFragment;
import app.refresh.RefreshMap;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.defaults.LoadState;
import app.display.UrlCheckStatus;
import app.urlcheck.UrlCheckQueue.CheckListener;
import app.urlcheck.UrlCheckQueue.CheckResult;
import app.util2.StringUtils;
import app.bookmarks.PlaylistPresenter;

/**
 * EpgGridFragment: shows EPG listings in a vertical grid.
 * Supports search, sort mode edit and EPG parsing status indication.
 */
public class EpgGridFragment extends FragmentTvVerticalGrid 
		implements FragmentTvVerticalGrid.GridCallback  {
    /**
     * Receives the options screen's choice, which onOptions requests with a null input, and passes
     * it to applyAction.
     */
    public ActivityResultLauncher actionLauncher = registerForActivityResult(
        new OptionsContract103(), new ActivityResultCallback<TvActivityResult>() {
            @Override public void onActivityResult(TvActivityResult result) {
            	applyAction(result);
            }});
    /**
     * Handed to the card presenter selector in onCreate, so cards can open this dialog; the result
     * applies to whichever grid item is selected.
     */
    public ActivityResultLauncher dialogLauncher = registerForActivityResult( 
		new CardObjectContract1003(), new ActivityResultCallback<TvActivityResult>() { 
		    @Override public void onActivityResult(TvActivityResult result) {
		    	showEditDialog(result);
		    }});
    
    public ActivityResultLauncher refreshLauncher = registerForActivityResult( 
		new ModifyDashboardContract201(), new ActivityResultCallback<TvActivityResult>() { 
		    @Override public void onActivityResult(TvActivityResult result) {
				// A longValue of -1 is the one result that leaves the grid as it is; any other
				// non-null result reloads the items.
				if (result != null && result.longValue != -1L)
					model.reloadItems();
		    }});
    
    /**
     * Taken from the selector's ReminderProgram slot and bound to the current selection, so cards
     * can reflect selected items.
     */
    public FavoritePresenter presenter;
    public PlaylistPresenter model;

    public static EpgGridFragment newInstance() {
        return new EpgGridFragment();
    }
    
    public void updateSubtitle(LoadState state) {
    	Context context = getActivity();
    	String subtitle;
        switch(state) {
        case loading:
           	subtitle = getActivity().getString(R.string.loading);
        	break;
        case ready:
        	// An empty query shows the "all records" label; otherwise the query is shown with a
        	// hash prefix, e.g. "news" becomes "#news".
        	subtitle = TextUtils.isEmpty(model.getQuery()) ? 
        			 getString(R.string.menu_show_allrecords) : "#"+model.getQuery();
            // The leading menu card is not counted.
            int count = ((List) model.getItems().getValue()).size() - 1;
            // The items observer inserts the menu card into the same list that getValue returns.
            // So three programs make four entries, count 3, and a subtitle like "#news, 3 items".
            subtitle += ", " + String.format(context.getResources().
            		getQuantityString(R.plurals.items, count, count));
            break;
        default: 
        	subtitle = "";
        }
        
        setSubtitle(StringUtils.toDisplayText(subtitle));
    }
    
    @Override // GridCallback implementation.
    public void onConfirm() {
        // The reordered adapter list is saved only in sort mode, but normal mode is restored in
        // every case.
        if (isSortModeUse()) {
            RefreshRegistry.post(RefreshTarget.refreshDashboard);
        	// Indexes are written from the adapter's current order before reloadItems fetches
        	// fresh items, so the saved order is what the reload reads.
        	model.updateIndexes(mAdapter.unmodifiableList());
        	model.reloadItems();
        }
        
        setNormalModeUse();
    }

    @Override // GridCallback implementation.
	public void onLeftEdge() {}

	@Override // GridCallback implementation.
	public void onRightEdge() {
		onOptions();
	}

	@Override
	public void onBack() {
		// Leaving sort mode with back discards the on-screen reorder by reloading the stored
		// order.
		if (isSortModeUse())
			model.reloadItems();
		
        setNormalModeUse();
	}
	
	@Override
	public void onSearch() {
		ActivityTvSearch.startSearch(this);
	}

	@Override // GridCallback implementation.
	public boolean canSelect(Object item) {
        // Only program cards can be selected, which keeps the leading menu card out of selections.
        return item instanceof ProgramRecord;
    }
	
	@Override // GridCallback implementation.
	public void onOptions() {
		actionLauncher.launch(null);
	}

	@Override // GridCallback implementation.
	public void onRefresh() {
	}

	/**
	 * Acts only when the selected item is a program record. Both completion callbacks reload, so
	 * the grid reflects whatever the EPG action changed.
	 */
	private void showEditDialog(TvActivityResult result) {
        Object item = getSelectedItem();
        if (item != null && item instanceof ProgramRecord) {
            ProgramRecord program = (ProgramRecord) item;
            EpgActionsFragment.handleEpgAction(getActivity(), result, 
            		program, true, new SimpleCallback() {
	                    @Override public void onEvent() {
	                    	model.reloadItems();
	                    }}, 
            		new SimpleCallback() {
	                    @Override public void onEvent() {
	                    	model.reloadItems();
	                    }});
        }
	}

	/**
	 * Action ids map as follows: 1 clears the query, 2 searches with the result text, 3 enters
	 * sort mode, 4 reloads, and 5 and 6 select or deselect all. A null result and any other id do
	 * nothing.
	 */
	public final void applyAction(TvActivityResult result) {
        if (result == null)
			return;
        
        switch (result.actionId) {
        case  1: model.setQuery(null);
			break;
        case  2: model.setQuery(result.text); 
        	break;
		case  3: if (setSortModeUse(ProgramRecord.class))
			   clearFirstItems(ProgramRecord.class);
			break;
        case  4: model.reloadItems();
			break;
        case  5: model.selectAll();
			break;
		case  6: model.deselectAll();
			break;
        default:
			break;
		}
	}

	/**
	 * The entrance transition is prepared before the reload because the items observer later calls
	 * startEntranceTransitionDelayed.
	 */
	private void refreshGrid() {
        prepareEntranceTransition();
    	model.reloadItems();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		prepareEntranceTransition();
		
		// The cast requires that the selector's presenter for ReminderProgram is a
		// FavoritePresenter; anything else throws ClassCastException.
		presenter = (FavoritePresenter) mCardPresenterSelector.getPresenter(ReminderProgram.class);
		presenter.setFavorites(getSelectedItems());
		mCardPresenterSelector.putPresenter(ReminderProgram.class, presenter);
		mCardPresenterSelector.setCardPresenter(dialogLauncher);
		model = new PlaylistPresenter();
		
		ActionHandler actionHandler = new ActionHandler(this);
		actionHandler.setCallback(new Callback() {
			@Override public void onFileSelected(PlaylistChannel model, String playlistPath) {}
			@Override public String getStartPath() { return null; }
			@Override public void onResult(Object params) {
				// Only menu card clicks open the dashboard modify screen; its result comes back
				// through refreshLauncher.
				if (params instanceof MenuItem2)
					refreshLauncher.launch(Boolean.FALSE);
			}});
		setOnItemViewClickedListener(actionHandler);
		setCallback(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the model's selection so it does not outlive the fragment.
		model.clearSelection();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Shows "loading" until the first item list arrives.
		updateSubtitle(LoadState.loading);
		
		setColumns(4);
		model.getItems().observe(getViewLifecycleOwner(), new Observer<List>() {
			@Override public void onChanged(List newValues) {
				// The menu card is added to the delivered list itself, which is why updateSubtitle
				// subtracts one.
				newValues.add(0, new MenuItem2(MenuAction.newepg));
				setItems(newValues, true);
				updateSubtitle(LoadState.ready);
				startEntranceTransitionDelayed();
			}});

		// Each check result marks its program card as success or failure and redraws only that
		// card; a queue change redraws the whole adapter.
		model.getSelection().setListener(new CheckListener() {
			@Override public void onResult(CheckResult result) {
				Object item = result.key;
				if (item instanceof ProgramRecord) {
					ProgramRecord program = (ProgramRecord) item;
					program.loadState = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
					refreshItem(program);
				}
			}
			@Override public void onQueueChanged() {
				refreshAdapter();
			}
			@Override public void onComplete() {}
		});

		RefreshRegistry.getInstance().observe(getViewLifecycleOwner(), new Observer<RefreshMap>() {
			@Override public void onChanged(RefreshMap requests) {
				RefreshTarget target = RefreshTarget.refreshEpgs;
				// Reloads only when refreshEpgs is pending, then removes it so later registry
				// changes do not reload again.
				if (RefreshRegistry.contains(target)) {
					refreshGrid();
					RefreshRegistry.remove(target);
				}
			}});

		// Any change in the EPG parse work list redraws the cards, so their parsing status stays
		// current.
		BaseApplication.getWorkManager()
			.getWorkInfosByTagLiveData("EpgParseWork")
			.observe(getViewLifecycleOwner(), new Observer<List>() {
				@Override public void onChanged(List newValues) {
					refreshAdapter();
				}
			});

		refreshGrid();
		setTitle(getString(R.string.epgs));
	}
}
