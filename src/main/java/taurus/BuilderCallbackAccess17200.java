/*
 * Adapts a one-argument consumer into StreamWorker.connectWithBuilder. It passes the captured
 * worker, OkHttpClient.Builder, secure flag and host, plus the argument as a String.
 */
package taurus;

import java.util.function.Consumer;

import okhttp3.OkHttpClient;

final class BuilderCallbackAccess17200 implements Consumer {
  private final StreamWorker owner;

  private final OkHttpClient.Builder builder;

  private final boolean secure;

  private final String host;

  private BuilderCallbackAccess17200(StreamWorker owner, OkHttpClient.Builder builder,
      boolean secure, String host) {
    this.owner = owner;
    this.builder = builder;
    this.secure = secure;
    this.host = host;
  }

  public static Consumer create(StreamWorker owner, OkHttpClient.Builder builder, boolean secure,
      String host) {
    return new BuilderCallbackAccess17200(owner, builder, secure, host);
  }

  /**
   * A non-String argument fails with ClassCastException before the worker is called.
   */
  @Override
  public void accept(Object arg0) {
    StreamWorker.connectWithBuilder(owner, builder, secure, host, (String) arg0);
  }
}
