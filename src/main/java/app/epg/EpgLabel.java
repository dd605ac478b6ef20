/*
 * Stores a parental-control label as Gson JSON: fromString decodes the options column and getText
 * encodes it again, so the two round-trip. state switches protection on or off for the whole
 * playlist. values holds the protected names, which matches and containsGroup test without regard
 * to case. isActive, isLocked and hasExtra all read the same flag.
 */
package app.epg;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parental-control options of a playlist, kept in its options column as text: the on/off state for
 * the whole playlist and the channel or group names it protects.
 */
public class EpgLabel implements Serializable {

    /**
     * Whether protection is on; its JSON key is the field name, state.
     */
    public boolean state;

    public ArrayList<String> values = new ArrayList<>();

    /**
     * Empty or unreadable text gives a label that is off and names nothing.
     */
    public static EpgLabel fromString(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                EpgLabel label = new Gson().fromJson(data, EpgLabel.class);
                if (label != null) {
                    // A JSON null for values would leave the list null; it is replaced so that
                    // matches and getAll never see null.
                    if (label.values == null) label.values = new ArrayList<>();
                    return label;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new EpgLabel();
    }

    public String getText() {
        return new Gson().toJson(this);
    }

    public boolean isActive() {
        return state;
    }

    public boolean isLocked() {
        return isActive();
    }

    public boolean hasExtra() {
        return isActive();
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public ArrayList getAll() {
        return values;
    }

    public void setAll(List selections) {
        // Replaces the list rather than appending to it; each element goes through String.valueOf,
        // so a null element becomes the text "null".
        values = new ArrayList<>();
        if (selections != null) {
            for (Object item : selections) {
                values.add(String.valueOf(item));
            }
        }
    }

    /**
     * Names are compared ignoring case, so an upper-cased channel name matches the stored one.
     */
    public boolean matches(String name) {
        // A null name never matches, even when values holds the text "null".
        if (name == null) return false;
        for (String value : values) {
            if (name.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    public boolean containsGroup(String groupName) {
        return matches(groupName);
    }
}
