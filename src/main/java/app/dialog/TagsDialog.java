/*
 * Shows tags as clickable chips, with an optional field for entering a new tag, and reports the
 * choice through a TagSelectionListener. Every path that reports a tag dismisses the dialog first.
 * filterTagsExcluding collects StringUtils.findMatchingTags results for each tag into a set, drops
 * excluded tags, and sorts the rest with StringUtils.tagComparator.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.StringUtils;
import app.util2.ViewUtils;

public abstract class TagsDialog {

    public static void showTagsDialog(Context context, final String title, List<String> tags, boolean canAdd, final TagSelectionListener listener) {

        // With canAdd false and a null or empty list, only a warning toast appears and no dialog
        // opens. With canAdd true, the dialog opens even without tags so that one can be typed.
        if (!canAdd && (tags == null || tags.size() == 0)) {
            ToastExtended.showWarning(context, R.string.toast_empty_tags);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.touch_dialog_tags_select, null, false);

        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);

        if (!canAdd) {
            view.findViewById(R.id.addtag_container).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.addtag_container).setVisibility(View.VISIBLE);
        }

        final ChipGroup chipGroup = view.findViewById(R.id.container);
        final TextInputEditText tagInput = view.findViewById(R.id.tag);

        builder.setView(view);
        builder.create();
        final AlertDialog dialog = builder.show();

        view.findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored and the dialog stays open. TextUtils.isEmpty checks only
                // for null or zero length, so whitespace-only text is reported as a new tag.
                String tag = tagInput.getText().toString();

                if (!TextUtils.isEmpty(tag)) {
                    dialog.dismiss();
                    listener.onTagAdded(tag);
                }
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This assumes the clicked view is a Chip, since the listener is attached only to
                // views from ViewUtils.createChip.
                Chip chip = (Chip) v;
                String tag = chip.getText().toString();
                if (!TextUtils.isEmpty(tag)) {
                    dialog.dismiss();
                    listener.onTagSelected(tag);
                }
            }
        };

        // The chip group is emptied before the tags are added, so it holds exactly the given tags.
        chipGroup.removeAllViews();

        // Tags may be absent when adding a new tag is allowed
        if (tags != null) {
            for (String tag : tags) {
                View chip = ViewUtils.createChip(context, R.drawable.ic_chip_tag, tag);
                chip.setOnClickListener(clickListener);
                chipGroup.addView(chip);
            }
        }

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public static ArrayList<String> filterTags(List<String> tags, String text) {
        // Same filter with nothing excluded.
        return filterTagsExcluding(tags, null, text);
    }

    public static ArrayList<String> filterTagsExcluding(List<String> tags, List<String> excludedTags, String text) {
        // The set collapses a match that several tags produce into one entry. tags must not be
        // null because it is iterated directly.
        Set<String> tagsSet = new HashSet<>();
        for (String itemTag : tags) {
            tagsSet.addAll(StringUtils.findMatchingTags(itemTag, text));
        }
        if (excludedTags != null) {
            Set<String> excludedTagsSet = new HashSet<>(excludedTags);
            tagsSet.removeAll(excludedTagsSet);
        }
        ArrayList<String> result = new ArrayList<>(tagsSet);
        // HashSet order is arbitrary, so sorting is what gives callers a stable order.
        Collections.sort(result, StringUtils.tagComparator());
        return result;
    }

    public interface TagSelectionListener {
        void onTagAdded(String tag);

        void onTagSelected(String tag);
    }

}
