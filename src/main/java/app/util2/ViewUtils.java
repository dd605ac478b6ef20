/*
 * Wraps common view updates so that callers can pass null views for visibility and text changes
 * and choose a behaviour by method name; many public methods are aliases of one implementation.
 * Focus effects pair startMarquee with stopMarquee, because a marquee scrolls only while its view
 * is selected. Tag chips come in two forms, removable text chips and icon chips, and the clickable
 * icon chip serves as an add button. getNameFromUrl derives a default source name, which
 * bindTextViews writes into an empty name field.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

/**
 * View helpers shared by renderers, cards and screens: visibility, text that hides a view when
 * empty, marquee on focus, tag chips, and naming an item from its URL.
 */
public class ViewUtils {

    // VISIBILITY
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * VISIBLE when visible, else GONE.
     */
    public static void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space; a null view
        // is ignored.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisibleIf(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setEnabledIf(View view, boolean enabled) {
        if (view != null) view.setEnabled(enabled);
    }

    // TEXT
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the text; null shows as empty.
     */
    public static void setText(TextView view, CharSequence text) {
        // A null text becomes "", so the view is cleared instead of keeping its old text.
        if (view != null) view.setText(text == null ? "" : text);
    }

    public static void setTextSafe(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static void setTextValue(TextView view, CharSequence text) {
        setText(view, text);
    }

    /**
     * Sets the text and shows the view; an empty text hides it (GONE).
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) return;
        if (TextUtils.isEmpty(text)) {
            // The old text stays in place while the view is hidden and is replaced the next time a
            // non-empty text is set.
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setOptionalText(TextView view, CharSequence text) {
        setTextOrHide(view, text);
    }

    public static void setTextOrGone(TextView view, CharSequence text) {
        setTextOrHide(view, text);
    }

    // MARQUEE / FOCUS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Lets a single-line text scroll; it scrolls while the view is selected.
     */
    public static void enableMarquee(TextView view) {
        // Marquee needs single-line text. A repeat limit of -1 scrolls forever, and selecting the
        // view starts the scrolling without focus.
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
    }

    /**
     * Starts the text scrolling (a focused card's title).
     */
    public static void startMarquee(TextView view) {
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
    }

    /**
     * Stops the scrolling; the text is cut with an ellipsis again.
     */
    public static void stopMarquee(TextView view) {
        view.setSelected(false);
        // Setting the ellipsis back to END keeps the text cut at the end once the view is no
        // longer selected.
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void highlight(TextView view) {
        startMarquee(view);
    }

    public static void unhighlight(TextView view) {
        stopMarquee(view);
    }

    public static void applyFocusEffect(TextView view) {
        startMarquee(view);
    }

    public static void clearFocusEffect(TextView view) {
        stopMarquee(view);
    }

    /**
     * Takes the focus from the views and hides the soft keyboard.
     */
    public static void clearFocus(View... views) {
        for (View view : views) {
            view.clearFocus();
            // The keyboard is hidden through each view's own window token, so views in different
            // windows are each handled.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Fills an empty name field with the name taken from the URL field.
     */
    public static void bindTextViews(TextView nameView, TextView urlView) {
        // Only an empty name is filled, so a name the user has already typed is never overwritten.
        if (TextUtils.isEmpty(nameView.getText())) {
            String name = getNameFromUrl(urlView.getText().toString());
            if (!TextUtils.isEmpty(name)) nameView.setText(name);
        }
    }

    // CHIPS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * A tag chip with a close icon; the tag text is the chip text.
     */
    public static Chip createChip(Context context, String tag) {
        Chip chip = new Chip(context);
        chip.setText(tag);
        // The close icon is shown but no listener is set here; removing the tag on click is up to
        // the caller.
        chip.setCloseIconVisible(true);
        return chip;
    }

    public static Chip createTagChip(Context context, String tag) {
        return createChip(context, tag);
    }

    /**
     * A tag chip with an icon and no close icon.
     */
    public static Chip createChip(Context context, int iconRes, String tag) {
        Chip chip = new Chip(context);
        chip.setText(tag);
        chip.setChipIconResource(iconRes);
        chip.setChipIconVisible(true);
        chip.setCloseIconVisible(false);
        return chip;
    }

    public static Chip createTagChip(Context context, int iconRes, String tag) {
        return createChip(context, iconRes, tag);
    }

    /**
     * A clickable chip with an icon, e.g. "add tag".
     */
    public static Chip createIconView(Context context, int iconRes, String text) {
        Chip chip = createChip(context, iconRes, text);
        // Made clickable so that it reacts to taps even though it has no close icon.
        chip.setClickable(true);
        return chip;
    }

    public static Chip createAddTagView(Context context, int iconRes, String text) {
        return createIconView(context, iconRes, text);
    }

    // NAMES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * A name for a source taken from its URL or path: the last path segment without its
     * extension, else the host; "" when there is none.
     */
    public static String getNameFromUrl(String url) {
        // Null and empty URLs give "".
        if (TextUtils.isEmpty(url)) return "";
        String s = url.trim();
        int query = s.indexOf('?');
        if (query >= 0) s = s.substring(0, query);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        // Without "://" the string is treated as a plain path.
        int scheme = s.indexOf("://");
        String rest = scheme >= 0 ? s.substring(scheme + 3) : s;
        int slash = rest.lastIndexOf('/');
        String name = slash >= 0 ? rest.substring(slash + 1) : (scheme >= 0 ? rest : s);
        int dot = name.lastIndexOf('.');
        // The extension is cut only from a path segment, so "example.com" keeps its dot, and a
        // leading dot as in ".m3u" is kept too.
        if (dot > 0 && slash >= 0) name = name.substring(0, dot);
        try {
            // Percent escapes are decoded, turning "My%20List" into "My List". URLDecoder also
            // turns '+' into a space, and a malformed escape keeps the undecoded name.
            name = java.net.URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
        }
        return name;
    }

    public static String extractUrlName(String url) {
        return getNameFromUrl(url);
    }
}
