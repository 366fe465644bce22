/*
 * The global tracer of the tracing SDK (FalcoGlobalTracer hands it out once the SDK sets one up):
 * builds a span named by an operation within a scene, which start() opens.
 */
package taurus;

public interface Tracer2 {

    SpanBuilder buildSpan(String operationName, String scene);

    interface SpanBuilder {
        Span start();
    }
}
