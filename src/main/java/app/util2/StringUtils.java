/*
 * Most list helpers route through split, which trims items and drops empty ones, and join, which
 * skips null and empty parts, so a list read back and written again comes out normalized. Many
 * public methods are plain aliases of one implementation, so a change in behaviour belongs in the
 * target method. The file readers all funnel into readStream and report failures as null, while
 * the text helpers mostly treat null as "". Casing follows the JVM default locale, which
 * LocaleUtils may replace with the chosen app language.
 */
package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.calrinor.iptv.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * String helpers shared by the whole app: joining and splitting comma lists, titles, URL and
 * path tests, file names and extensions, resource-id arrays to strings and the clipboard.
 */
public class StringUtils {

    // JOIN / SPLIT
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Joins the parts with the separator, skipping null and empty parts.
     */
    public static String join(String separator, Object... parts) {
        // join(", ", "a", null, "", "b") gives "a, b". The separator is added before a part only
        // when something is already written, so skipped parts leave no leading or doubled
        // separators. A null parts array gives "".
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part == null) continue;
                String s = part.toString();
                if (s.isEmpty()) continue;
                if (sb.length() > 0) sb.append(separator);
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * The text itself, or "" for null.
     */
    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String join(String separator, Collection<?> parts) {
        // A Collection argument selects this overload; toArray hands the items to the varargs
        // join, so the same skipping rules apply.
        return parts == null ? "" : join(separator, parts.toArray());
    }

    public static String join(Collection<?> parts, String separator) {
        return join(separator, parts);
    }

    public static String joinToString(Collection<?> parts, String separator) {
        return join(separator, parts);
    }

