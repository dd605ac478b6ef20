/*
 * Abstract class with no members; it cannot be instantiated directly.
 */
package app.consent;

public abstract class ConsentMarkerB {}
