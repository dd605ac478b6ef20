/*
 * Base fragment that keeps a load state and, when the subclass also implements
 * LoadState.LoadListener, passes each change to its own onStateChanged. It can remove itself from
 * its activity and applies a fixed density when created.
 */
package app.dashboard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.defaults.LoadState;

import app.util2.DeviceInfo;

public class StateFragment extends Fragment {

    /**
     * Starts as unknow until showLoading or showReady changes it.
     */
    public LoadState state = LoadState.unknow;


    private void setState(LoadState state) {
        this.state = state;
        if(this instanceof LoadState.LoadListener) {
            ((LoadState.LoadListener)this).onStateChanged(state);
        }
    }

    public void removeSelf() {
        try {
            // Only an added fragment has an activity to remove it from; any failure is printed,
            // not thrown.
            if(isAdded()) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // remove this fragment in a new transaction
                if (manager != null)
                    manager.beginTransaction().remove(this).commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showLoading() {
        setState(LoadState.loading);
    }

    public void showReady() {
        setState(LoadState.ready);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.applyFixedDensity(getActivity());
    }
}
