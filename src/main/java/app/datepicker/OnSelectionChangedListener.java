package app.datepicker;

/**
 * Listener for selections in a date picker.
 *
 */
public abstract class OnSelectionChangedListener {}
