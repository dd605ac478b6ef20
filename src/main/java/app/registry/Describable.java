/*
 * Anything that can report itself as a single descriptive string.
 */
package app.registry;

public interface Describable
{
    String describe();
}
