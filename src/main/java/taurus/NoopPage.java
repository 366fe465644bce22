/*
 * An IPage whose four accessors return shared static no-op objects for callbacks, lifecycle,
 * timing and properties. Code that holds a page can call through any of them without null checks,
 * and nothing is recorded.
 */
package taurus;

import com.taobao.monitor.procedure.IPage;

import java.util.Map;

public class NoopPage implements IPage {
  /**
   * These holders are stateless and created once when the class loads, so every NoopPage and every
   * caller gets the same instances.
   */
  private static final NoopPageCallbacks callbacks = new NoopPageCallbacks();
  private static final NoopPageLifecycle lifecycle = new NoopPageLifecycle();
  private static final NoopPageTiming timing = new NoopPageTiming();
  private static final NoopPageProperties properties = new NoopPageProperties();
  @Override public c c() {
    return callbacks;
  }
  @Override public a_2 d() {
    return lifecycle;
  }
  @Override public d e() {
    return timing;
  }
  @Override public b f() {
    return properties;
  }

  public static class NoopPageProperties implements b {

    @Override public void a(String key, long value) {

    }

    @Override public void a(String key, Object value) {

    }

    @Override public void b(String key, Object value) {

    }
  }

  public static class NoopPageTiming implements d {

    /**
     * Each overload ignores its arguments. The int and long overloads of a differ only by
     * parameter type, so an int argument picks the reason overload.
     */
    @Override public void a(int reason) {

    }

    @Override public void a(long startTimestamp) {

    }

    @Override public void b(long firstInteractive) {
    }

    @Override public void a(float screenSpeed, long firstContentFullDraw) {
    }

    @Override public void c(long startParseHtml) {
    }
  }

  public static class NoopPageLifecycle implements a_2 {

    @Override public void h(long onCreate) {
    }

    @Override public void i(long onShow) {

    }
  }

  public static class NoopPageCallbacks implements c {
    @Override public void a() {

    }

    @Override public void a(String url, String message, Map<String, Object> details) {

    }

    @Override public void b() {

    }

    @Override public void c() {

    }
  }
}
