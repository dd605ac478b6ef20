/*
 * Declares three abstract lookups by name, tag and key, each returning a raw List.
 */
package app.epg.dao;

import java.util.List;

public abstract class LookupDao {

    public abstract List queryByName(String name);

    public abstract List queryByTag(String tag);

    public abstract List queryByKey(String key);
}
