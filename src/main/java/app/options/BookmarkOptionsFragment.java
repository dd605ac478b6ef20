/*
 * Builds the bookmark options menu from current AppSettings values and turns each pick into an
 * activity result holding the action id. Order (5) and view mode (9) first open a nested
 * OptionsFragment, whose listener stores the chosen value before setting that same result.
 * isListingOption tells callers which returned ids affect how the bookmark list is shown.
 */
package app.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.List;

import app.common.AppSettings;
import app.display.BrowsingMode;
import app.display.ColumnMode;
import app.display.SortOrder;
import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;
import app.guidance.OptionsFragment.OnOptionSelectedListener;
import androidx.leanback.widget.GuidedAction;
import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;
import app.tv.actions.RowAttachUtils;
import app.urlcheck.UrlCheckQueue;
import app.util2.StringUtils;

public class BookmarkOptionsFragment extends BaseOptionsFragment {

	//----------------------------------------------------
	public static boolean isListingOption(int actionId) {
		switch (actionId) {			
			case 9:
			case 1:
			case 5:				
			case 2:
				return true;		
		}
		return false;
	}
			
	public BookmarkOptionsFragment() {		
	}
	
	/**
	 * This static bridge lets the anonymous listeners below set the result on the outer fragment;
	 * it only forwards to the private sendResult.
	 */
	public static void sendResultFor(BookmarkOptionsFragment frag, int actionId) {
		frag.sendResult(actionId);
	}
	public static BookmarkOptionsFragment newInstance() {
		BookmarkOptionsFragment f = new BookmarkOptionsFragment();
		return f;
	}
	//----------------------------------------------------
	private void sendResult(int actionId) {
		Intent intent = new Intent();
		intent.putExtra("action_id", actionId);
		// Only the action id is returned, with RESULT_OK; this needs the fragment to be attached,
		// and a later call replaces the earlier result.
		getActivity().setResult(Activity.RESULT_OK, intent);
	}
		
	//----------------------------------------------------
	@Override
	public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
		FragmentActivity ctx = getActivity();
		// The mode is read once, so the folder entry, the switch title and its description all
		// reflect the same mode.
		BrowsingMode browsingMode = AppSettings.getBookmarkModeBrowsing();

		// Id -1 marks the title row and -2 marks untitled separator rows.
		actions.add(new GuidedAction.Builder(ctx).id(-1L).title(R.string.options_bookmarks).build());

		if (browsingMode == BrowsingMode.folders) {
			actions.add(new GuidedAction.Builder(ctx).id(1L).icon(DrawableLoader.Images.getDrawable(ctx,
					R.drawable.tv_guidedaction_folder)).title(R.string.folder_add).description(R.string.folder_add_description).build());
			//sep
			actions.add(new GuidedAction.Builder(ctx).id(-2L).build());
		}

		// The title names the mode to switch to: in folders mode it reads as list, otherwise as
		// folder, while the description shows the current mode's label.
		actions.add(new GuidedAction.Builder(ctx).id(2L).icon(DrawableLoader.Images.getDrawable(ctx,
				R.drawable.tv_guidedaction_linkepg)).title(browsingMode == BrowsingMode.folders ? R.string.options_bookmarks_modeview_list
				: R.string.options_bookmarks_modeview_folder)
				.description(getString(R.string.selected).concat(": ").concat(browsingMode.getLabel(ctx)))
				.build());
		actions.add(new GuidedAction.Builder(ctx).id(9L)
				.icon(DrawableLoader.Images.getDrawable(ctx, R.drawable.tv_guidedaction_modeview)).title(R.string.modeview)
				.description(AppSettings.getModeViewTvBookmark().getTitle(ctx)).hasNext(true).build());
		
		// The description shows the current sort order, and hasNext marks that picking this entry
		// opens a further list.
		actions.add(new GuidedAction.Builder(ctx).id(5L)
																.icon(IndexedEntry.getDrawable(ctx, R.drawable.tv_guidedaction_order))
																.title(R.string.option_changeorder)
																.description(AppSettings.getBookmarkModeOrder().getLabel(getActivity()))
																.hasNext(true).build());

