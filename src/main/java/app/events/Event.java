/*
 * Pairs an EventType tag with an untyped payload for EventBus delivery.
 */
package app.events;

public class Event {
    public EventType type;
    public Object data;

    public Event(EventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
