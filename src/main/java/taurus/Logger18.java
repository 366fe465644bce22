/*
 * Host logging sink; init in WindmillManager sends global events to logw.
 */
package taurus;

public interface Logger18 {

    void logi(String channel, String msg);

    void logd(String channel, String msg);

    void logw(String channel, String msg);

    void loge(String channel, String msg);
}
