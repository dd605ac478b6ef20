/*
 * Empty abstract type with nothing to call or override.
 */
package app.datepicker;

public abstract class PickerMarkerC {}
