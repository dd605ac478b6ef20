/*
 * Provides one shared BillingComponent whose initialize, create and destroy hooks do nothing. It
 * exposes two product key constants and a vendor name, each resolved through ConfigStrings.decode.
 */
package com.calrinor.iptv.appconfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import billing.BillingComponent;

import config.ConfigStrings;

public class BillingFactory implements BillingComponent {

    // Values are decoded from the obfuscated string table when the class loads.
    public static final String PRIMARY_PRODUCT_KEY = ConfigStrings.decode(-701380412617L);
    public static final String SECONDARY_PRODUCT_KEY = ConfigStrings.decode(-718560281801L);

    public BillingFactory(Application application) {
    }

    public static volatile BillingFactory instance;

    /**
     * Double-checked locking ensures only one instance is created across threads. The volatile
     * field and the second null check inside the synchronized block make this work, and later
     * calls return the existing instance whatever application they pass.
     */
    public static BillingFactory getInstance(Application application) {
        if (instance == null) {
            synchronized (BillingFactory.class) {
                if (instance == null) {
                    instance = new BillingFactory(application);
                }
            }
        }
        return instance;
    }

    @Override
    public String getVendorName() {
        // Decoded again on every call rather than cached in a constant.
        return ConfigStrings.decode(-671315641545L);
    }

    @Override
    public boolean shouldSkipActivity(Activity activity) {
        // Returning false means no activity is ever excluded.
        return false;
    }

    @Override
    public void initialize(Context context) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
    }
}
