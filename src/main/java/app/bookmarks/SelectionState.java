/*
 * Holds the selected position and a Playlist LiveData, and drives a UrlCheckQueue over the
 * playlist's channels. requeueAll marks every channel processed, while checkStatuses queues them
 * again and resets processed channels to idle.
 */
package app.bookmarks;

import androidx.lifecycle.MutableLiveData;

import app.defaults.Playlist;

import app.model.PlaylistChannel;

import app.display.UrlCheckStatus;

import app.urlcheck.UrlCheckQueue;

public class SelectionState extends BaseViewModel {
    public int position;
    public MutableLiveData playlist = new MutableLiveData();
    public UrlCheckQueue queue = new UrlCheckQueue(false);

    public MutableLiveData getPlaylist() {
        return playlist;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public UrlCheckQueue getQueue() {
        return queue;
    }

    public boolean hasPending() {
        return queue.hasPending();
    }

    public void requeueAll() {
        queue.stop();
        // Needs a posted playlist, since the value is iterated without a null check, unlike in
        // checkStatuses.
        for (PlaylistChannel channel : (Playlist) getPlaylist().getValue()) {
            queue.enqueue(channel, channel.stream);
            channel.state = UrlCheckStatus.processed;
        }
        queue.resume();
    }

    /**
     * Every channel is queued by its stream. With no playlist posted, the queue stays stopped.
     */
    public void checkStatuses() {
        queue.stop();
        if (getPlaylist().getValue() != null) {
            for (PlaylistChannel item : (Playlist) getPlaylist().getValue()) {
                queue.enqueue(item, item.stream);
                if (item.state == UrlCheckStatus.processed) {
                    item.state = UrlCheckStatus.idle;
                }
            }
            queue.start();
        }
    }
}
