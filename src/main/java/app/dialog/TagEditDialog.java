/*
 * Shows a dialog for editing a list of tags as removable chips and reports the result as one
 * comma-joined string. The caller's list seeds a HashSet that every click handler shares: the add
 * button puts new lowercased tags into it, each chip's close icon takes its label out, and save
 * joins the set and hands it to the listener before dismissing. The close button dismisses without
 * calling the listener, so edits are dropped. The dialog is shown first, and the chips are then
 * filled in from the sorted list.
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
import com.google.android.material.textfield.TextInputLayout;
import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import app.util2.StringUtils;
import app.util2.ViewUtils;

public abstract class TagEditDialog
{
    public interface TagSaveListener
    {
        void onTagsSaved(String tags);
    }

    public static void showTagEditor(final Context context, String title, String hint, final List<String> tags, final TagSaveListener listener)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        final HashSet<String> tagsSet = new HashSet<>(tags);

        // Sorts the caller's list in place, so the caller sees the new order, and the chips are
        // created in this order.
        Collections.sort(tags, new Comparator<String>()
        {
            @Override
            public int compare(String o1, String o2)
            {
                return compareStrings(o1, o2);
            }

            public int compareStrings(String s1, String s2)
            {
                // A null on either side compares as equal, so a list holding null does not throw
                // from this comparator.
                if (s1 != null && s2 != null)
                    try {
                        return s1.compareTo(s2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                return 0;
            }
        });

        View view = inflate.inflate(R.layout.touch_dialog_tags_modify, null, false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);

        final ChipGroup chipGroup = (ChipGroup) view.findViewById(R.id.container);
        final TextInputEditText text = (TextInputEditText) view.findViewById(R.id.tag);
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.tag_input);
        textInputLayout.setHint(hint);

        final View.OnClickListener removeListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View chip)
            {
                chipGroup.removeView(chip);
                // The set entry to drop is found by the chip's displayed text.
                String label = ((Chip) chip).getText().toString();
                tagsSet.remove(label);
            }
        };

        View add = view.findViewById(R.id.button_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is lowercased before the duplicate check, so typing "News" adds or
                // matches "news"; empty input does nothing.
                String tag = text.getText().toString().toLowerCase();
                if (!TextUtils.isEmpty(tag)) {
                    if (!tagsSet.contains(tag)) {

                        Chip chip = ViewUtils.createChip(context, tag);
                        chip.setOnCloseIconClickListener(removeListener);
                        chipGroup.addView(chip);
                        tagsSet.add(tag);
                        text.setText("");
                    } else {
                        ToastExtended.showError(context, R.string.toast_parentcontrol_channel_exist);
                    }
                }
            }
        });

        alert.setView(view);
        alert.create();
        final AlertDialog dialog = alert.show();

        // Clears any chips the layout holds, then adds one chip per tag in sorted order; the set
        // already holds these tags, so add leaves it unchanged.
        chipGroup.removeAllViews();
        for (String tag : tags) {
            tagsSet.add(tag);
            Chip chip = ViewUtils.createChip(context, tag);
            chip.setOnCloseIconClickListener(removeListener);
            chipGroup.addView(chip);
        }

        View save = view.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HashSet iteration order is unspecified, so the saved string need not follow the
                // sorted chip order.
                listener.onTagsSaved(StringUtils.join(tagsSet, ","));
                dialog.dismiss();
            }
        });

        View close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
