/*
 * Returns a new TraceContextPropagator as the TextPropagator on each call.
 */
package app.trace;

import app.propagation.TextPropagator;

public abstract class PropagatorFactory {
    public static TextPropagator createPropagator() {
        return new TraceContextPropagator();
    }
}
