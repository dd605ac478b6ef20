package app.registry;

import app.util.StringUtils;

public abstract class VersionSupport {

    // Returns null when the version class is not available at runtime.
    public static String getVersion()
    {
        try
        {
            // Only a missing class is caught; other errors still propagate.
            return StringUtils.VERSION.toString();
        }
        catch (NoClassDefFoundError noClassDefFoundError)
        {
            return null;
        }
    }
}
