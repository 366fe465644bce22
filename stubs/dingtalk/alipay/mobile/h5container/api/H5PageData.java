/*
 * Stand-in for the Nebula H5PageData (outside web container SDK): facts recorded for a page (times, app id,
 * version, ids, flags), kept in a map; the one-letter setters are the names its callers use.
 */
package dingtalk.alipay.mobile.h5container.api;

import java.util.HashMap;
import java.util.Map;

public class H5PageData {
    private static long sCreateTime;
    private static int sCreateScene;

    private final Map<String, Object> values = new HashMap<>();

    public static void a(long createTime, int scene) {
        sCreateTime = createTime;
        sCreateScene = scene;
    }

    public static long getCreateTime() {
        return sCreateTime;
    }

    public static int getCreateScene() {
        return sCreateScene;
    }

    public synchronized void b(long time, int step) {
        values.put("time_" + step, time);
    }

    public synchronized void n(String appId) {
        values.put("appId", appId);
    }

    public synchronized void o(String publicId) {
        values.put("publicId", publicId);
    }

    public synchronized void p(String appVersion) {
        values.put("appVersion", appVersion);
    }

    public synchronized void q(String customParams) {
        values.put("customParams", customParams);
    }

    public synchronized void u(String releaseType) {
        values.put("releaseType", releaseType);
    }

    public synchronized void v(String flag) {
        values.put("flag", flag);
    }

    public synchronized void w(String openAppId) {
        values.put("openAppId", openAppId);
    }

    public synchronized void x(String shopId) {
        values.put("shopId", shopId);
    }

    public synchronized void C(String sessionId) {
        values.put("sessionId", sessionId);
    }

    public synchronized void C(int state) {
        values.put("state", state);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
