/*
 * The DinamicX runtime's log module: the renderer's verbose..error lines, with one message, a
 * message list, a format and its argument, or a throwable (DDDXRemoteDebugLogImpl writes them).
 */
package taurus;

public interface RemoteDebugLog {

    void logv(String tag, String... msg);

    void logd(String tag, String... msg);

    void logi(String tag, String... msg);

    void logw(String tag, String... msg);

    void loge(String tag, String... msg);

    void logv(String tag, String msg);

    void logd(String tag, String msg);

    void logi(String tag, String msg);

    void logw(String tag, String msg);

    void loge(String tag, String msg);

    void logv(String tag, String format, String arg);

    void logd(String tag, String format, String arg);

    void logi(String tag, String format, String arg);

    void logw(String tag, String format, String arg);

    void loge(String tag, String format, String arg);

    void logw(String tag, String msg, Throwable tr);

    void loge(String tag, String msg, Throwable tr);
}
