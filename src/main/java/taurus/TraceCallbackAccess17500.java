/*
 * Adapts an ArgsCallback call into StreamWorker.runTrace17500 with the captured worker, start time
 * and TraceEvent, followed by the received arguments. The same TraceEvent instance is shared with
 * its creator.
 */
package taurus;

final class TraceCallbackAccess17500 implements ArgsCallback {
  private final StreamWorker owner;

  private final long startTime;

  private final TraceEvent trace;

  private TraceCallbackAccess17500(StreamWorker owner, long startTime, TraceEvent trace) {
    this.owner = owner;
    this.startTime = startTime;
    this.trace = trace;
  }

  public static ArgsCallback create(StreamWorker owner, long startTime, TraceEvent trace) {
    return new TraceCallbackAccess17500(owner, startTime, trace);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.runTrace17500(owner, startTime, trace, args);
  }
}
