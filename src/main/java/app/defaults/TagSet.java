/*
 * Comma-separated tag string kept in lowercase. Tags are appended one by one, replaced from a
 * string or list, split back into a list, or searched.
 */
package app.defaults;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import app.util2.StringUtils;

public class TagSet implements Serializable {
    public String value;

    public TagSet() {
        this("");
    }

    public TagSet(String value) {
        this.value = value;
    }

    /**
     * Null or empty tags are ignored. Duplicates are not checked, so adding "News" twice gives
     * "news,news".
     */
    public void add(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            String newTag = tag.toLowerCase();
            if (TextUtils.isEmpty(value))
                value = newTag;
            else
                value = value.concat(",").concat(newTag);
        }
    }

    public void addCategory(String tag) {
        add(tag);
    }

    public ArrayList toList() {
        return StringUtils.splitToList(value.toLowerCase(), ",");
    }

    public void set(String tagValue) {
        value = tagValue.toLowerCase().trim();
    }

    public void setFromList(ArrayList list) {
        value = StringUtils.join(",", list).toLowerCase().trim();
    }

    /**
     * Both sides are lowercased, normalized and stripped of spaces, then compared with
     * String.contains, so part of a tag can match as well as a whole tag.
     */
    public boolean containsTag(String tag) {
        return StringUtils.normalizeList(value.toLowerCase(), ",").replace(" ", "").contains(StringUtils.normalizeList(tag.toLowerCase().replace(" ", ""), ","));
    }
}
