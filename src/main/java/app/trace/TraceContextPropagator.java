package app.trace;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import app.encoding.HexUtils;

import app.check.Preconditions;

import app.propagation.TextPropagator;

import app.tracing.AppContextHelper;
import app.tracing.PropagationFormat;
import app.tracing.SpanContext;
import app.tracing.TraceOptions;

/**
 * Writes the X-Cloud-Trace-Context header: the hex trace id, a '/', the span id,
 * and ";o=" followed by "1" when sampled or "0" otherwise.
 */
public final class TraceContextPropagator extends TextPropagator {
    /**
     * Only this one header is written; inject always uses entry 0.
     */
    public static final List<String> traceHeaders =
            Collections.singletonList("X-Cloud-Trace-Context");
    /**
     * Sampled options, as opposed to the unsampled default below.
     */
    public static final TraceOptions traceOptions =
            TraceOptions.builder().setSampled(true).build();
    public static final TraceOptions defaultOptions = TraceOptions.DEFAULT;
    public static final int version = 3;
    public static final PropagationFormat propagationFormat =
            PropagationFormat.builder().build();

    /**
     * Reads the id's bytes as a big-endian long.
     *
     * @param traceId the id
     * @return the id as a long
     */
    public static long traceIdToLong(AppContextHelper traceId) {
        // Holds exactly eight bytes. An id longer than eight bytes makes put throw, and a shorter
        // one leaves the trailing bytes zero.
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.put(traceId.getBytes());
        // This is an absolute read at index 0. After put the position sits at the end, so a
        // relative getLong would underflow.
        return bb.getLong(0);
    }

    @Override
    public void inject(SpanContext spanContext, Object carrier, Setter setter) {
        // All three arguments are required. A null fails before any header is written.
        Preconditions.checkNotNull(spanContext, "spanContext");
        Preconditions.checkNotNull(setter, "setter");
        Preconditions.checkNotNull(carrier, "carrier");

        // The value is built as "<traceId hex>/<span id as unsigned decimal>;o=<1|0>". Only the sampled flag of
        // the trace options is written.
        setter.put(
                carrier,
                traceHeaders.get(0),
                new StringBuilder()
                        .append(spanContext.getTraceId().toHexString())
                        .append('/')
                        .append(Long.toUnsignedString(traceIdToLong(spanContext.getSpanId())))
                        .append(";o=")
                        .append(spanContext.getTraceOptions().isSampled() ? "1" : "0")
                        .toString());
    }
}
