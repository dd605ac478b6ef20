/*
 * Base for settings row fragments: on creation it sends a subtitle event, and on every resume it
 * notifies the host activity, which must implement MainCallbacks or the cast fails.
 */
package app.search;

import android.os.Bundle;

import androidx.leanback.app.RowsSupportFragment;
import app.events.EventBus;
import app.events.EventType;
import com.calrinor.iptv.ui.tv.activities.MainCallbacks;

public class BaseSettingsFragment extends RowsSupportFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.send(EventType.subtitle, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainCallbacks) getActivity()).notifyResumed();
    }
}
