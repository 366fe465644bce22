/*
 * Adapts the cloud-setting service obtained from IMEngine to the CloudSettingStore interface.
 * Values live under the "teleconf" group, and audio/video notice state lives under
 * "notification_settings". The async methods pass the caller's callback straight to the service.
 * The Sync methods block the calling thread: each creates an AsyncResult, lets the service
 * callback fill and signal it, then waits up to TIMEOUT_MS. Because the Sync methods are
 * synchronized on the helper, only one blocking request per instance is in flight at a time.
 * getInstance is the shared helper; its getValue/setValue(module, key, ...) read the locally cached
 * setting of any module and update it with the given scope.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.concurrent.TimeoutException;

public class CloudSettingHelper implements CloudSettingStore {

    private static final String TAG = CloudSettingHelper.class.getSimpleName();
    /**
     * Upper bound, in milliseconds, that a Sync call blocks waiting for the service callback
     * before giving up with a failed or null result.
     */
    private static final int TIMEOUT_MS = 3000;

    private static final CloudSettingHelper INSTANCE = new CloudSettingHelper();

    public static CloudSettingHelper getInstance() {
        return INSTANCE;
    }

    /** The cached value of a module's setting, or null when the service or the setting is missing. */
    public String getValue(String module, String key) {
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        if (service == null) {
            return null;
        }
        CloudSetting setting = service.getSetting(module, key);
        return setting == null ? null : setting.getValue();
    }

    /** Hands the update to the service; returns false when there is no service. */
    public boolean setValue(String module, String key, String value, CloudSetting.EffectScopeType scope) {
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        if (service == null) {
            return false;
        }
        service.updateString(module, key, value, scope, null);
        return true;
    }

    @Override
    public Object getValue(String key) {
        return getStringSync(key);
    }

    @Override
    public boolean setValue(String key, Object value) {
        // The value must be a String, or the cast throws ClassCastException before any request is
        // made.
        return setStringSync(key, (String)value);
    }

    @Override
    public boolean setValueAndSync(String key, Object value, Callback callback) {
        return setStringAsync(key, (String)value, callback);
    }

    /**
     * A true result only means the update request was handed to the service; the outcome arrives
     * later through the callback. It returns false when no service is available.
     */
    public boolean setStringAsync(String key, String value, Callback<CloudSetting> callback) {

        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        if (cloudSettingService == null) {
            return false;
        }
        cloudSettingService.updateString("teleconf", key, value, CloudSetting.EffectScopeType.ALL, callback);

        return true;
    }

    @Override
    public void fetchValue(String key, Callback callback) {
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        if (service == null) {
            return;
        }
        service.getString("teleconf", key, callback);
    }

    /**
     * Returns false if the service is missing, if the update fails, or if no answer arrives within
     * TIMEOUT_MS, because success keeps its default false on timeout.
     */
    public synchronized boolean setStringSync(String key, String value) {
        final AsyncResult<Boolean> asyncResult = new AsyncResult<>();

        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        if (cloudSettingService == null) {
            return false;
        }
        cloudSettingService.updateString("teleconf", key, value, CloudSetting.EffectScopeType.ALL,
                new Callback<CloudSetting>() {
                    @Override
                    public void onProgress(CloudSetting stringCloudSetting, int i) {
                        handleProgress(stringCloudSetting, i);
                    }

                    @Override
                    public void onSuccess(CloudSetting v) {
                        handleSuccess(v);
                    }

                    void handleProgress(CloudSetting stringCloudSetting, int i) {

                    }

                    void handleSuccess(CloudSetting v) {
                        asyncResult.setSuccess(true);
                        asyncResult.signal();
                    }

                    @Override
                    public void onException(String s, String s1) {
                        asyncResult.setSuccess(false);
                        asyncResult.signal();
                    }
                });

        // A timeout is only logged; the result read next is then still the default false.
        try {

            asyncResult.await(TIMEOUT_MS);

        } catch (TimeoutException e) {
            Logger6.logException(TAG, e);
        }
        return asyncResult.isSuccess();
    }

    /**
     * Returns the stored string, or null when the service is missing, the request fails, or
     * TIMEOUT_MS passes without a callback.
     */
    public synchronized String getStringSync(String key) {
        final AsyncResult<String> asyncResult = new AsyncResult<>();

        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        if (cloudSettingService == null) {
            return null;
        }

        cloudSettingService.getString("teleconf", key, new Callback<String>() {
            @Override
            public void onSuccess(String stringCloudSetting) {
                handleSuccess(stringCloudSetting);
            }

            @Override
            public void onException(String i, String error) {
                // The failure code is kept as the result, but the caller never sees it because
                // isSuccess is false and null is returned.
                asyncResult.setResult(i);
                asyncResult.setSuccess(false);
                asyncResult.signal();
            }

            @Override
            public void onProgress(String data, int progress) {
                handleProgress(data, progress);
            }

            void handleSuccess(String stringCloudSetting) {
                asyncResult.setResult(stringCloudSetting);
                asyncResult.setSuccess(true);
                asyncResult.signal();
            }

            void handleProgress(String data, int progress) {

            }
        });

        try {
            asyncResult.await(TIMEOUT_MS);
        } catch (TimeoutException e) {
            Logger6.logException(TAG, e);
        }


        if (!asyncResult.isSuccess()) {
            return null;
        }

        return asyncResult.getResult();
    }

    @Override
    public boolean isAvNoticeEnabled() {
        String value = null;
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        CloudSetting setting = service == null ? null
                : service.getSetting("notification_settings", "av_notice_enable_android");
        if (setting == null || TextUtils.isEmpty(setting.getValue())) {
            value = "1";
        } else {
            value = setting.getValue();
        }
        return "1".equals(value);
    }

    @Override
    public void syncSettings(boolean want, Callback callback) {
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("-1", "cloud setting service unavailable");
            }
            return;
        }
        service.updateString("notification_settings", "av_notice_enable_android", want ? "1" : "0",
                CloudSetting.EffectScopeType.ALL, callback);
    }

    /**
     * One-shot hand-off between a service callback and a waiting thread. The callback sets success
     * and result, then calls signal; await blocks until done is set or the timeout passes.
     */
    class AsyncResult<T> {
        private boolean success;
        private boolean done;
        private T result;
        /**
         * Id of the thread that built this object, which is the thread that will later call await.
         */
        private long threadId;

        public AsyncResult() {
            threadId = Thread.currentThread().getId();
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public T getResult() {
            return result;
        }

        public void setResult(T result) {
            this.result = result;
        }

        /**
         * done is set inside the same monitor as notifyAll, so a woken waiter only runs after the
         * flag is true. A signal that arrives before await starts still works, because await
         * checks isDone before waiting.
         */
        private void notifyWaiters() {
            synchronized (this) {
                notifyAll();
                setDone(true);
            }
        }

        public void signal() {

            if (threadId != Thread.currentThread().getId()) {
                notifyWaiters();
            } else {
                // 与等待线程相同时，改在后台线程中唤醒
                ActivityUtils.getThreadPool(TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        notifyWaiters();
                    }
                });
            }

        }

        /**
         * Example: with 3000 ms, if no signal arrives, wait returns after about 3000 ms with done
         * still false, and TimeoutException is thrown. An interrupt is logged and the loop waits
         * again.
         */
        public void await(long timeoutMsec) throws TimeoutException {
            synchronized (this) {
                while (!isDone()) {
                    try {
                        wait(timeoutMsec);
                        if (!isDone()) {
                            throw new TimeoutException("Wait AsyncObject, Is timeout!");
                        }
                    } catch (InterruptedException ex) {
                        Logger6.logException(TAG, ex);
                    }
                }
            }
        }

        private synchronized boolean isDone() {
            return done;
        }

        private synchronized void setDone(boolean done) {
            this.done = done;
        }
    }
}
