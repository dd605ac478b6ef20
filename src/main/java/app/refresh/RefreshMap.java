/*
 * Maps each refresh target to an optional payload, with null for plain signals.
 */
package app.refresh;

import java.util.HashMap;

public class RefreshMap extends HashMap<RefreshTarget, Object> {

}
