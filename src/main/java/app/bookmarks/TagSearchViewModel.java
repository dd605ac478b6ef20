/*
 * Filters the channels of the current PlaylistController model on a background task and posts the
 * matching channels. The result is an empty list when there is no model or cursor. An EpgService
 * is created with the model and is only stopped or returned here.
 */
package app.bookmarks;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.epg.EpgService;

import app.player.ui.PlaylistModel;
import app.player.ui.PlaylistController;

import app.model.PlaylistChannel;

import app.task.SimpleTask;

public class TagSearchViewModel extends ViewModel {

    public MutableLiveData results;
    public EpgService loader;

    public TagSearchViewModel() {
        loader = new EpgService();
    }

    public void search(final String query) {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                List results = new ArrayList();
                String searchText = query.toLowerCase();
                PlaylistModel ctrl = PlaylistController.getInstance().getValue();
                if (ctrl != null && ctrl.cursor != null) {
                    for (Object item : ctrl.cursor) {
                        PlaylistChannel channel = (PlaylistChannel)item;
                        // Only the query is lowercased, so "News" matches any channel whose url
                        // contains "news".
                        if (channel.channelInfo.url.contains(searchText)) {
                            results.add(channel);
                        }
                    }
                }
                getResults().postValue(results);
            }
        });
    }

    public MutableLiveData getResults() {
        if (results == null) {
            results = new MutableLiveData();
        }
        return results;
    }

    public void cancel() {
        loader.stopService();
    }

    public EpgService getLoader() {
        return loader;
    }
}
