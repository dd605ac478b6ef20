package app.search;

import android.os.Bundle;

import app.browse.RowsFragmentBase;
import app.events.EventDispatcher;
import app.events.EventType;
import app.main.MainCallbacks;

public class BaseSettingsFragment extends RowsFragmentBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends an empty subtitle when any settings screen is created.
        EventDispatcher.send(EventType.subtitle, "");
    }

    @Override
    public void onResume() {
        // The host activity must implement MainCallbacks, or this cast throws.
        super.onResume();
        ((MainCallbacks) getActivity()).notifyResumed();
    }
}
