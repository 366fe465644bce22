/*
 * Adapts an ArgsCallback call into StreamWorker.runTimedTrace17400. It passes the worker, the
 * start time fixed at creation, the delegate callback and the TraceEvent, followed by the received
 * arguments.
 */
package taurus;

final class TimedTraceCallbackAccess17400 implements ArgsCallback {
  private final StreamWorker owner;

  private final long startTime;

  private final ArgsCallback delegate;

  private final TraceEvent trace;

  private TimedTraceCallbackAccess17400(StreamWorker owner, long startTime, ArgsCallback delegate,
      TraceEvent trace) {
    this.owner = owner;
    this.startTime = startTime;
    this.delegate = delegate;
    this.trace = trace;
  }

  public static ArgsCallback create(StreamWorker owner, long startTime, ArgsCallback delegate,
      TraceEvent trace) {
    return new TimedTraceCallbackAccess17400(owner, startTime, delegate, trace);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.runTimedTrace17400(owner, startTime, delegate, trace, args);
  }
}
