/*
 * Lists saved wizard playlists for a setup screen, creates them from a URL with WizardParser, and
 * checks their URLs through a UrlCheckQueue. The results LiveData is created on first access to
 * getResults, which also starts the first load. Database and parsing work runs in background
 * tasks, and callers learn about completion through a Notifier.
 */
package app.bookmarks;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.List;

import androidx.lifecycle.MutableLiveData;

import app.defaults.StreamSource;

import app.display.UrlCheckStatus;

import app.task.SimpleTask;
import app.task.PostTask;

import app.model.Channel;

import app.callback2.Notifier;

import app.urlcheck.UrlCheckQueue;

import app.database.DatabaseManager;

import app.wizard.WizardParser;

public class PlaylistSetupViewModel extends BaseViewModel {
    public MutableLiveData results;
    public UrlCheckQueue queue;

    public PlaylistSetupViewModel() {
        queue = new UrlCheckQueue(false);
    }

    public boolean hasResults() {
        List list = (List) results.getValue();
        return list != null && list.size() > 0;
    }

    /**
     * The callback fires from onFinish whether parsing succeeded or failed.
     */
    public void runWizard(final Context context, final String url, final Notifier callback) {
        PostTask.execute(new PostTask.PostCallback() {
            public Channel channel;

            @Override
            public void run() {
                WizardParser wizard = new WizardParser();
                 channel = wizard.parse(new StreamSource(url));
                 // The channel is saved only when parsing returned a channel with content;
                 // otherwise an error toast is shown and nothing is stored.
                 if (channel != null && channel.hasContent()) {
                     channel.save();
                 } else {
                     ToastExtended.showErrorUI(context, R.string.toast_wizard_error);
                 }
            }

            @Override
            public void onFinish() {
                callback.onNotify();
            }
        });
    }

    public void subscribeChannel(final Channel channel, final Notifier callback) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                // The task runs channel.unsubscribe(), and the callback fires from onFinish once
                // it ends.
                channel.unsubscribe();
            }

            @Override
            public void onFinish() {
                callback.onNotify();
            }
        });
    }

    // The name the wizards screen uses: unsubscribing deletes the wizard.
    public void delete(final Channel channel, final Notifier callback) { subscribeChannel(channel, callback); }

    public void loadPlaylists() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                getResultsOf(PlaylistSetupViewModel.this).postValue(DatabaseManager.getDatabase().wizardDao().findAllPlaylists());
            }
        });
    }

    /**
     * The first call creates the LiveData and starts loadPlaylists. Later calls return the same
     * object and do not reload.
     */
    public LiveData getResults() {
        if (results == null) {
            results = new MutableLiveData();
            loadPlaylists();
        }
        return results;
    }

    public UrlCheckQueue getQueue() {
        return queue;
    }

    public boolean hasPending() {
        return queue.hasPending();
    }

    public void stopChecks() {
        queue.stop();
    }

    public void restartChecks() {
        queue.stop();
        List items = (List) getResults().getValue();
        Object item;
        // Only Channel entries are queued, each with its status, and each is marked processed
        // through loadState. The queue is stopped before the list is walked and started afterward.
        for (Object value : items) {
            if (value instanceof Channel) {
                item = (Channel)value;
                queue.enqueue((Channel)item, ((Channel) item).status);
                ((Channel) item).loadState = UrlCheckStatus.processed;
            }
        }
        queue.start();
    }

    public void resetChecks() {
        List list = (List) getResults().getValue();
        // Passes the current list to the queue, which resets the items it had processed.
        queue.resetProcessedItems(list);
    }

    public static MutableLiveData getResultsOf(PlaylistSetupViewModel v) {
        return v.results;
    }
}
