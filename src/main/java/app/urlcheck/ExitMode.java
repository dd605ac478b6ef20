/*
 * Enumerates four exit states: none, none_skip, preexit and exit.
 */
package app.urlcheck;

public enum ExitMode {
	none, none_skip, preexit, exit;
}
