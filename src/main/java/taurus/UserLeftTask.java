/*
 * Holds only a StreamWorker, so run() takes no arguments and calls StreamWorker.userLeft on that
 * worker.
 */
package taurus;

final class UserLeftTask implements Runnable {
  private final StreamWorker worker;

  private UserLeftTask(StreamWorker worker) {
    this.worker = worker;
  }

  public static Runnable create(StreamWorker worker) {
    return new UserLeftTask(worker);
  }

  @Override
  public void run() {
    StreamWorker.userLeft(this.worker);
  }
}
