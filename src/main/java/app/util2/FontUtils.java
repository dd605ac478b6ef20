/*
 * Sets fonts on text views, either from a font resource id or from an index into fontIds.
 * applyFontRecursive walks a view tree depth-first and applies the indexed typeface to each
 * TextView it reaches. Load failures, including an index outside fontIds, are caught and printed,
 * leaving the old typeface in place.
 */
package app.util2;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iptvsharp.app.R;

public abstract class FontUtils {

    /**
     * Takes a font resource id directly, not a fontIds index.
     */
    public static void setFont(TextView tw, int id) {
        try {
            tw.setTypeface(ResourcesCompat.getFont(tw.getContext(), id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyFontRecursive(View v, int fontIndex) {
        // Containers are descended into and only TextView leaves are changed; views of any other
        // type are left as they are.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View ch = ((ViewGroup) v).getChildAt(i);
                applyFontRecursive(ch, fontIndex);
            }
        } else if (v instanceof TextView) {
            applyTypeface(v.getContext(), ((TextView) v), fontIndex);
        }
    }

    public static Typeface getTypeface(Context context, int index) {
        // The index must be between 0 and 6; a value outside that range throws
        // ArrayIndexOutOfBoundsException, which applyTypeface catches.
        int id = fontIds[index];
        return ResourcesCompat.getFont(context, id);
    }

    public static int[] fontIds = new int[] {
            R.font.robotocondensed_regular,
            R.font.robotocondensed_light,
            R.font.robotocondensed_bold,
            R.font.roboto_regular,
            R.font.roboto_light,
            R.font.roboto_thin,
            R.font.roboto_bold};

    public static void applyTypeface(Context context, TextView tw, int index) {
        try {
            tw.setTypeface(getTypeface(context, index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
