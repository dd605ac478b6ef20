package app.catchup;

import android.text.TextUtils;

import java.io.Serializable;

import app.model.ProgramEvent;

import app.util2.StringUtils;

/**
 * The representation of the catchup options from the nesting of tags (A>B>C) besides the representation of the final
 * resulting value (X)
 */
public class CatchupSettings implements Serializable {

    /** A potential fall-back to be used when current settings are not initialized. */
    public CatchupSettings fallback;

    /** -1 = inherit, [0 = disabled, 1 = fully-enabled] */
    public int modeFlag;

    /** Text mode (auto, custom, append, shift, timeshift) */
    public String modeName;

    /**
     * -1 means undefined. setMode stores 0 for a disabled mode.
     */
    public int days;

    /** Could contain expressions */
    public String customUrl;

    /**
     * -1 and "" are the markers that mergeFrom and fillMissing treat as not yet defined.
     */
    public CatchupSettings() {
        super();

        fallback = null;
        modeFlag = -1;
        modeName = "";
        days = -1;
        customUrl = "";
    }

    /**
     * Creates the fallback once, starting from this object's own values, so settings that never
     * had anything merged in keep their own mode, days and URL. Later calls return the same object.
     */
    public CatchupSettings ensureFallback() {
        if (fallback == null) {
            fallback = new CatchupSettings();
            fallback.modeFlag = modeFlag;
            fallback.modeName = modeName;
            fallback.days = days;
            fallback.customUrl = customUrl;
        }
        return fallback;
    }

    /**
     * Helper method to return the effective days being used for this catchup settings declaration. In case the
     * <code>days</code> attribute is not defined, it will request of its mode the <code>getDefaultDays()</code> method
     * to reply with a sensible value.
     */
    public int getEffectiveDays() {
        // Any value <= 0 is replaced by the mode's default. Days -1 with mode "shift" gives 3,
        // with an empty name gives 3 (auto), and with "no" gives 0.
        int effectiveDays = days;
        if (effectiveDays <= 0)
            effectiveDays = CatchupMode.fromString(modeName).getDefaultDays();
        return effectiveDays;
    }

    /** Returns true if catchup is enabled, false otherwise. */
    public boolean isCatchupEnabled() {
        // Once a fallback exists, it alone decides and this object's own fields are ignored.
        // Otherwise catch-up is on for an explicit non-auto mode with positive days, or for any
        // custom URL, unless modeFlag is 0.
        if (hasFallback())
            return fallback.isCatchupEnabled();

        if (modeFlag == 0)
            return false;

        CatchupMode cm = getMode();
        return (cm != CatchupMode.auto && cm != CatchupMode.no && days > 0) || !TextUtils.isEmpty(customUrl);
    }

    /**
     * Checks whether the catchup is enabled for this mode and whether the position of the program matches the catchup
     * set in the parameters. For example, if the catchup is set to one day, and the startTime is farther than one day,
     * this will return <b>false</b>
     */
    public boolean canCatchUp(ProgramEvent programme) {
        if (programme == null)
            return false;

        if (hasFallback())
            return fallback.canCatchUp(programme);

        return !isCatchupEnabled() ? false : programme.startedWithinDays(days);
    }

    /**
     * Merges the other settings into the fallback, preferring the values defined here.
     */
    public void mergeFrom(CatchupSettings other) {
        // The merged result goes into the fallback. This object keeps its -1 markers, while
        // getMode, isCatchupEnabled and canCatchUp from then on read the merged values.
        if (other == null)
            return;

        ensureFallback();
        CatchupSettings current = fallback; // use fallback so that -1 can exist
        current.modeFlag = (modeFlag == -1) ? other.modeFlag : modeFlag;

        // merge the mode names
        CatchupMode myMode = CatchupMode.fromString(modeName);
        // Modes no and auto here defer to the other name. Disabling therefore comes through
        // modeFlag 0, not through the name "no".
        current.modeName = (myMode == CatchupMode.no || myMode == CatchupMode.auto) ? other.modeName : modeName;

        // merge the days
        current.days = (days == -1) ? other.days : days;
        // If both sides leave days at -1, the merged mode's default applies. For example, other
        // mode "shift" gives 3.
        if (current.days == -1) // still undefined?
            current.days = CatchupMode.fromString(current.modeName).getDefaultDays();

        // merge the custom url
        current.customUrl = TextUtils.isEmpty(customUrl) ? other.customUrl : customUrl;
    }

    public void applyDefaultSettings(CatchupSettings other) {
        mergeFrom(other);
    }

    public boolean hasFallback() {
        return fallback != null;
    }

    /**
     * Sets up this catchup setting explicitely. This overwrites existing settings with ones explicitely defined on the
     * channel level.
     */
    public void setMode(CatchupMode mode, int days, String customUrl) {
        // getMode follows the fallback when one exists, so the enabled checks below use the
        // mode passed in rather than getMode.
        modeName = mode.getKey();

        // depending on mode, set up the rest of the parameters
        switch (mode) {
        case no:
            modeFlag = 0;
            this.customUrl = "";
            break;
        case auto:
            modeFlag = -1;
            this.customUrl = customUrl;
            break;
        default:
            if (mode.isEnabled())
                this.days = days;
            modeFlag = 1;
            this.customUrl = customUrl;
            break;
        }

        // unify the days parameter
        if (mode.isEnabled())
            this.days = days;
        else
            this.days = 0; // disable
    }

    /**
     * Fill in the missing values which have not been defined (modeFlag == -1) with valid ones from a different catchup
     */
    public boolean fillMissing(CatchupSettings onDefault) {
        // Applies only when modeFlag is -1 and reports whether it did. Only defined values are
        // copied (non-empty strings, days >= 0), and modeFlag itself stays -1.
        if (modeFlag == -1) {
            if (!TextUtils.isEmpty(onDefault.modeName))
                modeName = onDefault.modeName;
            if (onDefault.days > -1)
                days = onDefault.days;
            if (!TextUtils.isEmpty(onDefault.customUrl))
                customUrl = onDefault.customUrl;

            return true;
        }
        return false;
    }

    /** Returns the catch up parameters in a human-readable string */
    public String describe() {
        // Undefined values show up as "-1" and as empty segments between the separators.
        String info = StringUtils.join(" \u2022 ", String.valueOf(modeFlag), modeName, String.valueOf(days), customUrl);
        return info;
    }

    /**
     * The final mode which is to be used. May differ from the current mode enum in case this is environment-dependant.
     */
    public CatchupMode getMode() {
        if (hasFallback())
            return fallback.getMode();
        return CatchupMode.fromString(modeName);
    }
}
