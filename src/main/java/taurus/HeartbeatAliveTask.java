/*
 * Holds only a StreamWorker, so run() takes no arguments and simply calls
 * StreamWorker.heartbeatAlive on that worker.
 */
package taurus;

final class HeartbeatAliveTask implements Runnable {
  private final StreamWorker worker;

  private HeartbeatAliveTask(StreamWorker worker) {
    this.worker = worker;
  }

  public static Runnable create(StreamWorker worker) {
    return new HeartbeatAliveTask(worker);
  }

  @Override
  public void run() {
    StreamWorker.heartbeatAlive(this.worker);
  }
}
