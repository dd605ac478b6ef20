/*
 * Builds a Client around a Source; get asks the supplier for a new Source on every call and passes
 * it to create, so each call yields a new Client.
 */
package app.inject;

import app.source.Source;

import app.factory.ObjectFactory;

import app.function.Supplier;

public final class ClientProvider implements ObjectFactory
{
    public final Supplier sourceProvider;

    public ClientProvider(Supplier sourceProvider)
    {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Client get()
    {
        // A supplier value that is not a Source fails here with ClassCastException.
        return create(
                (Source) sourceProvider.get()
        );
    }

    public static Client create(Source source)
    {
        return new Client(source);
    }

    public static ClientProvider of(Supplier sourceProvider)
    {
        return new ClientProvider(sourceProvider);
    }
}
