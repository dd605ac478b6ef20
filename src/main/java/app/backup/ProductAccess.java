/*
 * Observable set of license types in one lazily created LiveData, seeded with an empty set on
 * creation. Changes mutate the held set and save it again so observers are notified. Saving uses
 * setValue on the main thread and postValue elsewhere, and a posted value reaches getValue only
 * once the main thread delivers it.
 */
package app.backup;

import com.calrinor.iptv.appconfig.ProductWork;

import java.util.HashSet;

import app.display.LicenseType;
import androidx.lifecycle.MutableLiveData;
import app.util2.AndroidUtils;

public class ProductAccess extends MutableLiveData<HashSet<LicenseType>> {

    public static ProductAccess instance;

    public static void addProduct(LicenseType product) {
        HashSet<LicenseType> products =
                (HashSet<LicenseType>) getProductStore().getValue();
        products.add(product);
        saveProducts(products);
    }

    /**
     * Acts only while freemium is absent: it then grants freemium and premium and schedules the
     * freemium work, so later calls do nothing.
     */
    public static void grantDefaultProducts() {
        if (!hasAnyProduct(LicenseType.freemium)) {
            addProduct(LicenseType.freemium);
            addProduct(LicenseType.premium);
            ProductWork.scheduleFreemium();
        }
    }

    public static ProductAccess getProductStore() {
        if (instance == null) {
            instance = new ProductAccess();
            saveProducts(new HashSet<>());
        }
        return instance;
    }

    public static boolean hasPremium() {
        return hasAnyProduct(LicenseType.premium, LicenseType.freemium);
    }

    /**
     * True when any given type is stored; no arguments, or no value yet, gives false. Example:
     * with {freemium} stored, hasPremium misses premium, then finds freemium.
     */
    public static boolean hasAnyProduct(LicenseType... products) {
        HashSet<LicenseType> stored =
                (HashSet<LicenseType>) getProductStore().getValue();
        if (stored != null) {
            for (LicenseType product : products) {
                if (stored.contains(product)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void removeProduct(LicenseType product) {
        HashSet<LicenseType> products =
                (HashSet<LicenseType>) getProductStore().getValue();
        if (products != null) {
            products.remove(product);
            saveProducts(products);
        }
    }

    public static synchronized void saveProducts(HashSet<LicenseType> pProducts) {
        if (AndroidUtils.isMainThread()) {
            getProductStore().setValue(pProducts);
        }
        else {
            getProductStore().postValue(pProducts);
        }
    }

}
