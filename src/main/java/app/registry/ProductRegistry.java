/*
 * Process-wide holder of extra Products; getInstance creates it on first use with double-checked
 * locking on the volatile field.
 */
package app.registry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ProductRegistry {

    public static volatile ProductRegistry instance;
    public final Set<Product> products = new HashSet<>();

    public static ProductRegistry getInstance() {
        ProductRegistry result = instance;
        if (result == null) {
            synchronized (ProductRegistry.class) {
                result = instance;
                if (result == null) {
                    instance = result = new ProductRegistry();
                }
            }
        }
        return result;
    }

    public Set<Product> getProducts() {
        synchronized(products)
		{
		   // Returns a read-only view of the live set, so later changes to products show through
		   // it.
		   return Collections.unmodifiableSet(products);
		}
    }

}
