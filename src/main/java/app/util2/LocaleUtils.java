/*
 * Reads the chosen language from AppSettings and applies it in two ways. wrapContext builds a new
 * configuration context for attachBaseContext, while applyLocale rewrites the configuration of an
 * existing Resources object in place. Both also replace the JVM default locale, so default-locale
 * formatting and casing elsewhere follow the chosen language. getLocale reports whatever locale
 * the resources ended up with.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import app.common.AppSettings;

/**
 * The app language chosen in the settings ("language"; empty = the device language), applied to
 * activity contexts and resources.
 */
public class LocaleUtils {

    /**
     * The locale the context's resources currently use.
     */
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Before API 24 a configuration holds a single locale; from 24 it holds a list, and an
        // empty list falls back to the JVM default.
        if (Build.VERSION.SDK_INT < 24) return config.locale;
        return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
    }

    /**
     * The chosen locale, or null when the device language is used.
     */
    private static Locale getChosenLocale() {
        String language = AppSettings.getLanguage2();
        if (TextUtils.isEmpty(language)) return null;
        // Language tags use hyphens, so a stored "pt_BR" becomes "pt-BR" before parsing.
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    /**
     * For attachBaseContext: the base context with the chosen language.
     */
    public static Context wrapContext(Context base) {
        Locale locale = getChosenLocale();
        if (locale == null) return base;
        Locale.setDefault(locale);
        // Copying keeps the base context's own configuration unchanged.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /**
     * Puts the chosen language into the context's resources (before inflating).
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context) {
        Locale locale = getChosenLocale();
        if (locale == null) return;
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // Because the existing Resources are changed in place, views inflated from this context
        // afterwards use the chosen language.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void initLocale(Context context) {
        applyLocale(context);
    }
}
