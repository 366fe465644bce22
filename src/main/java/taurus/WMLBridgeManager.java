/*
 * Routes calls from the host into the WMLBridge mini-app runtime and back out to a BridgeMessageHandler.
 * Outbound calls are wrapped in Runnables and handed to WXBridgeManager through post2. Each
 * outbound call reports through an optional ResultCallback from inside that task. Inbound messages
 * from dispatchMessage and postMessage are queued on a private WMLBridgeThread handler and passed
 * to the listener that is set when they run.
 */
package taurus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.utils.WXJsonUtils;
import com.taobao.windmill.bridge.WMLBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WMLBridgeManager implements Handler.Callback {

    private static final String LOG_TAG = "WMLBridgeManager";

    /**
     * initAppFramework and createAppContext answer through onResultWithReason with a stage name as
     * the message; execJsOnApp answers through onResult only.
     */
    public interface ResultCallback {
        void onResult(boolean success);
        void onResultWithReason(boolean success, String message);
    }

    private static volatile WMLBridgeManager INSTANCE;

    /**
     * Bridge calls return an int and only STATUS_OK counts as success, so every other value,
     * STATUS_FAILED included, is reported as false.
     */
    private static final int STATUS_FAILED = 0;
    private static final int STATUS_OK = 1;

    private WMLBridge bridge = new WMLBridge();
    private Handler jsHandler = new Handler(WXBridgeManager.getInstance().getJSLooper(), this);
    /**
     * The WmlHandlerThread constructor starts the thread and waits for its looper, so wmlHandler
     * is usable as soon as this initialiser runs.
     */
    private WmlHandlerThread thread = new WmlHandlerThread("WMLBridgeThread");
    private Handler wmlHandler = thread.getHandler();

    private BridgeMessageHandler listener;

    public static WMLBridgeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WMLBridgeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WMLBridgeManager();
                }
            }
        }
        return INSTANCE;
    }

    private WMLBridgeManager() {}

    public void setListener(BridgeMessageHandler listener) {
        this.listener = listener;
    }

    /**
     * 初始化小程序宿主的基础框架
     */
    public void initAppFramework(String host, String script, Map<String, Object> env, ResultCallback callback) {
        post2(new Runnable() {
            @Override
            public void run() {
                long t1 = System.currentTimeMillis();
                // The callback fires inside the posted task with reason workerReady, the same text
                // as WmlPerfMetrics.KEY_WORKER_READY; a null env reaches the bridge as a null
                // array.
                final int result = bridge.initAppFramework(host, script, toJsObjects(env));
                Log.e("windmill", "initAppFramework time:" + (System.currentTimeMillis() - t1));
                        if (callback != null) {
                            callback.onResultWithReason(result == STATUS_OK, "workerReady");
                        }
            }
        });
    }

    /**
     * Each map entry becomes a WXJSObject keyed by the entry key, in the map's iteration order. A
     * null map gives null and an empty map gives an empty array.
     */
    private WXJSObject[] toJsObjects(Map<String, Object> method) {
        WXJSObject[] wxjsObjects = null;
        if (method != null) {
            List<WXJSObject> objects = new ArrayList<>();
            for (Map.Entry<String, Object> entry : method.entrySet()) {
                WXJSObject obj = new WXJSObject(entry.getValue());
                obj.key = entry.getKey();
                objects.add(obj);
            }
            wxjsObjects = objects.toArray(new WXJSObject[objects.size()]);
        }
        return wxjsObjects;
    }

    /**
     * 创建一个小程序的上下文
     */
    public void createAppContext(String host, String appId, Map<String, Object> context,
                                 ResultCallback callback) {
        post2(new Runnable() {
            @Override
            public void run() {
                long t2 = System.currentTimeMillis();
                // Unlike initAppFramework, the context map goes to the bridge as is, without
                // toJsObjects; the reason appActivated matches WmlPerfMetrics.KEY_APP_ACTIVATED.
                final int result = bridge.createAppContext(host, appId, context);
                Log.e("windmill", "createContext time:" + (System.currentTimeMillis() - t2));
                if (callback != null) {
                    callback.onResultWithReason(result == STATUS_OK, "appActivated");
                }
            }
        });
    }

    /**
     * Blocks the caller until the posted task counts the latch down or 100 ms pass; the
     * one-element array carries the string out of the anonymous class. The result is null when the
     * bridge returns no bytes or the wait runs out, and bytes are decoded with the platform
     * default charset.
     */
    public String execAppJsSync(final String appId, final String fun, final Map<String, Object> args) {
        final String[] finalResult = new String[]{null};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        post2(new Runnable() {
            @Override
            public void run() {
                long t2 = System.currentTimeMillis();
                byte[] data = bridge.execJsOnAppWithResult(appId, fun, args);
                Log.e("windmill", "execJsOnAppWithResult time:" + (System.currentTimeMillis() - t2));
                if (data != null) {
                    finalResult[0] = new String(data);
                }
                countDownLatch.countDown();
            }
        });
        try {
            // The return of await is ignored, so a timeout and an interrupt both fall through to
            // returning whatever finalResult holds at that moment.
            countDownLatch.await(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return finalResult[0];
    }

    /**
     * 执行某个小程序的方法
     */
    public void execJsOnApp(final String appId, final String fun, final WXJSObject[] wxjsObject,
                            final ResultCallback callback) {
        post2(new Runnable() {
            @Override
            public void run() {
                long t2 = System.currentTimeMillis();
                // The array is passed through unchanged; sendMessage, notifyMessage and callJs
                // build it from string and JSON typed entries and pass no callback.
                final int result = bridge.execJsOnApp(appId, fun, wxjsObject);
                Log.e("windmill", "execJsOnApp function:" + fun + " time:" + (System.currentTimeMillis() - t2));
                if (callback != null) {
                    callback.onResult(result == STATUS_OK);
                }
            }
        });
    }

    /**
     * 销毁某个小程序的上下文
     */
    public void destroyAppContext(String host) {
        post2(new Runnable() {
            @Override
            public void run() {
                long t2 = System.currentTimeMillis();
                // Only host is passed, and no callback reports the outcome.
                bridge.destoryAppContext(host);
                Log.e("windmill", "destroyAppContext time:" + (System.currentTimeMillis() - t2));
            }
        });
    }

    public void sendMessage(String appId, String fun, Map<String, Object> msg) {
        // Calls __receive_message__ on the app with fun as a string and msg as JSON, so fun "open"
        // with msg {id=1} becomes __receive_message__("open", {"id":1}).
        callJs(appId, fun, "__receive_message__", msg);
    }

    public void notifyMessage(String appId, String eventName, Object msg) {
        // Calls the app's onmessage with msg as a single JSON argument; eventName appears only in
        // the log. msg must be non-null because the log line calls toString on it.
        execJsOnApp(appId, "onmessage", new WXJSObject[]{new WXJSObject(BridgeValue.TYPE_JSON, WXJsonUtils.fromObjectToJSONString(msg))}, null);
        Log.d(LOG_TAG, "onMessage: [" + appId + "#" + eventName + "] with data " + msg.toString());
    }

    private void callJs(String appId, String fun, String event, Map<String, Object> data) {
        execJsOnApp(appId, event, new WXJSObject[]{new WXJSObject(BridgeValue.TYPE_STRING, fun), new WXJSObject(BridgeValue.TYPE_JSON,
            WXJsonUtils.fromObjectToJSONString(data))}, null);
        Log.d(LOG_TAG, "call js: [" + appId + "#" + fun + "] [" + event + "] with data " + data.toString());
    }

    public void dispatchMessage(final String clientId, final String worker, final String
        data, final String callbackId) {
        // The listener is read when the task runs on WMLBridgeThread, so messages arriving while
        // it is null are dropped without a log line.
        wmlHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.callMethod(clientId, worker, data, callbackId);
                    Log.d(LOG_TAG, "dispatchMessage: [" + clientId + "#" + worker + "] params: "
                        + data + ", callback: " + callbackId);
                }
            }
        });
    }

    public void postMessage(final String worker, final String data) {
        wmlHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.postMessage(worker, data);
                    Log.d(LOG_TAG, "postMessage: [" + worker + "] data: " + data);
                }
            }
        });
    }

    public void post2(Runnable runnable) {
        // Every bridge call in this class goes through here, so all of them share the execution
        // context of WXBridgeManager.post.
        WXBridgeManager.getInstance().post(runnable);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
