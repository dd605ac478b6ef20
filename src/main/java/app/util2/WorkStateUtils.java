package app.util2;

import android.content.Context;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.List;

import work.SyncTask;

public abstract class WorkStateUtils {

    /**
     * Only RUNNING and ENQUEUED are localized and uppercased; other states show their enum name.
     */
    public static String getStateLabel(Context context, SyncTask.TaskState state) {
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

    public static boolean isWorkActive(String workName) {
        return WorkStateUtils.findTaskStateByTag(workName,
                SyncTask.TaskState.ENQUEUED,
                SyncTask.TaskState.RUNNING) != null;
    }

    /**
     * Returns the state of the first task in list order that matches any of the given values. Null
     * means no task, no match, no values passed, or a failed lookup; callers cannot tell these
     * apart.
     */
    public static SyncTask.TaskState findTaskStateByTag(String tag,
                                                        SyncTask.TaskState... values) {
        try {
            List<SyncTask> items = BaseApplication.getWorkManager().getTaskInfosByTag(tag).get();
            if (items != null && items.size() > 0) {
                for (SyncTask state : items) {
                    SyncTask.TaskState result = state.getState();
                    for (SyncTask.TaskState v : values) {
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

    /**
     * Same matching as findTaskStateByTag, keyed by unique work name instead of tag.
     */
    public static SyncTask.TaskState findTaskStateByUniqueName(String name,
                                                               SyncTask.TaskState... values) {
        try {
            List<SyncTask> items = BaseApplication.getWorkManager().getTaskInfosByUniqueName(name).get();
            if (items != null && items.size() > 0) {
                for (SyncTask state : items) {
                    SyncTask.TaskState result = state.getState();
                    for (SyncTask.TaskState v : values) {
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
