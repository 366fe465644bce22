/*
 * Packs a StreamWorker and an argument array into a Runnable. Its run() later calls
 * StreamWorker.sendMsg with both values as they were given.
 */
package taurus;

final class SendMsgTask implements Runnable {
  private final StreamWorker worker;
  private final Object[] args;

  private SendMsgTask(StreamWorker worker, Object[] args) {
    this.worker = worker;
    this.args = args;
  }

  public static Runnable create(StreamWorker worker, Object[] args) {
    return new SendMsgTask(worker, args);
  }

  @Override
  public void run() {
    StreamWorker.sendMsg(this.worker, this.args);
  }
}
