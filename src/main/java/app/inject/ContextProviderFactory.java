/*
 * Builds a ContextProvider from an Android Context and a ProviderConfig; get reads both from their
 * suppliers on each call, so every call creates a new ContextProvider.
 */
package app.inject;

import android.content.Context;

import app.factory.ObjectFactory;

import app.function.Supplier;

public final class ContextProviderFactory implements ObjectFactory
{
    public final Supplier contextProvider;
    public final Supplier configProvider;

    public ContextProviderFactory(Supplier contextProvider, Supplier configProvider)
    {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public ContextProvider get()
    {
        // The first supplier must yield a Context and the second a ProviderConfig, or the cast
        // throws ClassCastException.
        return create(
                (Context) contextProvider.get(),
                (ProviderConfig) configProvider.get()
        );
    }

    public static ContextProvider create(Context context, ProviderConfig config)
    {
        return new ContextProvider(context, config);
    }

    public static ContextProviderFactory of(Supplier contextProvider, Supplier configProvider)
    {
        return new ContextProviderFactory(contextProvider, configProvider);
    }
}
