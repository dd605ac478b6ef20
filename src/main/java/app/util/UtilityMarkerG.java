/*
 * Abstract class left empty; subclasses inherit nothing from it.
 */
package app.util;

public abstract class UtilityMarkerG {}
