/*
 * Turns WorkManager states into display labels and checks whether any work with a given tag or
 * unique name is currently in one of the requested states. Both lookups block on WorkManager's
 * future, return the first matching state or null, and print failures instead of throwing.
 * isWorkActive builds on the tag lookup.
 */
package app.util2;

import android.content.Context;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.List;

import androidx.work.WorkInfo;

public abstract class WorkStateUtils {

    public static String getStateLabel(Context context, WorkInfo.State state) {
        // Only RUNNING and ENQUEUED get localized, upper-cased labels. Other states show their
        // enum name, e.g. "SUCCEEDED".
        switch (state) {
            case RUNNING:
                return context.getString(R.string.processing)
                        .toUpperCase();
            case ENQUEUED:
                return context.getString(R.string.enqueued)
                        .toUpperCase();
            default:
                return state.toString();
        }
    }

    // Other names callers use for getStateLabel and findTaskStateByTag.
    public static String getStatusText(Context context, WorkInfo.State state) { return getStateLabel(context, state); }
    public static WorkInfo.State getWorkState(String tag, WorkInfo.State... values) { return findTaskStateByTag(tag, values); }

    public static boolean isWorkActive(String workName) {
        // The name is matched as a tag, not as a unique work name.
        return WorkStateUtils.findTaskStateByTag(workName,
                WorkInfo.State.ENQUEUED,
                WorkInfo.State.RUNNING) != null;
    }

    public static WorkInfo.State findTaskStateByTag(String tag,
                                                        WorkInfo.State... values) {
        try {
            // get() blocks the calling thread until WorkManager answers. Interruption or failure
            // is caught and yields null.
            List<WorkInfo> items = BaseApplication.getWorkManager().getWorkInfosByTag(tag).get();
            if (items != null && items.size() > 0) {
                // Returns the state of the first work item whose state is in values. The work item
                // order decides, not the order of values. No values or no matches give null.
                for (WorkInfo state : items) {
                    WorkInfo.State result = state.getState();
                    for (WorkInfo.State v : values) {
                        if (result == v) {
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static WorkInfo.State findTaskStateByUniqueName(String name,
                                                               WorkInfo.State... values) {
        try {
            // Same lookup as findTaskStateByTag, keyed by the unique work name instead of a tag.
            List<WorkInfo> items = BaseApplication.getWorkManager().getWorkInfosForUniqueWork(name).get();
            if (items != null && items.size() > 0) {
                for (WorkInfo state : items) {
                    WorkInfo.State result = state.getState();
                    for (WorkInfo.State v : values) {
                        if (result == v) {
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
