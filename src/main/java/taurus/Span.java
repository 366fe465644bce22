/*
 * One traced operation of the tracing SDK, open from Tracer2's start() until it is finished.
 */
package taurus;

public interface Span {
}