		actions.add(new GuidedAction.Builder(ctx).id(-2L).build());
		actions.add(new GuidedAction.Builder(ctx).id(3L).icon(DrawableLoader.Images.getDrawable(ctx,
				R.drawable.tv_guidedaction_groupoperations)).title(R.string.option_groupoperationmode).description(R.string.option_groupoperationmode_description).build());
		actions.add(new GuidedAction.Builder(ctx).id(4L).icon(DrawableLoader.Images.getDrawable(ctx,
				R.drawable.tv_guidedaction_sort)).title(R.string.option_sortmode).description(R.string.option_sortmode_description).build());
	
		actions.add(new GuidedAction.Builder(ctx).id(-2L).build());

		actions.add(new GuidedAction.Builder(ctx).id(6L).icon(DrawableLoader.Images.getDrawable(ctx,
				R.drawable.tv_guidedaction_export)).title(R.string.option_export_m3u).description(R.string.option_export_m3u_description).build());		
		
		// Only one of start (7) or stop (8) is offered, depending on whether the URL check queue
		// is running when the menu is built.
		if (UrlCheckQueue.isRunning()) { 
			actions.add(new GuidedAction.Builder(ctx).id(8L).icon(DrawableLoader.Images.getDrawable(ctx,
					R.drawable.tv_guidedaction_urlchecker_stop)).title(R.string.option_urlchecker_stop).description(R.string.option_urlchecker_stop_description).build());
		}						
		else {
			actions.add(new GuidedAction.Builder(ctx).id(7L).icon(DrawableLoader.Images.getDrawable(ctx,
					R.drawable.tv_guidedaction_urlchecker_start)).title(R.string.option_urlchecker_start).description(R.string.option_urlchecker_start_description).build());
		}						
	}
	
	//----------------------------------------------------
	@Override
	public void onGuidedActionClicked(GuidedAction action) {
		
		final int actionId = (int) action.getId();
		switch (actionId) {
			case 5: {
				// The labels come from SortOrder.getLabelIds and the current ordinal is
				// preselected, so list position and enum ordinal must stay in step.
				OptionsFragment optionsFragment = OptionsFragment.newInstanceWithTitles(
						action.getTitle().toString().toUpperCase(),
						StringUtils.getStringArray(getActivity(), SortOrder.getLabelIds()),
						AppSettings.getBookmarkModeOrder().ordinal());
				optionsFragment.setOnOptionSelectedListener(new OnOptionSelectedListener() {

					@Override
					public void onOptionSelected(String title, int value) {
						// The picked index is mapped back through SortOrder.fromIndex and stored
						// before the result is set, so id 5 arrives only after the new order is
						// saved.
						AppSettings.setBookmarkModeOrder(SortOrder.fromIndex(value));
						sendResultFor(BookmarkOptionsFragment.this, actionId);
						closeOptions();
					}
				});
				RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
			}break;
			
			case 9: {
				OptionsFragment optionsFragment = OptionsFragment.newInstanceWithTitles(
						action.getTitle().toString().toUpperCase(),
						StringUtils.getStringArray(getActivity(), ColumnMode.getTitleIds()),
						AppSettings.getModeViewTvBookmark().ordinal());
				optionsFragment.setOnOptionSelectedListener(new OnOptionSelectedListener() {

					@Override
					public void onOptionSelected(String title, int value) {
						// This follows the same flow as the order case, with ColumnMode.ofIndex
						// turning the picked index back into a view mode.
						AppSettings.setModeViewTvBookmark(ColumnMode.ofIndex(value));
						sendResultFor(BookmarkOptionsFragment.this, actionId);
						closeOptions();
					}
				});
				RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
			}break;
			
			// Every other id, from add folder and mode switch to export and URL checker start or
			// stop, only returns its id and closes; no work is done here.
			default:
				sendResult(actionId);			
				closeOptions();
				break;
		}
		
	}
			
}
