/*
 * Builds Registrations for Product.class: one form computes the version from the Android Context
 * when the container resolves it, and the other uses a fixed version.
 */
package app.registry;

import android.content.Context;

import app.component.Container;
import app.component.Registration;
import app.component.Requirement;

public abstract class ProductFactory
{
    public static Registration provider(final String name, final Stringifier stringifier)
    {
        // Context is declared as required so the container can supply it; the factory then passes
        // it to the stringifier to produce the version.
        return Registration.setBuilder(Product.class)
                .add(Requirement.required(Context.class))
                .factory(container -> create(name, stringifier, container))
                .build();
    }

    public static Product create(String name, Stringifier stringifier, Container container)
    {
        return Product.create(name, stringifier.stringify(container.get(Context.class)));
    }

    public static Registration providerFor(String name, String version)
    {
        // The Product is created right away here, not when the container resolves it.
        return Registration.setElement(
                Product.create(name, version),
                Product.class);
    }

    public interface Stringifier
    {
        String stringify(final Object object);
    }
}
