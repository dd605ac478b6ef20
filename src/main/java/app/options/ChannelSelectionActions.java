/*
 * Offers a leanback guided menu of bulk operations on the channels selected in a TV grid, and
 * carries them out once the choice comes back. onCreateActions builds the list of numbered
 * actions, and onGuidedActionClicked turns a click into an activity result holding the action id
 * and a long value: a folder id for the global bookmark, otherwise 0. applyActionRequest later
 * switches on that id against a grid fragment. Most edits go through applyToSelected or
 * applyToSelectedThenRun, which change each selected PlaylistChannel in a PostTask run step, save
 * the selection through the channel DAO, then show a done toast and refresh the grid in onFinish.
 * Every positive id offered in the menu has a matching case in the switch, so the two must be
 * changed together.
 */
package app.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidedAction;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.fragments.FragmentTvVerticalGrid;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.List;

import app.callback2.Notifier;
import app.callback2.SimpleCallback;
import app.callback2.ValueActionCallback;
import app.callback2.ValueCallback;
import app.display.DrawableLoader;
import app.common.TvActivityContracts;
import app.database.DatabaseManager;
import app.display.UrlCheckStatus;
import app.folderbrowser.FolderBrowseStep;
import app.guidance.BaseOptionsFragment;
import app.garverio.HomeChannelHelper;
import app.model.PlaylistChannel;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.task.PostTask;
import app.tv.actions.RowAttachUtils;
import app.urlcheck.UrlCheckQueue;
import parentcontrol.ParentControl;

/**
 * The instance side only builds the menu and records the chosen id. The static methods act on a
 * separate FragmentTvVerticalGrid and need no instance of this class.
 */
public class ChannelSelectionActions extends BaseOptionsFragment {

