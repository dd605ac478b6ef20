/*
 * Shows program reminders in a four-column grid through its own PresenterSelector and adapter.
 * Items come from a PlaylistFilterPresenter, and one or two menu cards are prepended to each
 * delivered list. Option, dialog and dashboard results come back through three launchers, much as
 * in the EPG grid. There is no sort mode here: confirm and back do nothing, refresh reloads, and
 * onResume redraws the adapter.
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
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.List;

import app.tv.actions.ActionHandler;
import app.tv.actions.ActionHandler.Callback;
import androidx.leanback.widget.ArrayObjectAdapter;
import app.backup.LocalPlaylistHelper;
import app.callback2.Notifier;
import app.callback2.SimpleCallback;
import app.common.AppSettings;
import app.common.TvActivityContracts.CardReminderContract1002;
import app.common.TvActivityContracts.ModifyDashboardContract200;
import app.common.TvActivityContracts.OptionsContract102;
import app.common.TvActivityContracts.TvActivityResult;
import app.model.PlaylistChannel;
import app.model.ProgramReminder;
import app.settings2.MenuItem2;
import app.settings2.MenuItem2.MenuAction;
import app.options.PlaylistActionsFragment;
import app.ui.presenters.PresenterSelector;
import app.defaults.LoadState;
import app.display.UrlCheckStatus;
import app.urlcheck.UrlCheckQueue.CheckListener;
import app.urlcheck.UrlCheckQueue.CheckResult;
import app.util2.StringUtils;
import app.bookmarks.PlaylistFilterPresenter;

public class PlaylistGridFragment extends FragmentTvVerticalGrid 
		implements FragmentTvVerticalGrid.GridCallback {
    public ActivityResultLauncher actionLauncher = registerForActivityResult(
        new OptionsContract102(), new ActivityResultCallback<TvActivityResult>() {
            @Override public void onActivityResult(TvActivityResult result) {
            	applyAction(result);
            }});

    public ActivityResultLauncher dialogLauncher = registerForActivityResult( 
		new CardReminderContract1002(), new ActivityResultCallback<TvActivityResult>() { 
		    @Override public void onActivityResult(TvActivityResult result) {
		    	showEditDialog(result);
		    }});
		    
    public ActivityResultLauncher refreshLauncher = registerForActivityResult( 
		new ModifyDashboardContract200(), new ActivityResultCallback<TvActivityResult>() { 
		    @Override public void onActivityResult(TvActivityResult result) {
				// A longValue of -1 is the one result that skips the reload.
				if (result != null && result.longValue != -1L)
					model.reloadItems();
		    }});
    
    /**
     * Built in onCreate; it backs mAdapter and gives label cards the dialog launcher.
     */
    public PresenterSelector presenter;
    public PlaylistFilterPresenter model;

    public static PlaylistGridFragment newInstance() {
        return new PlaylistGridFragment();
    }
    
	private void showEditDialog(TvActivityResult result) {
        Object item = getSelectedItem();
        // Only reminder items get the playlist actions; both callbacks reload the list afterwards.
        if (item != null && item instanceof ProgramReminder) {
            ProgramReminder playlist = (ProgramReminder) item;
            PlaylistActionsFragment.handleAction(getActivity(), result, 
            		playlist, true, new SimpleCallback() {
	                    @Override public void onEvent() {
	                    	model.reloadItems();
	                    }}, 
            		new SimpleCallback() {
	                    @Override public void onEvent() {
	                    	model.reloadItems();
	                    }});
        }
    }
    
    public void updateSubtitle(LoadState state) {
    	Context context = getActivity();
    	String subtitle;
        switch(state) {
        case loading:
           	subtitle = getActivity().getString(R.string.loading);
        	break;
        case ready:
        	// With only the new-playlist card prepended, five playlists make six entries and count
        	// 5.
        	subtitle = TextUtils.isEmpty(model.getQuery()) ? 
        			 getString(R.string.menu_show_allrecords) : "#"+model.getQuery();
            // The leading menu card is not counted.
            int count = ((List) model.getItems().getValue()).size() - 1;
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
    }

    @Override // GridCallback implementation.
	public void onLeftEdge() {}

	@Override // GridCallback implementation.
	public void onRightEdge() {
		onOptions();
	}

	@Override // GridCallback implementation.
	public void onBack() {}
	
	@Override
	public void onSearch() {
		ActivityTvSearch.startSearch(this);
	}

	@Override
	public boolean canSelect(Object item) {
        // Every item is selectable here, menu cards included.
        return true;
    }
	
	@Override // GridCallback implementation.
	public void onOptions() {
		actionLauncher.launch(null);
	}

	@Override // GridCallback implementation.
	public void onRefresh() {
		model.reloadItems();
	}

	public final void applyAction(TvActivityResult result) {
        if (result == null)
			return;
		
        // These ids differ from the EPG grid: 2 clears the query, 3 searches with the result text,
        // 4 and 5 select or deselect all, and 6 adds a local playlist. Id 1 and unknown ids fall
        // through.
        switch (result.actionId) {
        case  2: model.setQuery(null);
			break;
        case  3: model.setQuery(result.text); 
			break;
        case  4: model.selectAll();
			break;
		case  5: model.deselectAll();
			break;
        // Reloads once the helper notifies that adding has finished.
        case  6: LocalPlaylistHelper.addLocalPlaylistWithCallback(getActivity(), new Notifier() {
        				@Override public void onNotify() {
        					model.reloadItems();
        				}});
			break;
        default:
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		prepareEntranceTransition();
		
		presenter = new PresenterSelector(this);
		presenter.setLabelPresenter(dialogLauncher);
		// The adapter is created here rather than inherited, and stored in mAdapter so refreshItem
		// and refreshAdapter act on it.
		setAdapter(mAdapter = new ArrayObjectAdapter(presenter));
		model = new PlaylistFilterPresenter();
		
		ActionHandler actionHandler = new ActionHandler(this);
		actionHandler.setCallback(new Callback() {
			@Override public void onFileSelected(PlaylistChannel model, String playlistPath) {}
			@Override public String getStartPath() { return null; }
			@Override public void onResult(Object params) {
				if (params instanceof MenuItem2)
					refreshLauncher.launch(Boolean.FALSE);
			}});
		setOnItemViewClickedListener(actionHandler);
		setCallback(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the selection so it does not outlive the fragment.
		model.clearSelection();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Redraws the cards on each return to the screen.
		refreshAdapter();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		updateSubtitle(LoadState.loading);
		
		setColumns(4);
		model.getItems().observe(getViewLifecycleOwner(), new Observer<List>() {
			@Override public void onChanged(List newValues) {
				// The global card goes in at index 0 first, then the new-playlist card is inserted
				// ahead of it, so the new-playlist card leads and the global card is second.
				if (AppSettings.isGeneralPlaylistUse())
					newValues.add(0, new MenuItem2(MenuAction.playlist_global));
				newValues.add(0, new MenuItem2(MenuAction.newplaylist));
				setItems(newValues); 
				updateSubtitle(LoadState.ready);
				startEntranceTransitionDelayed();
			}});

		// Each check result sets the playlist card's state to success or failure and redraws that
		// card; a queue change redraws all cards.
		model.getSelection().setListener(new CheckListener() {
			@Override public void onResult(CheckResult result) {
				Object item = result.key;
				if (item instanceof ProgramReminder) {
					ProgramReminder playlist = (ProgramReminder) item;
					playlist.loadState = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
					refreshItem(playlist);
				}
			}
			@Override public void onQueueChanged() {
				refreshAdapter();
			}
			@Override public void onComplete() {}
		});
		prepareEntranceTransition();
		// Starts the first load; unlike the EPG grid, no refresh-registry or work observers are
		// attached.
		model.reloadItems();
		setTitle(getString(R.string.playlists));
	}
}
