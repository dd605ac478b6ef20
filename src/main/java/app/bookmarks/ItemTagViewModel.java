/*
 * Backs a screen for one stored channel chosen by channelId: it loads the channel into LiveData,
 * keeps a tag filter that shapes the title, and feeds the channel's schedules and favorites into a
 * UrlCheckQueue. Loading runs in PostTask jobs. The queue methods read the channel from
 * channelData, so they do nothing until a load has been posted. Enqueuing marks items processed,
 * and resetStates turns processed items back to idle before restarting the queue. A set of name
 * hash codes is rebuilt after each channel load or on request.
 */
package app.bookmarks;

import android.app.Activity;
import android.text.TextUtils;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.callback2.Notifier;

import app.task.PostTask;

import app.model.Channel;
import app.model.Schedule;
import app.model.Favorite;
import app.model.Entity;

import app.display.UrlCheckStatus;

import app.urlcheck.UrlCheckQueue;

import app.database.DatabaseManager;

import app.dialog.TagsDialog;

public class ItemTagViewModel extends ViewModel {
    public MutableLiveData channelData;
    /**
     * Stores String.hashCode values, not the names, so a lookup must hash the name first.
     */
    public HashSet hashes;
    public String tagFilter;
    /**
     * filterMode and sortOrder start at 0 and are only stored here through their setters.
     */
    public int filterMode;
    public int sortOrder;
    public long channelId;
    public int count;
    public UrlCheckQueue queue;

    public ItemTagViewModel(long channelId) {
        this.channelId = channelId;
        queue = new UrlCheckQueue(false);
        sortOrder = 0;
        filterMode = 0;
        count = 0;
        hashes = new HashSet();
    }

    public int getCount() {
        return count;
    }

    public void loadChannel(final Notifier callback) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                // The channel is read from the database by channelId inside the task.
                Channel channel = DatabaseManager.getDatabase().wizardDao().loadPlaylist(getChannelIdOf(ItemTagViewModel.this));
                // For a subscribed channel, the callback, if given, is told before reload runs.
                // The channel is then read again so the posted value reflects the reload.
                if (channel.subscribed) {
                    if (callback != null) {
                        callback.onNotify();
                    }
                    channel.reload();
                    channel = DatabaseManager.getDatabase().wizardDao().loadPlaylist(getChannelIdOf(ItemTagViewModel.this));
                }
                getChannelData().postValue(channel);
                // The name hashes are rebuilt in the same task, after the channel has been posted.
                loadHashes();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public static long getChannelIdOf(ItemTagViewModel v) {
        return v.channelId;
    }

    public String getTagFilter() {
        return tagFilter;
    }

    /**
     * The set is cleared first, so names that are no longer stored do not stay in it.
     */
    public void loadHashes() {
        List names = DatabaseManager.getDatabase().wizardDao().findAllChannels();
        hashes.clear();
        for (String name : (List<String>) names) {
            hashes.add(name.hashCode());
        }
    }

    public HashSet getHashes() {
        return hashes;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * For example, a tag of "news" and a url of "list.m3u" give "#news, list.m3u". An empty or
     * null tag gives only the url, and with no channel loaded the result is "".
     */
    public String getDisplayTitle() {
        String url;
        String tag;
        Channel item = (Channel) getChannelData().getValue();
        if (item != null) {
            tag = getTagFilter();
            if (!TextUtils.isEmpty(tag)) {
                tag = "#".concat(tag).concat(", ");
            } else {
                tag = "";
            }
            url = tag.concat(item.url);
        } else
            url = "";

        return url;
    }

    public UrlCheckQueue getQueue() {
        return queue;
    }

    public boolean hasPending() {
        return queue.hasPending();
    }

    public MutableLiveData getChannelData() {
        if (channelData == null) {
            channelData = new MutableLiveData();
        }
        return channelData;
    }

    public void loadHashesAsync(final Notifier callback) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                loadHashes();
            }

