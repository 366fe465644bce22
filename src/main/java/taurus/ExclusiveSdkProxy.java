/*
 * Deprecated singleton that forwards lifecycle, login, channel and API calls to an optional SDK
 * entry loaded by class name. loadSdkClass must run first. Until it succeeds, each dispatch does
 * nothing, logs, or reports "no sdk found" to the caller's callback. Every dispatch catches any
 * Throwable from the entry and logs it instead of propagating. Channel callbacks are wrapped in
 * weakly held ChannelCallback objects, kept by channel id until released. Scheme and host queries
 * fall back to the base class.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.rimet.exclusive.AbsExclusiveSdkEntry;
import com.alibaba.android.rimet.exclusive.Callback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class ExclusiveSdkProxy extends AbsExclusiveSdkEntry{

    private static final ExclusiveSdkProxy INSTANCE = new ExclusiveSdkProxy();

    /**
     * Maps channel id to its wrapper. A second create with the same id replaces the stored
     * wrapper.
     */
    private Map<String, ChannelCallback> channelCallbacks = new ConcurrentHashMap<String, ChannelCallback>(4);
    /**
     * Null until loadSdkClass succeeds. hasSdk and every dispatch check it.
     */
    private AbsExclusiveSdkEntry sdkEntry;

    private ExclusiveSdkProxy() {

    }

    public static ExclusiveSdkProxy getInstance() {
        return INSTANCE;
    }

    /**
     * A null or empty name is ignored. The class needs a public no-arg constructor and must extend
     * AbsExclusiveSdkEntry, otherwise the error is logged and any earlier entry is kept. A later
     * successful call replaces the entry.
     */
    public void loadSdkClass(String holderClass) {
        if (TextUtils.isEmpty(holderClass)) {
            return;
        }

        try {
            Class<?> sdkEntryClass = Class.forName(holderClass);
            if (sdkEntryClass != null) {
                this.sdkEntry = (AbsExclusiveSdkEntry) sdkEntryClass.newInstance();
                Log.e("realm", "init exclusive sdk class");
            }
        } catch (Throwable t) {
            Log.e("realm", "init exclusive sdk exception: ", t);
        }

    }

    public boolean hasSdk() {
        return this.sdkEntry != null;
    }

    /**
     * Unlike the create dispatches, a missing entry is silent here.
     */
    public void dispatchAttachToApplication(Context context) {
        try {
            if (this.sdkEntry != null) {
                Log.e("realm", "onAttachToApplication");
                this.sdkEntry.onAttachToApplication(context);
            }
        } catch (Throwable throwable) {
            Log.e("realm", "onAttachToApplication exception: ", throwable);
        }
    }

    public void dispatchPreApplicationCreate(Context context) {
        try {
            if (this.sdkEntry != null) {
                Log.e("realm", "onPreApplicationCreate");
                this.sdkEntry.onPreApplicationCreate(context);
            } else {
                Log.e("realm", "no sdk found");
            }
        } catch (Throwable throwable) {
            Log.e("realm", "onPreApplicationCreate exception: ", throwable);
        }
    }

    public void dispatchApplicationCreate(Context context) {
        try {
            if (this.sdkEntry != null) {
                Log.e("realm", "onApplicationCreate");
                this.sdkEntry.onApplicationCreate(context);
            } else {
                Log.e("realm", "no sdk found");
            }
        } catch (Throwable throwable) {
            Log.e("realm", "onApplicationCreate exception: ", throwable);
        }


    }

    public void dispatchLogin() {
        try {
            if (this.sdkEntry != null) {
                Log.e("realm", "onLogin");
                this.sdkEntry.onLogin();
            }
        } catch (Throwable throwable) {
            Log.e("realm", "onLogin exception: ", throwable);
        }
    }

    public void dispatchLogout() {
        try {
            if (this.sdkEntry != null) {
                Log.e("realm", "onLogout");
                this.sdkEntry.onLogout();
            }
        } catch (Throwable throwable) {
            Log.e("realm", "onLogout exception: ", throwable);
        }
    }

    /**
     * The entry always receives the wrapper, even when an empty channelId means it is not stored.
     * The caller's callback is only weakly referenced, so the caller must keep its own reference
     * for results to arrive. A missing entry or a thrown exception reaches the callback as a
     * failure through reportError. If the exception comes after the put, the wrapper stays in the
     * map.
     */
    public void dispatchCreateChannel(String channelId, JSONObject jsonObject, Callback callback) {
        try {
            if (this.sdkEntry != null) {
                Log.e("realm", "createChannel");
                ChannelCallback channelCallback = new ChannelCallback(channelId, callback);
                if (!TextUtils.isEmpty(channelId)) {
                    this.channelCallbacks.put(channelId, channelCallback);
                }
                this.sdkEntry.createChannel(channelId, jsonObject, channelCallback);
            } else {
                reportError(callback, "no sdk found");
            }
        } catch (Throwable throwable) {
            Log.e("realm", "createChannel exception: ", throwable);
            reportError(callback, "exception: " + throwable.getMessage());
        }
    }

    /**
     * Clearing the wrapper's fields before forwarding means later results the entry sends for this
     * channel are dropped in ChannelCallback.onResult. The release is forwarded even when no
     * wrapper was stored.
     */
    public void dispatchReleaseChannel(String channelId, JSONObject jsonObject) {
        try {
            if (!TextUtils.isEmpty(channelId)) {
                ChannelCallback callback = this.channelCallbacks.remove(channelId);
                if (callback != null) {
                    callback.callbackRef = null;
                    callback.channelId = null;
                }
            }
            if (this.sdkEntry != null) {
                Log.e("realm", "releaseChannel");
                this.sdkEntry.releaseChannel(channelId, jsonObject);
            }
        } catch (Throwable throwable) {
            Log.e("realm", "releaseChannel exception: ", throwable);
        }
    }

    /**
     * The caller's callback goes to the entry directly, without the weak wrapper used by
     * createChannel.
     */
    public void dispatchInvokeApi(JSONObject jsonObject, Callback callback) {
        try {
            if (this.sdkEntry != null) {
                Log.e("realm", "invokeApi");
                this.sdkEntry.invokeApi(jsonObject, callback);
            } else {
                reportError(callback, "no sdk found");
            }
        } catch (Throwable throwable) {
            Log.e("realm", "invokeApi exception: ", throwable);
            reportError(callback, throwable.getMessage());
        }
    }

    /**
     * A failure result is a JSON object with a single exception key holding the message. With a
     * null callback nothing is reported.
     */
    private void reportError(Callback callback, String message) {
        if (callback != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("exception", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(false, data);
        }
    }

    /**
     * Inner class, so each wrapper refers to the proxy. Its fields are package-visible so
     * dispatchReleaseChannel can null them.
     */
    final class ChannelCallback implements Callback {

        WeakReference<Callback> callbackRef;
        String channelId;

        ChannelCallback(String channelId, Callback callback) {
            this.callbackRef = new WeakReference<Callback>(callback);
            this.channelId = channelId;
        }

        /**
         * A reference cleared by release, or one whose callback was garbage collected, turns the
         * result into a log line.
         */
        public void onResult(boolean isSuccess, JSONObject result) {
            if (callbackRef == null || callbackRef.get() == null) {
                Log.e("realm", this.channelId + " callback or App already released");
                return;
            }
            this.callbackRef.get().onResult(isSuccess, result);
        }
    }

    /**
     * Falls back to the base class when no entry is loaded or the entry throws. A null list from
     * the entry is returned as is.
     */
    public List<String> getSupportSchemes() {
        try {
            if (sdkEntry != null) {
                return this.sdkEntry.getSupportScheme();
            }
        } catch (Throwable throwable) {
            Log.e("realm", "getSupportScheme exception: ", throwable);
        }
        return super.getSupportScheme();
    }

    /**
     * Same fallback rules as getSupportSchemes, applied to web hosts.
     */
    public List<String> getSupportWebHosts() {
        try {
            if (sdkEntry != null) {
                return this.sdkEntry.getSupportWebHost();
            }
        } catch (Throwable throwable) {
            Log.e("realm", "getSupportScheme exception: ", throwable);
        }
        return super.getSupportWebHost();
    }
}
