/*
 * Null-safe wrapper around the CloudSettingService taken from CloudSettingServiceHolder,
 * forwarding every method to the inner service when one is set. Without an inner service, methods
 * returning nothing do nothing and value methods return false, 0 or null. Methods with a callback
 * instead report an exception with code "400" and the message "mInnerService is null".
 * setInnerService can swap the inner service at any time, and each call reads the field afresh.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.auth.CloudSettingServiceHolder;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理内部的CloudSettingService，内部服务为空时直接返回默认值或回调异常
 */
public class CloudSettingServiceProxy implements CloudSettingService {

    /**
     * Created eagerly when the class loads. The field is public and mutable, so getInstance only
     * recreates it if something set it to null.
     */
    public static CloudSettingServiceProxy INSTANCE = new CloudSettingServiceProxy();
    /**
     * Read once when the proxy is built, so it stays null if the holder had no service then, until
     * setInnerService is called.
     */
    public CloudSettingService innerService = CloudSettingServiceHolder.getService();

    /**
     * The constructor is public, so further proxies can exist besides INSTANCE, each with its own
     * inner service.
     */
    public CloudSettingServiceProxy() {
    }

    /**
     * Synchronized on the class so two threads cannot both create a replacement after INSTANCE was
     * cleared.
     */
    public synchronized static CloudSettingServiceProxy getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CloudSettingServiceProxy();
        }
        return INSTANCE;
    }

    public void setInnerService(CloudSettingService mInnerService) {
        this.innerService = mInnerService;
    }

    @Override
    public void addCloudSettingListener(CloudSettingListener mCloudSettingListener) {
        if (innerService == null) {
            return;
        }
        innerService.addCloudSettingListener(mCloudSettingListener);
    }

    @Override
    public void removeCloudSettingListener(CloudSettingListener mCloudSettingListener) {
        if (innerService == null) {
            return;
        }
        innerService.removeCloudSettingListener(mCloudSettingListener);
    }

    @Override
    public boolean bulkMerge(ArrayList<CloudSetting> mCandidate) {
        // false means either that no inner service is set or that the inner merge itself answered
        // false.
        if (innerService == null) {
            return false;
        }
        return innerService.bulkMerge(mCandidate);
    }

    @Override
    public long getVersion() {
        if (innerService == null) {
            // 0 stands in for the version when no inner service is set.
            return 0;
        }
        return innerService.getVersion();
    }

    @Override
    public void updateVersion(long version) {
        if (innerService == null) {
            return;
        }
        innerService.updateVersion(version);
    }

    @Override
    public void reset(long version, String fromKey) {
        if (innerService == null) {
            return;
        }
        innerService.reset(version, fromKey);
    }

    @Override
    public void getLatestSetting(Callback<Void> callback) {
        if (innerService == null) {
            // The failure goes through the callback so an asynchronous caller still gets an answer
            // rather than waiting.
            CallbackUtils.onException(callback, "400", "mInnerService is null");
            return;
        }
        innerService.getLatestSetting(callback);
    }

    @Override
    public CloudSetting getSetting(String namespace, String key) {
        if (innerService == null) {
            // null both when no inner service is set and when the inner service has no such
            // setting.
            return null;
        }
        return innerService.getSetting(namespace, key);
    }

    @Override
    public void getSettings(String[] namespaces, String[] keys, Callback<List<CloudSetting>> callback) {
        if (innerService == null) {
            CallbackUtils.onException(callback, "400", "mInnerService is null");
            return;
        }
        innerService.getSettings(namespaces, keys, callback);
    }

    @Override
    public void getString(String key, String namespace, Callback<String> callback) {
        if (innerService == null) {
            CallbackUtils.onException(callback, "400", "mInnerService is null");
            return;
        }
        innerService.getString(key, namespace, callback);
    }

    @Override
    public void updateString(String key, String namespace, String value, CloudSetting.EffectScopeType type, Callback<CloudSetting> callback) {
        if (innerService == null) {
            CallbackUtils.onException(callback, "400", "mInnerService is null");
            return;
        }
        innerService.updateString(key, namespace, value, type, callback);
    }

    @Override
    public void updateString(String key, String namespace, String value, CloudSetting.EffectScopeType type, boolean global, Callback<CloudSetting> callback) {
        if (innerService == null) {
            CallbackUtils.onException(callback, "400", "mInnerService is null");
            return;
        }
        innerService.updateString(key, namespace, value, type, global, callback);
    }

    @Override
    public void getWKSetting(CloudSettingService.WKSettingType type, Callback<String> callback) {
        if (innerService == null) {
            CallbackUtils.onException(callback, "400", "mInnerService is null");
            return;
        }
        innerService.getWKSetting(type, callback);
    }

    @Override
    public void updateWKSetting(CloudSettingService.WKSettingType type, String value, Callback<Void> callback) {
        if (innerService == null) {
            CallbackUtils.onException(callback, "400", "mInnerService is null");
            return;
        }
        innerService.updateWKSetting(type, value, callback);
    }

}