            @Override
            public void onFinish() {
                // Unlike loadChannel, this path calls the callback without a null check, so it
                // must be non-null.
                callback.onNotify();
            }
        });
    }

    public void refreshChannel() {
        // Setting the current value again makes LiveData notify its observers, so views redraw
        // with the new tag filter. setValue must be called on the main thread.
        getChannelData().setValue((Channel) getChannelData().getValue());
    }

    public void showTagDialog(final Activity activity) {
        PostTask.execute(new PostTask.PostCallback() {
            public List tags;

            @Override
            public void run() {
                // The folder tags are fetched inside the task, and the dialog opens in onFinish.
                // Picking a tag sets the filter and refreshes the channel; added tags are ignored.
                tags = DatabaseManager.getDatabase().wizardDao().findFolders(getChannelIdOf(ItemTagViewModel.this));
            }

            @Override
            public void onFinish() {
                TagsDialog.showTagsDialog(activity, activity.getString(R.string.option_view_tag),
                        TagsDialog.filterTags((List<String>)tags, ","), false, new TagsDialog.TagSelectionListener() {
                            @Override
                            public void onTagSelected(String tag) {
                                ItemTagViewModel.this.setTagFilter(tag);
                            }

                            @Override
                            public void onTagAdded(String tag) {}
                        });
            }
        });
    }

    /**
     * Only clears the field; unlike setTagFilter, it does not refresh observers.
     */
    public void clearTagFilter() {
        tagFilter = null;
    }

    public void setTagFilter(String tagFilter) {
        this.tagFilter = tagFilter;
        refreshChannel();
    }

    /**
     * Each schedule is queued with its status and marked processed. With no channel loaded,
     * nothing is queued.
     */
    public final void enqueueSchedules() {
        Channel channel = (Channel) getChannelData().getValue();
        if (channel != null) {
            ArrayList<Schedule> schedules = channel.getSchedules();
            for (Schedule schedule : schedules) {
                queue.enqueue(schedule, schedule.status);
                schedule.state = UrlCheckStatus.processed;
            }
        }
    }

    public void setSortOrder(int order) {
        sortOrder = order;
    }

    public void setFilterMode(int mode) {
        filterMode = mode;
    }

    /**
     * The queue is stopped while both lists are added. Type 0 queues schedules before favorites,
     * and any other type puts favorites first, after which checking resumes.
     */
    public void reorder(int type) {
        queue.stop();
        if (type == 0) {
            enqueueSchedules();
            enqueueFavorites();
        } else {
            enqueueFavorites();
            enqueueSchedules();
        }
        queue.resume();
    }

    public final void enqueueFavorites() {
        Channel channel = (Channel) getChannelData().getValue();
        if (channel != null) {
            ArrayList<Favorite> favorites = channel.getFavorites();
            for (Favorite item : favorites) {
                queue.enqueue(item, item.status);
                item.state = UrlCheckStatus.processed;
            }
        }
    }

    /**
     * Only items marked processed go back to idle; other states are kept. Unlike reorder, this
     * uses start rather than resume and queues nothing new.
     */
    public void resetStates() {
        queue.stop();
        Channel channel = (Channel) getChannelData().getValue();
        if (channel != null) {
            if (channel.getSchedules() != null) {
                Iterator iterator = channel.getSchedules().iterator();
                Entity schedule;
                while (iterator.hasNext()) {
                    schedule = (Schedule)iterator.next();
                    if (schedule.state == UrlCheckStatus.processed) {
                        schedule.state = UrlCheckStatus.idle;
                    }
                }
            }
            if (channel.getFavorites() != null) {
                Iterator iterator = channel.getFavorites().iterator();
                Entity favorite;
                while (iterator.hasNext()) {
                    favorite = (Favorite)iterator.next();
                    if (favorite.state == UrlCheckStatus.processed) {
                        favorite.state = UrlCheckStatus.idle;
                    }
                }
            }
        }
        queue.start();
    }
}
