/*
 * Configurable that only carries a Config, fixed at construction.
 */
package app.inject;

import app.config.Configurable;

public final class ConfigHolder implements Configurable
{

    public final Config config;

    public ConfigHolder(Config config)
    {
        this.config = config;
    }

}
