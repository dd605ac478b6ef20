/*
 * createLoader builds a new DelegateLastClassLoader on each call, which per its platform contract
 * checks boot classes, then packagePath, and only then the parent loader.
 */
package app.loader;

import dalvik.system.DelegateLastClassLoader;

public abstract class LoaderFactory {
    public static DelegateLastClassLoader createLoader(final String packagePath, final ClassLoader parent) {
        return new DelegateLastClassLoader(packagePath, parent);
    }
}
