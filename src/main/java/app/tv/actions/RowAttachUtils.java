/*
 * Static helpers for leanback guided-step screens: a DiffCallback for GuidedAction lists and thin
 * wrappers over GuidedStepSupportFragment's two ways of adding a step.
 */
package app.tv.actions;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;

import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;

public abstract class RowAttachUtils
{
    // Never reports two items as equal, so every update rebinds them.
    public static DiffCallback createDiffCallback()
    {
        DiffCallback diffCallback = new DiffCallback<GuidedAction>()
        {
            @Override
            public boolean areItemsTheSame(GuidedAction oldItem, GuidedAction newItem)
            {
                // Because items never match, DiffUtil never reaches areContentsTheSame, and each
                // update is applied as removals and insertions.
                return false;
            }

            @Override
            public boolean areContentsTheSame(GuidedAction oldItem, GuidedAction newItem)
            {
                return false;
            }
        };
        return diffCallback;
    }


    public static void attachFragment(FragmentManager mFragmentManager, GuidedStepSupportFragment fragment)
    {
        // add places the step above the current one with a back-stack entry, so BACK returns to
        // the previous step.
        GuidedStepSupportFragment.add(mFragmentManager, fragment);
    }

    public static void attachAt(FragmentActivity transaction, GuidedStepSupportFragment fragment, int position)
    {
        // The int is passed to addAsRoot as the container view id; no back-stack entry is added.
        GuidedStepSupportFragment.addAsRoot(transaction, fragment, position);
    }
}
