/*
 * Returns Store.getInstance() for a DefaultHolder receiver, throwing if the receiver or returned
 * Store is null.
 */
package holder;

import kotlin.jvm.internal.Intrinsics;

public abstract class DefaultHolderKt {
    public static final Store getStore(DefaultHolder defaultHolder) {
        Intrinsics.checkNotNullParameter(defaultHolder, "<this>");
        Store store = Store.getInstance();
        Intrinsics.checkNotNullExpressionValue(store, "getInstance(...)");
        return store;
    }
}
