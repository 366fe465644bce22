/*
 * Weex instance tagged with an app id and a client id that relays page messages to a
 * MessageListener2 and render errors to a RenderErrorListener. Messages dispatched before any
 * receiver is attached are buffered in a lazily created list. Attaching a receiver flushes that
 * buffer into it, so the order of setMessageReceiver and dispatchMessage calls does not lose
 * messages. Native calls from the page go through a NativeArgumentPreparer keyed by the instance
 * id.
 */
package com.taobao.windmill.rt.weex.app;

import android.content.Context;
import android.util.Log;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.NativeInvokeHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.NativeArgumentPreparer;
import taurus.PageHost;
import taurus.PageRenderer;

/**
 * the class for making weex render in service
 */
public class WMLSDKInstance extends WXSDKInstance implements PageHost {

    /**
     * Optional; while null, render errors are ignored.
     */
    private RenderErrorListener renderErrorListener;
    private String clientId;
    private String appId;
    private PageRenderer.MessageListener2 messageReceiver;
    /**
     * Stays null until the first message arrives with no receiver set.
     */
    private List<Object> pendingMessages;

    public WMLSDKInstance(Context context) {
        super(context);
    }

    /**
     * Until this is called getAppId and getClientId return null.
     */
    public void setIds(String appId, String clientId) {
        this.appId = appId;
        this.clientId = clientId;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setRenderErrorListener(RenderErrorListener listener) {
        this.renderErrorListener = listener;
    }

    @Override
    public NativeInvokeHelper getNativeInvokeHelper() {
        // A new helper is built on every call, each bound to the current instance id.
        return new NativeArgumentPreparer(getInstanceId());
    }

    public void dispatchMessage(Object message) {
        // Read once into a local so a receiver cleared by another thread cannot be called as null.
        PageRenderer.MessageListener2 messageReceiver = this.messageReceiver;
        if (messageReceiver != null) {
            messageReceiver.onMessage(message);
        } else {
            // Created on first need; CopyOnWriteArrayList lets the flush loop remove entries while
            // new ones may be added.
            if (pendingMessages == null) {
                this.pendingMessages = new CopyOnWriteArrayList<>();
            }
            pendingMessages.add(message);
            // Although the text says "drop", the message stays queued and is delivered once a
            // receiver is set.
            Log.e("WMLSDKInstance", "message receiver is null, drop message: " + message);
        }
    }

    public void setMessageReceiver(PageRenderer.MessageListener2 listener) {
        this.messageReceiver = listener;
        //在messageReceiver注入之前的message缓存起来，等注入之后update给上层
        if (listener != null && pendingMessages != null && pendingMessages.size() > 0) {
            // Removes from the front as it goes, so messages arrive oldest first: queued A, B, C
            // are delivered as A, B, C. Setting null leaves the queue intact.
            while (!pendingMessages.isEmpty()) {
                messageReceiver.onMessage(pendingMessages.remove(0));
            }
        }
    }

    @Override
    public void onRenderError(String errCode, String errMsg) {
        // Local copy for the same reason as in dispatchMessage; with no listener the error is
        // silently ignored.
        RenderErrorListener renderErrorListener = this.renderErrorListener;
        if (renderErrorListener != null) {
            renderErrorListener.notifyRenderError(this, errCode, errMsg);
        }
    }

    /**
     * The listener for render error
     */
    public interface RenderErrorListener {
        /**
         * error callback
         * @param instance the {@link WMLSDKInstance}
         * @param errCode the error code
         * @param errMsg the error msg
         */
        void notifyRenderError(WXSDKInstance instance, String errCode, String errMsg);
    }
}
