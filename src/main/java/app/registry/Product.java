/*
 * Name and version pair; create returns a ProductImpl built from the given values.
 */
package app.registry;

public abstract class Product {

    public abstract String getName();

    public abstract String getVersion();

    public static Product create(final String name, final String version) {
        return new ProductImpl(name, version);
    }
}
