/*
 * Expires a licence product after a delay. enqueue schedules one job per product, with the product
 * name in its input data. doWork later removes that product and, for freemium or check, also
 * removes premium when the other of that pair is absent. Each product is its own unique work,
 * named after the enum constant.
 */
package com.calrinor.iptv.appconfig;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calrinor.iptv.BaseApplication;

import java.util.concurrent.TimeUnit;

import app.backup.ProductAccess;

import app.display.LicenseType;

public class ProductWork extends Worker {
    public ProductWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * 60*60 seconds, so freemium is removed one hour after this call.
     */
    public static void scheduleFreemium() {
        enqueue(LicenseType.freemium, 60*60);
    }

    public static OneTimeWorkRequest buildRequest(LicenseType product, int delay) {
        Data data = new Data.Builder()
                .putString("product", product.name())
                .build();

        return new OneTimeWorkRequest.Builder(ProductWork.class)
                .setInputData(data)
                .addTag("work_product")
                .setInitialDelay(delay, TimeUnit.SECONDS)
                .build();
    }

    /**
     * REPLACE cancels a pending job for the same product, so calling again restarts the delay
     * instead of adding a second expiry.
     */
    public static void enqueue(LicenseType product, int delay) {
        BaseApplication.getWorkManager()
                .enqueueUniqueWork(
                        product.name(),
                        ExistingWorkPolicy.REPLACE,
                        buildRequest(product, delay)
                );
    }

    @Override
    public Result doWork() {
        LicenseType product = LicenseType.parse(getInputData().getString("product"));
        // parse may give null for a missing or unknown name, and this guard also keeps the switch
        // from throwing on null. Products other than freemium and check only remove themselves.
        if (product != null) {
            ProductAccess.removeProduct(product);
            // premium goes once neither freemium nor check remains
            switch (product) {
                case freemium:
                    if (!ProductAccess.hasAnyProduct(LicenseType.check)) {
                        ProductAccess.removeProduct(LicenseType.premium);
                    }
                    break;
                case check:
                    if (!ProductAccess.hasAnyProduct(LicenseType.freemium)) {
                        ProductAccess.removeProduct(LicenseType.premium);
                    }
                    break;
            }
        }

        return Result.success();
    }
}
