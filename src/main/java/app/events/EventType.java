/*
 * Tags telling EventBus observers what kind of Event arrived.
 */
package app.events;

public enum EventType {
    orb_keyup, orb_search, orb_refresh, orb_options, subtitle, refresh_menu

}
