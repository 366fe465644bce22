/*
 * Holds only a StreamWorker, so run() takes no arguments and calls StreamWorker.sync on that
 * worker.
 */
package taurus;

final class SyncTask implements Runnable {
  private final StreamWorker worker;

  private SyncTask(StreamWorker worker) {
    this.worker = worker;
  }

  public static Runnable create(StreamWorker worker) {
    return new SyncTask(worker);
  }

  @Override
  public void run() {
    StreamWorker.sync(this.worker);
  }
}
