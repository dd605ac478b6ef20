/*
 * Builds a user-agent style string. Products from the container are joined once at construction,
 * and describe appends entries for whatever the shared ProductRegistry holds when it is called.
 * The provider registers create and requires the set of Products.
 */
package app.registry;

import java.util.Iterator;
import java.util.Set;

import app.component.Container;
import app.component.Registration;
import app.component.Requirement;

public class UserAgent implements Describable
{
    public final ProductRegistry registry;
    public final String description;

    public UserAgent(Set<Product> staticProducts, ProductRegistry registry)
    {
        // Joined once here, so changes made to the passed set after construction are not
        // reflected.
        this.description = joinEntries(staticProducts);
        this.registry = registry;
    }

    public static Registration provider()
    {
        return Registration.builder(Describable.class)
                .add(
                        Requirement.setOf(Product.class)
                )
                .factory(container -> create(container))
                .build();
    }

    public static Describable create(Container container)
    {
        return new UserAgent(container.getSet(Product.class), ProductRegistry.getInstance());
    }

    // Joins the products as "name/version" entries separated by spaces.
    public static String joinEntries(Set<Product> products)
    {
        StringBuilder stringBuilder = new StringBuilder();
        for (Iterator iterator = products.iterator(); iterator.hasNext();)
        {
            Product product = (Product) iterator.next();
            stringBuilder.append(product.getName());
            stringBuilder.append('/');
            stringBuilder.append(product.getVersion());
            // A space goes only between entries, so an empty set yields "" and a single product
            // yields "app/1.0" with no trailing space.
            if (iterator.hasNext())
            {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String describe()
    {
        if (registry.getProducts().isEmpty())
        {
            return description;
        }
        // Example: description "a/1" and registry products {b/2} give "a/1 b/2"; an empty
        // description gives " b/2".
        return description + " " + joinEntries(registry.getProducts());
    }
}
