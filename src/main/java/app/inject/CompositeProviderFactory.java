/*
 * Builds a Composite from four configuration values, each taken from its own supplier. On every
 * call, get reads the suppliers in order from first to fourth and hands the results to create, so
 * each call yields a new Composite. The constructor and of only store the suppliers.
 */
package app.inject;

import app.factory.ObjectFactory;

import app.auth.AuthConfig;

import app.function.Supplier;

import app.options.OptionsConfig;

import app.config.TransportConfig;

public final class CompositeProviderFactory implements ObjectFactory {
    public final Supplier firstProvider;
    public final Supplier secondProvider;
    public final Supplier thirdProvider;
    public final Supplier fourthProvider;

    public CompositeProviderFactory(Supplier firstProvider, Supplier secondProvider, Supplier thirdProvider, Supplier fourthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public Composite get() {
        // The supplier position fixes the expected type: first gives TransportConfig, second
        // AuthConfig, third OptionsConfig and fourth the Config used as signerConfig; a mismatch
        // throws ClassCastException.
        return create(
                (TransportConfig) firstProvider.get(),
                (AuthConfig) secondProvider.get(),
                (OptionsConfig) thirdProvider.get(),
                (Config) fourthProvider.get()
        );
    }

    public static Composite create(TransportConfig transportConfig, AuthConfig authConfig, OptionsConfig optionsConfig, Config signerConfig) {
        return new Composite(transportConfig, authConfig, optionsConfig, signerConfig);
    }

    public static CompositeProviderFactory of(Supplier firstProvider, Supplier secondProvider, Supplier thirdProvider, Supplier fourthProvider) {
        return new CompositeProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
    }
}
