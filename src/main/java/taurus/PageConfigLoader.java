/*
 * Fetches a Flutter page's config (status bar style) for the page containers: the config Flutter
 * sent for that page through globalConf (AppSettingsStore), or onFailure when it sent none.
 */
package taurus;

import com.alibaba.dingtalk.flutterimpl.container.config.FlutterPageConfigObject;
import com.alibaba.dingtalk.flutterimpl.container.config.PageConfigFetchSource;

public final class PageConfigLoader {

    public interface PageConfigCallback {
        void onSuccess(FlutterPageConfigObject configObject);

        void onFailure(String code, String msg);
    }

    private PageConfigLoader() {
    }

    /**
     * The single-engine form; see the form with an engine id.
     */
    public static void load(PageConfigFetchSource source, String page, boolean notify, PageConfigCallback callback) {
        load(null, source, page, notify, callback);
    }

    /**
     * Looks up the page's config; the engine id and source only go to the log, and notify (the
     * containers pass true) is not read.
     */
    public static void load(String engineId, PageConfigFetchSource source, String page, boolean notify, PageConfigCallback callback) {
        FlutterLogger.log("load page config, engine=", engineId, ", source=", source, ", page=", page);
        if (callback == null) {
            return;
        }
        FlutterPageConfigObject config = AppSettingsStore.getConfig(page);
        if (config != null) {
            callback.onSuccess(config);
        } else {
            callback.onFailure("config_not_found", "no config for page " + page);
        }
    }
}
