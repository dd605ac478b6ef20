/*
 * Shares one PlaylistModel through a LiveData singleton that is created on first use. The static
 * helpers change that same model in place and then republish it through saveState, so observers
 * are notified even though the value is the same object.
 */
package app.player.ui;

import java.util.List;

import androidx.lifecycle.MutableLiveData;
import app.common.AppSettings;
import app.model.PlaylistChannel;

import app.util2.AndroidUtils;

public class PlaylistController extends MutableLiveData<PlaylistModel> {

    /**
     * Shared instance, created by the first getInstance call.
     */
    public static PlaylistController instance;

    public PlaylistController() {
        super(new PlaylistModel());
    }

    public static PlaylistController getInstance() {
        if(instance == null) {
            instance = new PlaylistController();
            // Publishes the initial model; saveState calls getInstance again, which now returns
            // the stored instance instead of creating another.
            saveState(instance.getValue());
        }
        return instance;
    }

    public static boolean hasGroups() {
        return getInstance().getValue().hasGroups();
    }

    /**
     * A null list counts as not multiple, so hasSingleChannel is true for a null, empty or
     * one-entry list.
     */
    public static boolean hasMultipleChannels() {
        List channels = getInstance().getValue().getChannels();
        return channels != null && channels.size() > 1;
    }
    
    /**
     * Returns false and leaves the current channel unchanged when the model yields no next
     * channel, as when it has no list or no current channel.
     */
    public static boolean nextChannel() {

        PlaylistChannel next = getInstance().getValue().nextChannel();
        if(next != null) {
            setCurrentChannel(next);
            return true;
        }

        return false;
    }

    public static boolean hasSingleChannel() {
        return !hasMultipleChannels();
    }

    public static boolean previousChannel() {

        PlaylistChannel previous = getInstance().getValue().previousChannel();
        if(previous != null) {
            setCurrentChannel(previous);
            return true;
        }

        return false;
    }

    public static void setGroup(String group) {

        PlaylistModel model = getInstance().getValue();
        model.setGroup(group);
        saveState(model);

    }

    public static void saveState(PlaylistModel model) {
        // setValue may only be called on the main thread; from any other thread postValue delivers
        // the model later on the main thread.
        if(AndroidUtils.isMainThread())
            getInstance().setValue(model);
        else
            getInstance().postValue(model);
    }

    public static void clearState() {
    }

    public static void setSource(PlaylistSource source) {

        PlaylistModel model = getInstance().getValue();
        model.setSource(source);
        saveState(model);

    }

    public static void setCurrentChannel(PlaylistChannel channel) {

        if(channel == null) {
            return;
        }

        // A null channel is ignored before this. The channel id is stored through AppSettings
        // before the model is updated.
        AppSettings.setModeBootloadLastPlayedChannel(channel.getId());
        PlaylistModel model = getInstance().getValue();

        model.setCurrentChannel(channel);
        saveState(model);

    }

}
