/*
 * Declares what a running mini app exposes to its pages: its app code, manifest, app info and id,
 * bundle URLs built from paths, share info per appId, drawer and action sheet maps, and an
 * in-memory key-value store. It also gives access to the current page frame, loading view, runtime
 * instance, file loader, named perf log entries and the page router.
 */
package taurus;

import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;

import java.util.Map;

public interface WMLAppHost {
    AppCodeModel getAppCode();

    WMLAppManifest getManifest();

    String buildBundleUrl(String path);

    void addShareInfo(String appId, ShareInfoModel info);

    ShareInfoModel findShareInfo(String appId);

    void setActionSheet(Map<String, Object> actionSheet);

    void setDrawerInfo(Map<String, Object> info);

    Map<String, Object> getDrawerInfo();

    Map<String, Object> getActionSheet();

    void putMemoryStorage(String key, Object value);

    Object getMemoryStorage(String key);

    PageFrame getCurrentPageFrame();

    IWMLAppLoadingPrompt getAppLoadingView();

    AppInstance getRuntimeInstance();

    WmlPerfMetrics addPerLog(String name);

    ResourceLoader2 getFileLoader();

    /**
     * 获取app信息结构
     * @return appInfo结构
     */
    AppInfoModel getAppInfo();

    String getAppId();

    /**
     * 获取对应的PageRouter
     */
    PageRouter getRouter();
}
