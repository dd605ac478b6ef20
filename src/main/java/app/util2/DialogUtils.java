/*
 * Builds and shows the app's AlertDialogs and reports the user's choice through small callback
 * interfaces. Every dialog starts from createBuilder, which picks a TV dialog theme when
 * AppSettings.isModeApp() is true and the default theme otherwise. The "ByIds" variants only
 * resolve string resources and pass the text to the string-based method of the same kind.
 * ItemAdapter supplies the rows for showIconListDialog, with each row's title, description and
 * optional icon taken from parallel arrays of resource ids. Button handlers call the callback and
 * then cancel the dialog; the input, list and single-choice dialogs also close from a row tap or
 * keyboard action.
 */
package app.util2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.common.AppSettings;

import app.display.DrawableLoader;

public abstract class DialogUtils {
    /**
     * List adapter over parallel resource-id arrays; no item list is passed to the superclass
     * because getCount and getView read the arrays directly.
     */
    public static class ItemAdapter extends ArrayAdapter implements View.OnClickListener {

        public Context context;

        /**
         * Parallel arrays indexed by row position: descriptionIds must be at least as long as
         * titleIds, and iconIds may be null to hide every icon.
         */
        public int[] titleIds = null;
        public int[] iconIds = null;
        public int[] descriptionIds = null;

        /**
         * Caches the row's child views and is stored as the row view's tag, so recycled rows skip
         * findViewById.
         */
        public class ViewHolder {
            public TextView title;
            public TextView description;
            public ImageView icon;
        }

        public ItemAdapter(Context context, int[] titleIds, int[] descriptionIds, int[] iconIds) {
            super(context, R.layout.touch_renderer_simple);
            this.context = context;
            this.titleIds = titleIds;
            this.descriptionIds = descriptionIds;
            this.iconIds = iconIds;

        }

        @Override
        public int getCount() {
            // Row count comes from titleIds alone, so it decides how far the other arrays are
            // indexed.
            return titleIds.length;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // A null view means there is no recycled row to reuse, so a new one is inflated and
            // its holder attached; otherwise the holder comes back from the tag.
            if (view == null) {
                holder = new ViewHolder();

                view = LayoutInflater.from(getContext()).inflate(R.layout.touch_renderer_simple, parent, false);
                view.setTag(holder);

                holder.title = (TextView) view.findViewById(R.id.title);
                holder.description = (TextView) view.findViewById(R.id.description);
                // Lets longer descriptions wrap up to seven lines instead of whatever the layout
                // allows.
                holder.description.setMaxLines(7);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                ((View) holder.icon.getParent()).setBackground(null);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.title.setText(context.getString(titleIds[position]));
            holder.description.setText(context.getString(descriptionIds[position]));
            // Visibility is set on every bind, not only at inflation, so a row's icon state always
            // follows the current iconIds.
            if (iconIds != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(DrawableLoader.getDrawable(context, iconIds[position]));
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Shows the ItemAdapter rows under a title; the callback receives the tapped position and that
     * row's resolved title, e.g. position 2 yields getString(titleIds[2]).
     */
    public static void showIconListDialog(final Context context, String dialogTitle, final int[] titleIds, final int[] descIds, final int[] icons, final ItemSelectCallback callback) {
        AlertDialog.Builder builder = createBuilder(context);
        builder.setTitle(dialogTitle);

        builder.setAdapter(new ItemAdapter(context, titleIds, descIds, icons), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.onItemSelected(i, context.getString(titleIds[i]));
            }
        });
        builder.create();
        builder.show();
    }

    public interface ItemSelectCallback {
        void onItemSelected(int index, String itemStr);
    }

    public interface ConfirmCheckCallback {
        void onConfirm();

        void onCheckResult(boolean check);

        void onCancel();
    }

    /**
     * Resolves all five string ids with context.getString and delegates to showCheckboxDialog.
     */
    public static void showCheckboxDialogByIds(Context context, int dialogTitleStrId, int descStrId, int checkBoxTextStrId, int acceptButtonStrId, int declineButtonStrId, ConfirmCheckCallback callback) {
        showCheckboxDialog(
                context,
                context.getString(dialogTitleStrId),
                context.getString(descStrId),
                context.getString(checkBoxTextStrId),
                context.getString(acceptButtonStrId),
                context.getString(declineButtonStrId),
                callback);
    }

    /**
     * Single source of builders, so every dialog here gets the TV theme exactly when app mode is
     * on.
     */
    public static AlertDialog.Builder createBuilder(Context context){
        if(AppSettings.isModeApp()) {
            return new AlertDialog.Builder(context, R.style.Theme_TV_Dialog);
        } else {
            return new AlertDialog.Builder(context);
        }
    }

    /**
     * Asks a yes/no question with an extra checkbox that starts unchecked. Both buttons first pass
     * the checkbox state to onCheckResult and then call onConfirm or onCancel, so the check result
     * always arrives before the decision. No callback is set for closing the dialog in any other
     * way.
     */
    public static void showCheckboxDialog(final Context context, String dialogTitle, String desc, String checkBoxText, String acceptButton, String declineButton, final ConfirmCheckCallback callback) {
        final AlertDialog.Builder builder = createBuilder(context);
        builder.setTitle(dialogTitle);
        if (!TextUtils.isEmpty(desc)) builder.setMessage(desc);

        // 19dp converted to pixels, used as padding on all four sides around the checkbox.
        final int padding = AndroidUtils.dpToPx(context, 19);
        final CheckBox checkbox = new CheckBox(context);
        checkbox.setText(checkBoxText);
        checkbox.setChecked(false);
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(padding, padding, padding, padding);

        linearLayout.addView(checkbox);
        builder.setView(linearLayout);

        builder.setPositiveButton(acceptButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callback.onCheckResult(checkbox.isChecked());
                callback.onConfirm();
                dialog.cancel();
            }
        });