    /**
     * Selection changes (ids 1 to 3, 20 and 21) act on the grid directly. The other ids change
     * stored channel fields through PostTask callbacks, and a few also publish bookmarks or
     * channels, or post a dashboard refresh.
     */
    public static void applyActionRequest(final FragmentTvVerticalGrid fragment, TvActivityContracts.TvActivityResult result)
    {
        // A null result means there is nothing to apply.
        if (result == null)
            return;

        // Ids without a case, such as the header -1 and the separators -2, match nothing and do
        // nothing.
        switch (result.actionId) {
            case 1:
                fragment.selectAll(PlaylistChannel.class);
                break;

            case 2:
                fragment.unselectAll();
                break;

            case 3:
                fragment.inverseSelected(PlaylistChannel.class);
                break;

            case 4:
                // Show clears the hidden flag on each selected channel; applyToSelected then saves
                // and refreshes.
                applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        // The cast cannot fail here, because applyToSelected only passes items
                        // that are PlaylistChannel instances.
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.hidden = false;
                    }
                });
                break;

            case 5:
                 // Hide is the mirror of case 4 and sets the same flag to true.
                 applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.hidden = true;
                    }
                });
                break;

            case 6:
                // Adding a local bookmark only sets a flag on the channel. Unlike the global
                // bookmark in case 8, nothing is published afterwards.
                applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.localBookmark = true;
                    }
                });
                break;

            case 7:
                applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.localBookmark = false;
                    }
                });
                break;

            case 8:
                // The global bookmark needs the folder id chosen in FolderBrowseStep, and without
                // one this case does nothing. Example: a folder id of 7 becomes the
                // globalBookmarkId of every selected channel, then the bookmarks are published.
                if (result.longValue != null) {
                    applyToSelectedThenRun(fragment, new ValueActionCallback() {
                        @Override
                        public void onUpdate(Object item) {
                            PlaylistChannel channel = (PlaylistChannel) item;
                            channel.globalBookmarkId = result.longValue;
                        }

                        @Override
                        public void onDone() {
                            // This runs from onDone, after the channels are saved, so the
                            // published bookmarks include the new folder ids.
                            HomeChannelHelper.publishBookmarksAsync(fragment.getActivity());
                        }
                    });
                }
                break;

            case 9:
                applyToSelectedThenRun(fragment, new ValueActionCallback() {
                    @Override
                    public void onDone() {
                        HomeChannelHelper.publishBookmarksAsync(fragment.getActivity());
                    }

                    @Override
                    public void onUpdate(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        // Removal stores -1L in place of a folder id, then republishes bookmarks
                        // the same way as case 8.
                        channel.globalBookmarkId = -1L;
                    }
                });
                break;

            case 10:
                applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.onDashboard = true;
                    }
                });
                // The dashboard refresh is posted right after applyToSelected is called, not from
                // its onFinish step.
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
                break;

            case 11:
                applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.onDashboard = false;
                    }
                });
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
                break;

            case 12:
                // Parental keys change only after ParentControl.verifyIfNeeded calls onNotify.
                // Whether it asks for verification first depends on ParentControl.isProtected().
                ParentControl.verifyIfNeeded(fragment.getActivity(), ParentControl.isProtected(), new Notifier() {
                    @Override
                    public void onNotify() {
                        PostTask.execute(new PostTask.PostCallback() {

                            // The run step fills this list and onFinish reads it, so the titles
                            // gathered from the selection reach the ParentControl call that
                            // follows.
                            public ArrayList keys = new ArrayList();

                            @Override
                            public void run() {
                                for (Object item : fragment.getSelectedItems()) {
                                    PlaylistChannel channel = (PlaylistChannel) item;
                                    // Each key is a channel title, one per selected item. Two
                                    // channels with the same title add that title twice.
                                    keys.add(channel.channelInfo.title);
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Once the keys are added, the callback shows the done toast and
                                // refreshes the grid, just as applyToSelected does.
                                ParentControl.addKeys(new SimpleCallback() {
                                    @Override
                                    public void onEvent() {
                                        ToastExtended.showDone(fragment.getActivity());
                                        fragment.refreshAdapter();
                                    }
                                }, (String[]) keys.toArray(new String[keys.size()]));
                            }
                        });
                    }
                });
                break;

            case 13:
                // This follows the same flow as case 12, except that the collected titles are
                // removed from the parental keys.
                ParentControl.verifyIfNeeded(fragment.getActivity(), ParentControl.isProtected(), new Notifier() {
                    @Override
                    public void onNotify() {
                        PostTask.execute(new PostTask.PostCallback() {

                            public ArrayList keys = new ArrayList();

                            @Override
                            public void run() {
                                for (Object item : fragment.getSelectedItems()) {
                                    PlaylistChannel channel = (PlaylistChannel) item;
                                    keys.add(channel.channelInfo.title);
                                }

                            }

                            @Override
                            public void onFinish() {
                                ParentControl.removeKeys(new SimpleCallback() {
                                    @Override
                                    public void onEvent() {
                                        ToastExtended.showDone(fragment.getActivity());
                                        fragment.refreshAdapter();
                                    }
                                }, (String[]) keys.toArray(new String[keys.size()]));

                            }
                        });
                    }
                });
                break;

            case 14:
                // customName is set to null here, whereas case 15 sets customIcon to an empty
                // string rather than null.
                ChannelSelectionActions.applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.customName = null;
                    }
                });
                break;

            case 15:
                ChannelSelectionActions.applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.customIcon = "";
                    }
                });
                break;

            case 20:
                // Selects grid items by their URL check result. These two ids are offered in the
                // menu only while UrlCheckQueue is running.
                fragment.selectUrlChecked(UrlCheckStatus.success);
                break;

            case 21:
                fragment.selectUrlChecked(UrlCheckStatus.failure);
                break;

            case 30:
                // Removal from TV home zeroes epgLinkCount, the same field case 31 fills with an
                // order number, then republishes the channels once the save is done.
                ChannelSelectionActions.applyToSelectedThenRun(fragment, new ValueActionCallback() {
                    @Override
                    public void onDone() {
                        HomeChannelHelper.publishChannelsAsync(fragment.getActivity());
                    }

                    @Override
                    public void onUpdate(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        channel.epgLinkCount = 0;
                    }
                });
                break;

            case 31:
                // The highest order is read in the run step, and the numbering happens in onFinish
                // through a second PostTask. That ordering assigns the numbers only after the read
                // has finished.
                PostTask.execute(new PostTask.PostCallback() {

                    // Holds the next order number to hand out. It starts at 1, but run overwrites
                    // it before onFinish uses it.
                    public int linkCount = 1;

                    @Override
                    public void run() {
                        // Numbering starts one past the highest TV-home order. Example: a maximum
                        // of 5 with three selected channels gives them 6, 7 and 8.
                        linkCount = DatabaseManager.getDatabase().channelDao().getMaxTvhomeOrder() + 1;
                    }

                    @Override
                    public void onFinish() {
                        ChannelSelectionActions.applyToSelectedThenRun(fragment, new ValueActionCallback() {
                            @Override
                            public void onDone() {
                                HomeChannelHelper.publishChannelsAsync(fragment.getActivity());
                            }

                            @Override
                            public void onUpdate(Object item) {
                                PlaylistChannel channel = (PlaylistChannel) item;
                                // The post-increment gives each selected channel the next number
                                // in selection order. Non-channel items are skipped by
                                // applyToSelectedThenRun and use up no number.
                                channel.epgLinkCount = linkCount++;
                            }
                        });
                    }
                });

                break;

            case 32:
                applyToSelected(fragment, new ValueCallback() {
                    @Override
                    public void onResult(Object item) {
                        PlaylistChannel channel = (PlaylistChannel) item;
                        // Unlinking EPG resets the name to an empty string and the id to -1L
                        // together, so neither half of the link is left behind.
                        channel.epgChannelName = "";
                        channel.epgChannelId = -1L;
                    }
                });
                break;
        }
    }

    /**
     * A static wrapper the folder listener uses to record the result on the given instance.
     */
    public static void finishWithResult(ChannelSelectionActions fragment, long actionId, Long result) {
        fragment.putResult(actionId, result);
    }

    /**
     * A plain factory; the fragment takes no arguments or bundle.
     */
    public static ChannelSelectionActions newInstance() {
        return new ChannelSelectionActions();
    }

    /**
     * Apply a action to selected channels
     */
    public static void applyToSelected(final FragmentTvVerticalGrid fragment, final ValueCallback callback) {

        // The callback runs only for PlaylistChannel items, so other item types in the selection
        // are left unchanged.
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                for (Object item : fragment.getSelectedItems()) {
                    if (item instanceof PlaylistChannel) {
                        callback.onResult(item);
                    }
                }

                // All selected items are written in one updateChannels call after the loop. The
                // callback therefore only needs to change fields and never saves on its own.
                DatabaseManager.getDatabase().channelDao().updateChannels(fragment.getListSelectedItems());
            }

            @Override
            public void onFinish() {
                // Runs after the save: shows the done toast, then refreshes the grid so it
                // displays the stored values.
                ToastExtended.showDone(fragment.getActivity());
                fragment.refreshAdapter();
            }

        });

    }


    /**
     * Apply a action to selected channels then execute other action in finish
     */
    public static void applyToSelectedThenRun(final FragmentTvVerticalGrid fragment, final ValueActionCallback callback) {
        // Works like applyToSelected but adds an onDone step for follow-up work, such as
        // publishing, that must see the saved channels.
        PostTask.execute(new PostTask.PostCallback() {

            @Override
            public void run() {
                for (Object item : fragment.getSelectedItems()) {
                    if (item instanceof PlaylistChannel) {
                        callback.onUpdate(item);
                    }
                }

                DatabaseManager.getDatabase().channelDao().updateChannels(fragment.getListSelectedItems());
            }

            @Override
            public void onFinish() {
                ToastExtended.showDone(fragment.getActivity());
                fragment.refreshAdapter();
                // onDone is called last, after the save, toast and refresh, so
                // the follow-up sees the stored values.
                callback.onDone();
            }

        });
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        // The activity is the context for every builder and icon load below.
        final FragmentActivity activity = getActivity();

        // Id -1 with an upper-cased title acts as a heading row; it has no case in
        // applyActionRequest.
        actions.add(new GuidedAction.Builder(activity)
                .id(-1)
                .title(getString(R.string.option_groupoperationmode).toUpperCase())
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(1)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_selectall))
                .title(R.string.option_select_all)
                .description(R.string.option_select_all_description)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(2)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_unselectall))
                .title(getString(R.string.option_unselect_all))
                .description(R.string.option_unselect_all_description)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(3)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_inverse))
                .title(R.string.option_inverse)
                .description(R.string.option_inverse_description)
                .build());


        // The URL check filters are offered only while the check queue is running, which matches
        // the note in applyActionRequest.
        if (UrlCheckQueue.isRunning()) {
            actions.add(new GuidedAction.Builder(activity)
                    .id(20)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_groupoperations))
                    .title(R.string.option_select_checker_active)
                    .description(R.string.option_select_checker_active_description)
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(21)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_groupoperations))
                    .title(R.string.option_select_checker_notactive)
                    .description(R.string.option_select_checker_notactive_description)
                    .build());
        }


        // Rows with id -2 and no title divide the groups. Several rows share that id, and none of
        // them has a case in applyActionRequest.
        actions.add(new GuidedAction.Builder(activity)
                .id(-2)
                .build());


        // show hide
        actions.add(new GuidedAction.Builder(activity)
                .id(4)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_channel_show))
                .title(R.string.options_showchannels)
                .description(R.string.options_showchannels_description)
                .build());

        // Hide (5) is listed right after show (4); dispatch goes by id, not by position in this
        // list.
        actions.add(new GuidedAction.Builder(activity)
                .id(5)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_channel_hide))
                .title(R.string.options_hidechannels)
                .description(R.string.options_hidechannels_description)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(-2)
                .build());

        // local bookmarks
        actions.add(new GuidedAction.Builder(activity)
                .id(6)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_localbookmark_add))
                .title(R.string.option_addlocalbookbark)
                .description(R.string.option_addlocalbookbark_description)
                .build());

        // Removing a local bookmark (7) pairs with adding one (6).
        actions.add(new GuidedAction.Builder(activity)
                .id(7)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_localbookmark_remove))
                .title(R.string.option_removelocalbookbark)
                .description(R.string.option_removelocalbookbark_description)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(-2)
                .build());

        // bookmark
        actions.add(new GuidedAction.Builder(activity)
                .id(8)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_globalbookmark_add))
                .title(R.string.option_addglobalbookbark)
                .description(R.string.option_addglobalbookbark_description)
                .build());

        // Removing a global bookmark (9) needs no folder, so it takes the plain path in
        // onGuidedActionClicked.
        actions.add(new GuidedAction.Builder(activity)
                .id(9)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_globalbookmark_remove))
                .title(R.string.option_removeglobalbookbark)
                .description(R.string.option_removeglobalbookbark_description)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(-2)
                .build());

        // home
        actions.add(new GuidedAction.Builder(activity)
                .id(31)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_home))
                .title(R.string.option_addtvhome)
                .build());

        // Remove (30) is listed after add (31), the reverse of their numbers. Order in this list
        // does not affect dispatch, which goes by id.
        actions.add(new GuidedAction.Builder(activity)
                .id(30)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_home))
                .title(R.string.option_removetvhome)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(-2)
                .build());

        // dashboard
        actions.add(new GuidedAction.Builder(activity)
                .id(10)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_dashboard_add))
                .title(R.string.option_adddashboard)
                .description(R.string.option_adddashboard_description)
                .build());

        // Removal from the dashboard (11) also posts the dashboard refresh, like adding (10).
        actions.add(new GuidedAction.Builder(activity)
                .id(11)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_dashboard_remove))
                .title(R.string.option_removedashboard)
                .description(R.string.option_removedashboard_description)
                .build());


        actions.add(new GuidedAction.Builder(activity)
                .id(-2)
                .build());

        // parent control
        actions.add(new GuidedAction.Builder(activity)
                .id(12)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_parentcontrol_on))
                .title(R.string.option_parentcontrol_on)
                .description(R.string.option_parentcontrol_on_description)
                .build());

        // Turning parental control off (13) goes through the same verification as turning it on
        // (12).
        actions.add(new GuidedAction.Builder(activity)
                .id(13)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_parentcontrol_off))
                .title(R.string.option_parentcontrol_off)
                .description(R.string.option_parentcontrol_off_description)
                .build());


        actions.add(new GuidedAction.Builder(activity)
                .id(-2)
                .build());

        // others
        actions.add(new GuidedAction.Builder(activity)
                .id(14)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_channelname))
                .title(R.string.option_useoriginalname)
                .description(R.string.option_useoriginalname_description)
                .build());

        // Clearing the icon (15) sits next to restoring the name (14) in the final group.
        actions.add(new GuidedAction.Builder(activity)
                .id(15)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_icon))
                .title(R.string.option_icon_clear)
                .description(R.string.option_icon_clear_description)
                .build());

        // EPG unlinking (32) has no description, like the two TV home rows.
        actions.add(new GuidedAction.Builder(activity)
                .id(32)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_linkepg))
                .title(R.string.option_linkepg_remove)
                .build());

    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // GuidedAction ids are longs, so the id is narrowed to int both for this comparison and
        // for the result extra.
        if ((int) action.getId() == 8) {

            // a global bookmark needs a target folder first
            RowAttachUtils.attachFragment(getParentFragmentManager(),
                    FolderBrowseStep.newInstance(new FolderBrowseStep.FolderSelectListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFolderSelected(Long folderId) {
                    // The chosen folder id travels as the long value that case 8 of
                    // applyActionRequest requires. The result is set before the guided steps
                    // close.
                    finishWithResult(ChannelSelectionActions.this, (int) action.getId(), folderId);
                    ChannelSelectionActions.this.finishGuidedSteps();
                }
            }));

        } else {

            // Every other action returns 0L as its value. Only case 8 reads longValue, so this
            // value is never used.
            putResult((int) action.getId(), 0L);
            finishGuidedSteps();
        }
    }

    /**
     * Stores the action id as an int extra "action_id" and the value as a Long extra
     * "result_data_long", then sets RESULT_OK on the host activity. Calling it again replaces the
     * earlier result.
     */
    public final void putResult(long actionId, Long longValue) {
        Intent result = new Intent();
        result.putExtra("action_id", (int) actionId);
        result.putExtra("result_data_long", longValue);
        getActivity().setResult(Activity.RESULT_OK, result);
    }


}