    /**
     * Joins all parts with no separator (nulls count as empty); used for hash keys.
     */
    public static String joinParts(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Unlike join, no separator is inserted, so ["ab","c"] and ["a","bc"] both give "abc".
            if (part != null) sb.append(part);
        }
        return sb.toString();
    }

    public static String concat(String first, String second) {
        return nullToEmpty(first) + nullToEmpty(second);
    }

    /**
     * Appends value to text with the separator between them; an empty text gives the value alone.
     */
    public static String appendWithSeparator(String separator, String text, String value) {
        // When both are null or empty the result is ""; a null value with a non-empty text returns
        // the text unchanged.
        if (TextUtils.isEmpty(text)) return nullToEmpty(value);
        if (TextUtils.isEmpty(value)) return text;
        return text + separator + value;
    }

    /**
     * An attribute as written in a playlist header: separator, name, '=', then the quoted value,
     * e.g. {@code  url-tvg="http://..."}.
     */
    public static String joinStrings(String quote, String separator, String name, String value) {
        // The separator comes first so attributes can be appended one after another to a header
        // line; a null value is written as empty quotes.
        return separator + name + "=" + quote + nullToEmpty(value) + quote;
    }

    public static String attribute(String quote, String separator, String name, String value) {
        return joinStrings(quote, separator, name, value);
    }

    /**
     * Splits by the separator, trims the items and drops empty ones.
     */
    public static ArrayList<String> split(String text, String separator) {
        ArrayList<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(text)) return result;
        // Pattern.quote makes the separator literal, so "|" or "." split on that character instead
        // of acting as regular expressions. For example, "a, ,b ," with "," gives [a, b].
        for (String item : text.split(java.util.regex.Pattern.quote(separator))) {
            String s = item.trim();
            if (!s.isEmpty()) result.add(s);
        }
        return result;
    }

    public static ArrayList<String> splitToList(String text, String separator) {
        return split(text, separator);
    }

    public static HashSet<String> splitToSet(String text, String separator) {
        // Duplicates collapse and the order is lost.
        return new HashSet<>(split(text, separator));
    }

    /**
     * Number of items of a separated list.
     */
    public static int countSeparated(String text, String separator) {
        // Only non-empty items count, so ",a,,b," gives 2.
        return split(text, separator).size();
    }

    /**
     * The list with its items trimmed and empty items dropped, joined again by the separator.
     */
    public static String normalizeList(String text, String separator) {
        return join(separator, split(text, separator));
    }

    /**
     * True when the item is one of the items of the separated list.
     */
    public static boolean containsItem(String item, String list, String separator) {
        // The item is trimmed before the check, but the comparison stays case sensitive.
        return item != null && split(list, separator).contains(item.trim());
    }

    public static boolean containsToken(String token, String list, String separator) {
        return containsItem(token, list, separator);
    }

    /**
     * True when any of the items is one of the items of the separated list.
     */
    public static boolean contains(Collection<String> items, String list, String separator) {
        ArrayList<String> listItems = split(list, separator);
        // Unlike in containsItem, these items are compared untrimmed.
        for (String item : items) {
            if (listItems.contains(item)) return true;
        }
        return false;
    }

    /**
     * Every dot suffix of a file name, longest first: "a.m3u.gz" gives "m3u.gz" and "gz".
     */
    public static ArrayList<String> splitExtensions(String fileName) {
        ArrayList<String> result = new ArrayList<>();
        // Because this works on getFileName, dots in directory names or in the query are ignored.
        String name = getFileName(fileName);
        int dot = name.indexOf('.');
        // The bound on dot stops at a trailing dot, so "name." gives an empty list, while
        // ".hidden" gives "hidden".
        while (dot >= 0 && dot < name.length() - 1) {
            result.add(name.substring(dot + 1));
            dot = name.indexOf('.', dot + 1);
        }
        return result;
    }

    /**
     * The forms of an EPG source URL to look up: as given, with the other of http/https, and each
     * of these with or without ".gz". Always four items.
     */
    public static ArrayList<String> splitFirst(String url) {
        String value = nullToEmpty(url).trim();
        String other = value.startsWith("https://") ? "http://" + value.substring(8)
                : value.startsWith("http://") ? "https://" + value.substring(7) : value;
        ArrayList<String> result = new ArrayList<>();
        result.add(value);
        result.add(other);
        result.add(toggleGz(value));
        result.add(toggleGz(other));
        return result;
    }

    private static String toggleGz(String url) {
        // Removes a trailing ".gz" when present, otherwise appends one.
        return url.endsWith(".gz") ? url.substring(0, url.length() - 3) : url + ".gz";
    }

    public static ArrayList<String> toList(Collection<?> items) {
        return toNames(items);
    }

    /**
     * The distinct tags of tag rows, in order: each row's text is a comma list, so "a,b" and
     * "b,c" give a, b, c. Null rows are skipped.
     */
    public static ArrayList<String> toNames(Collection<?> items) {
        ArrayList<String> result = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item == null) continue;
                for (String tag : split(item.toString(), ",")) {
                    // The contains check keeps the first-seen order and skips repeats, matching
                    // case sensitively.
                    if (!result.contains(tag)) result.add(tag);
                }
            }
        }
        return result;
    }

    // TAGS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * The non-empty tags of an item's tag text, split on the separator.
     */
    public static List<String> findMatchingTags(String tags, String separator) {
        return split(tags, separator);
    }

    public static Comparator<String> tagComparator() {
        // Orders tags ignoring case, so "news" and "News" compare equal.
        return String.CASE_INSENSITIVE_ORDER;
    }

    // TEXT
    //////////////////////////////////////////////////////////////////////////////////////////////////

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static boolean hasText(String text) {
        // Text made only of whitespace counts as no text here, while isNotEmpty below treats it as
        // text.
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static String orDefault(String text, String defaultValue) {
        return TextUtils.isEmpty(text) ? defaultValue : text;
    }

    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            // Returns the first value that is neither null nor empty. It returns "" when none
            // qualifies or no values are given.
            if (!TextUtils.isEmpty(value)) return value;
        }
        return "";
    }

    public static String firstNonBlank(String... values) {
        for (String value : values) {
            if (hasText(value)) return value;
        }
        return "";
    }

    /**
     * First letter upper case, the rest lower case.
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) return nullToEmpty(text);
        // Casing uses the JVM default locale. "hELLO wORLD" gives "Hello world": only the first
        // character is raised and all the rest is lowered.
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    public static String formatTitle(String text) {
        return capitalize(text);
    }

    public static String toTitle(String text) {
        return capitalize(text);
    }

    public static String toDisplayText(String text) {
        return capitalize(text);
    }

    public static String toDisplayName(String text) {
        return capitalize(text);
    }

    /**
     * The text ending in the suffix (added when missing).
     */
    public static String format(String text, String suffix) {
        text = nullToEmpty(text);
        // "list" with ".m3u" gives "list.m3u", "list.m3u" stays as it is, and a null text gives
        // the suffix alone.
        return text.endsWith(suffix) ? text : text + suffix;
    }

    /**
     * Text with HTML entities resolved ("&amp;" becomes "&").
     */
    @SuppressWarnings("deprecation")
    public static String decodeString(String text) {
        // FROM_HTML_MODE_LEGACY exists from API 24, so older systems use the one-argument form.
        // Markup is parsed as well, so tags such as "<b>" are dropped from the result.
        if (Build.VERSION.SDK_INT < 24) return Html.fromHtml(nullToEmpty(text)).toString();
        return Html.fromHtml(nullToEmpty(text), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * Removes every listed character from the text.
     */
    public static String replaceChars(String text, String... chars) {
        // Null stays null here, unlike most helpers in this class, which turn null into "".
        if (text == null) return null;
        for (String c : chars) text = text.replace(c, "");
        return text;
    }

    /**
     * Trimmed, without a trailing slash.
     */
    public static String normalize(String text) {
        String s = nullToEmpty(text).trim();
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    public static String stripDigits(String text) {
        // "ch 12" gives "ch " here and "12" from digitsOf.
        return nullToEmpty(text).replaceAll("[0-9]", "");
    }

    public static String digitsOf(String text) {
        return nullToEmpty(text).replaceAll("[^0-9]", "");
    }

    /**
     * CYRILLIC and LATIN are paired by position: the letter at an index in one is the look-alike
     * of the letter at the same index in the other. Both strings must therefore keep the same
     * length and order.
     */
    private static final String CYRILLIC = "авекмнорстух";
    private static final String LATIN = "abekmhopctyx";

    /**
     * The key written with look-alike Latin letters where it has Cyrillic ones, else the other
     * way round ("нтв" and "htb").
     */
    public static String alternateForm(String key) {
        if (key == null) return null;
        boolean cyrillic = false;
        // The loop stops at the first letter found in CYRILLIC, which fixes the direction for the
        // whole key.
        for (int i = 0; i < key.length() && !cyrillic; i++) {
            cyrillic = CYRILLIC.indexOf(key.charAt(i)) >= 0;
        }
        String from = cyrillic ? CYRILLIC : LATIN;
        String to = cyrillic ? LATIN : CYRILLIC;
        StringBuilder sb = new StringBuilder(key.length());
        for (int i = 0; i < key.length(); i++) {
            // Letters outside the source table stay as they are, so "tv" gives "т" followed by the
            // unchanged "v".
            int index = from.indexOf(key.charAt(i));
            sb.append(index >= 0 ? to.charAt(index) : key.charAt(i));
        }
        return sb.toString();
    }

    // NUMBERS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    public static String[] toStringArray(int[] values) {
        String[] result = new String[values.length];
        // {1, 20} gives {"1", "20"}.
        for (int i = 0; i < values.length; i++) result[i] = String.valueOf(values[i]);
        return result;
    }

    public static String[] toDisplayStrings(int[] values) {
        return toStringArray(values);
    }

    public static String[] formatItems(int[] values) {
        return toStringArray(values);
    }

    /**
     * A byte count as "512 B", "1.5 KB", "2.3 MB", "1.1 GB".
     */
    public static String formatSize(long bytes) {
        // Values under 1024 return early, so the loop below always runs at least once and unit is
        // never left at -1; negative counts also take this path.
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // 1536 is divided once to 1.5 with unit 0, giving "1.5 KB". The unit stops at TB, so
        // larger counts show as thousands of TB. Locale.US keeps the decimal point a dot whatever
        // the default locale.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    public static String formatNumber(long bytes) {
        return formatSize(bytes);
    }

    // RESOURCES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * The strings of the resource ids, in order.
     */
    public static String[] getStrings(Context context, int[] resIds) {
        String[] result = new String[resIds.length];
        // An id that names no string throws Resources.NotFoundException, so the whole array fails.
        for (int i = 0; i < resIds.length; i++) result[i] = context.getString(resIds[i]);
        return result;
    }

    public static String[] resolveStrings(Context context, int[] resIds) {
        return getStrings(context, resIds);
    }

    public static String[] getLabels(Context context, int[] resIds) {
        return getStrings(context, resIds);
    }

    /**
     * The strings of the resource ids, in order, as a list.
     */
    public static ArrayList<String> resolveTitles(Context context, int[] resIds) {
        ArrayList<String> result = new ArrayList<>();
        // Makes the same lookups as getStrings and copies them into a list.
        for (String s : getStrings(context, resIds)) result.add(s);
        return result;
    }

    public static ArrayList<String> getTitles(Context context, int[] resIds) {
        return resolveTitles(context, resIds);
    }

    public static ArrayList<String> getStringArray(Context context, int[] resIds) {
        return resolveTitles(context, resIds);
    }

    // URLS AND FILES
    //////////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean isHttpUrl(String url) {
        if (url == null) return false;
        String s = url.trim().toLowerCase();
        return s.startsWith("http://") || s.startsWith("https://");
    }

    public static boolean isUrl(String url) {
        return isHttpUrl(url) && url.trim().length() > url.trim().indexOf("://") + 3;
    }

    public static boolean isValidUrl(String url) {
        return isUrl(url);
    }

    public static boolean isValid(String url) {
        return isUrl(url);
    }

    /**
     * A playlist line holding a stream address: any scheme://..., not a "#" tag line.
     */
    public static boolean isStreamUrl(String line) {
        return line != null && !line.startsWith("#") && line.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.+");
    }

    public static boolean isLocalFile(String url) {
        return url != null && url.startsWith("/");
    }

    public static boolean isLocalPath(String path) {
        return path != null && (path.startsWith("/") || path.startsWith("file://"));
    }

    public static boolean isContentUri(String url) {
        return url != null && url.startsWith("content://");
    }

    /**
     * The last segment of a path or URL (after the last '/').
     */
    public static String getFileName(String path) {
        String s = nullToEmpty(path);
        int query = s.indexOf('?');
        if (query >= 0) s = s.substring(0, query);
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /**
     * Extension of the file name of a path or URL, without the dot; "" when there is none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "a.m3u.gz" gives "gz"; splitExtensions returns all the
        // suffixes.
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    public static String removeExtension(String name) {
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        // The dot must come after the last '/', so "/dir.v2/file" stays unchanged while
        // "/dir/file.txt" loses ".txt".
        return dot > slash ? name.substring(0, dot) : name;
    }

    /**
     * The text content of a local file (a playlist read in place); null when it can't be read.
     */
    public static String getFileDisplayName(File file) {
        return readText(file);
    }

    /**
     * The text content behind a content URI; null when it can't be read.
     */
    public static String getUriDisplayName(Uri uri) {
        // Any exception from opening or reading yields null, not only an IOException, and
        // try-with-resources closes the stream.
        try (InputStream in = BaseApplication.getAppContext().getContentResolver().openInputStream(uri)) {
            return readStream(in);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The UTF-8 text of the file; null when it can't be read.
     */
    public static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The UTF-8 text of an asset; null when it can't be read.
     */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readStream(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        // All bytes are collected and decoded once, so a multi-byte UTF-8 character split across
        // two 8192-byte reads still decodes correctly. The whole content is held in memory, and
        // the caller owns and closes the stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // CLIPBOARD
    //////////////////////////////////////////////////////////////////////////////////////////////////

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable, the copy is silently skipped.
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * The text of the first clipboard item; "" when there is none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            // coerceToText also turns items that hold a URI or an intent into text.
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(context);
            if (text != null) return text.toString();
        }
        return "";
    }
}