        builder.setNegativeButton(declineButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callback.onCheckResult(checkbox.isChecked());
                callback.onCancel();
                dialog.cancel();
            }
        });

        builder.create();
        builder.show();

    }

    public interface InputCallback {
        void onTextEntered(String text);

        void onCancel();
    }

    /**
     * Same as showInputDialogByIds with a null inputType, so the default text input type is kept.
     */
    public static void showInputDialogByIdsDefault(final Context context,
                                            Integer dialogTitleResId, Integer messageResId, Integer hintResId,
                                            Integer okButtonResId, Integer negativeButtonResId,
                                            String defaultText, InputCallback inputCallback) {
        showInputDialogByIds(
                context,
                dialogTitleResId,
                messageResId,
                hintResId,
                okButtonResId,
                negativeButtonResId,
                defaultText,
                null,
                inputCallback);
    }

    /**
     * Title, OK and negative ids are unboxed into getString(int), so they must not be null; a null
     * message or hint id becomes an empty string, and an empty message is then left off the
     * dialog.
     */
    public static void showInputDialogByIds(final Context context,
                                            Integer dialogTitleResId, Integer messageResId, Integer hintResId,
                                            Integer okButtonResId, Integer negativeButtonResId,
                                            String defaultText, Integer inputType, InputCallback inputCallback) {
        Resources resources = context.getResources();
        showInputDialog(
                context,
                resources.getString(dialogTitleResId),
                messageResId != null ? resources.getString(messageResId) : "",
                hintResId != null ? resources.getString(hintResId) : "",
                resources.getString(okButtonResId),
                resources.getString(negativeButtonResId),
                defaultText,
                inputType,
                inputCallback);
    }

    /**
     * Single-line text entry. Text is reported through onTextEntered either from the OK button or
     * from the keyboard's Go action, and the negative button calls onCancel.
     */
    public static void showInputDialog(final Context context, String dialogTitle, String desc, String hintText, String okButton, String negativeButtonText,
                                       String defaultText, Integer inputType, final InputCallback callback) {

        final AlertDialog.Builder builder = createBuilder(context);
        builder.setTitle(dialogTitle);
        if (!TextUtils.isEmpty(desc)) builder.setMessage(desc);

        final int padding = AndroidUtils.dpToPx(context, 22);

        final EditText editText = new EditText(context);
        editText.setHint(hintText);

        editText.setText(defaultText);

        // Plain text with suggestions off is the default; a supplied inputType replaces these
        // flags entirely rather than adding to them.
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (inputType != null) editText.setInputType(inputType);

        // Puts the cursor after the prefilled text; skipped when there is no default text.
        if (!TextUtils.isEmpty(defaultText)) {
            editText.setSelection(defaultText.length());
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Only horizontal padding, so the field lines up with the dialog's title and message.
        linearLayout.setPadding(padding, 0, padding, 0);
        linearLayout.addView(editText);
        builder.setView(linearLayout);

        builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callback.onTextEntered(editText.getText().toString());
                dialog.cancel();
            }
        });

        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callback.onCancel();
                dialog.cancel();
            }
        });

        builder.create();
        // The shown dialog is kept so the keyboard action handler below can close it.
        final AlertDialog alertDialog = builder.show();

        // Focus and the Go action are set after show(), once the field is attached to the dialog's
        // window.
        editText.setSingleLine();
        editText.requestFocus();
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action is consumed; any other action returns false and gets the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String text = new String(editText.getText().toString());
                    callback.onTextEntered(text);

                    alertDialog.cancel();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * One-button notice; the dialog is cancelled before the optional callback runs, and a null
     * callback just closes it.
     */
    public static void showMessageDialog(Context context, String titleText, String desc, String buttonText, final ActionCallback callback) {

        final AlertDialog.Builder builder = createBuilder(context);
        builder.setTitle(titleText);
        if (!TextUtils.isEmpty(desc)) builder.setMessage(desc);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (callback != null) callback.onAction();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Like showMessageDialog without a callback: the button only closes the dialog.
     */
    public static void showSimpleMessage(Context context, String titleText, String desc, String buttonText) {

        final AlertDialog.Builder builder = createBuilder(context);
        builder.setTitle(titleText);
        if (!TextUtils.isEmpty(desc)) builder.setMessage(desc);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    public interface IndexItemCallback {
        void onIndexItemSelected(int index, String item);

        void onCancel();
    }

    public interface IndexCallback {
        void onIndexSelected(int index);

        void onCancel();
    }

    public interface MultiChoiceCallback {
        void onItemsChosen(ArrayList<String> items);

        void onCancel();
    }


    /**
     * Uses a fresh themed builder from createBuilder and delegates to showListChoiceDialogOn.
     */
    public static void showListChoiceDialog(Context context, String titleText, final String[] items, final ItemSelectCallback callback) {
        showListChoiceDialogOn(context, titleText, items, callback, createBuilder(context));
    }

    /**
     * Lets the caller supply a preconfigured builder. A tap closes the dialog and then, if a
     * callback is given, reports the position and its string, e.g. tapping position 1 of {"A","B"}
     * yields (1, "B").
     */
    public static void showListChoiceDialogOn(Context context, String titleText, final String[] items, final ItemSelectCallback callback, AlertDialog.Builder builder) {

        builder.setTitle(titleText);
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                dialog.cancel();
                if (callback != null) {
                    callback.onItemSelected(item, items[item]);
                }
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Multi-select list whose checkboxes start from selected, which must have one entry per item.
     * Nothing is tracked while the user toggles; Apply reads the final check state from the list
     * view. The callback gets the checked strings in list order, or an empty list if none is
     * checked, and the cancel button calls onCancel.
     */
    public static void showMultiChoiceDialog(Context context, String titleText, String[] items, boolean[] selected, final MultiChoiceCallback callback) {

        final AlertDialog.Builder builder = createBuilder(context);

        builder.setTitle(titleText);

        // The per-click listener is empty because the dialog's list view keeps the check state
        // that Apply reads.
        builder.setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            }
        });
        builder.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<String> selectedItems = new ArrayList<>();

                final AlertDialog alert = (AlertDialog) dialog;
                ListView list = alert.getListView();
                // Walks every row, adding the string of each checked row to the result.
                for (int k = 0; k < list.getCount(); k++) {
                    boolean checked = list.isItemChecked(k);
                    if (checked) {
                        String item = (String) list.getItemAtPosition(k);
                        selectedItems.add(item);
                    }
                }
                callback.onItemsChosen(selectedItems);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callback.onCancel();
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();

    }

    /**
     * Returns the dialog so the caller can update or dismiss it when the work finishes.
     */
    public static ProgressDialog showProgressDialog(Context context, String titleMessage, String waitMessage, boolean indeterminate, boolean cancelable){
        return ProgressDialog.show(context,
                titleMessage,
                waitMessage,
                indeterminate, cancelable);
    }

    /**
     * Resolves the four string ids and delegates to showConfirmDialog.
     */
    public static void showConfirmDialogByIds(final Context context, int dialogTitleStrId, int messageStrId, int okButtonStrId, int cancelButtonStrId, final ConfirmCallback callback) {
        showConfirmDialog(
                context,
                context.getString(dialogTitleStrId),
                context.getString(messageStrId),
                context.getString(okButtonStrId),
                context.getString(cancelButtonStrId),
                callback);
    }

    /**
     * Single-choice list with checkedItem pre-selected; a row tap commits at once, closing the
     * dialog and reporting the position and its string, so there is no OK button, only Cancel.
     */
    public static void showSingleChoiceSelected(Context context, String titleText, final String[] items, int checkedItem, final IndexItemCallback callback) {

        final AlertDialog.Builder builder = createBuilder(context);

        builder.setTitle(titleText);

        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int indx)
            {
                dialog.cancel();
                callback.onIndexItemSelected(indx, items[indx]);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callback.onCancel();
                dialog.cancel();
            }
        });

        builder.create();
        builder.show();
    }


    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }


    /**
     * Confirmation dialog where each button is added only when its label is non-empty.
     * setCancelable(false) stops the back key and outside touches from closing it, so the user
     * leaves through a button. Any exception while building or showing is printed and swallowed,
     * so the caller then gets no callback.
     */
    public static void showConfirmDialog(Context context, String dialogTitle, String desc, String acceptButton, String declineButton, final ConfirmCallback callback) {
        try {
            final AlertDialog.Builder builder = createBuilder(context);
            builder.setTitle(dialogTitle);
            if (!TextUtils.isEmpty(desc)) builder.setMessage(desc);

            if (!TextUtils.isEmpty(acceptButton)) {
                builder.setPositiveButton(acceptButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callback.onConfirm();
                        dialog.cancel();
                    }
                });
            }
            if (!TextUtils.isEmpty(declineButton)) {
                builder.setNegativeButton(declineButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callback.onCancel();
                        dialog.cancel();
                    }
                });
            }

            builder.setCancelable(false);
            builder.create();
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists integer options as text and reports the chosen option's value, not its position. The
     * preselected row comes from Arrays.binarySearch, so options must be sorted ascending: for
     * {10, 20, 30} and selectedValue 20 row 1 is checked, and tapping row 2 passes 30 to
     * onIndexSelected. A value not in the array gives binarySearch a negative result.
     */
    public static void showSingleChoiceByValue(Context context, String dialogTitle, final int[] options, int selectedValue, final IndexCallback callback) {
        final AlertDialog.Builder builder = createBuilder(context);
        builder.setTitle(dialogTitle);
        builder.setSingleChoiceItems(StringUtils.toStringArray(options), Arrays.binarySearch(options, selectedValue), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int indx)
            {
                dialog.cancel();
                callback.onIndexSelected(options[indx]);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callback.onCancel();
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Non-cancelable terms dialog: the positive button, labelled decline, reaches onConfirm, and
     * the negative button, labelled agree, reaches onCancel, which does nothing and so lets the
     * app go on.
     */
    public static void showTermsOfUseDialog(final Context context) {
        // The positive button carries the "decline" label: declining closes the app.
        showConfirmDialog(context,
                context.getString(R.string.termsofuse),
                context.getString(R.string.termsofuse_details),
                context.getString(R.string.decline),
                context.getString(R.string.agree),
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Ends the whole process when the terms are declined.
                        System.exit(0);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
