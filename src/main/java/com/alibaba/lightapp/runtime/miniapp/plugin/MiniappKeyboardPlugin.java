/*
 * Lets a mini-app page subscribe to soft keyboard show and hide notifications and forwards each
 * one to the page's bridge as a JSON event. One listener, tracked through mUnregister, serves both
 * kinds, and the two boolean flags decide at callback time which notifications are sent. An add
 * action sets its flag and registers the listener if none exists. An off action clears its flag
 * and drops the listener only once both flags are false, and release always drops it.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.util.SoftKeyboardUtil;
import com.alibaba.lightapp.runtime.weex.WeexInterface;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5CoreNode;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;

public class MiniappKeyboardPlugin extends MiniBasePlugin {
    private static final String TAG = "MiniappKeyboardPlugin";

    private static final String ON_KEYBOARD_SHOW = "addKeyboardShowListener";

    private static final String OFF_KEYBOARD_SHOW = "offKeyboardShowListener";

    private static final String ON_KEYBOARD_HIDE = "addKeyboardHideListener";

    private static final String OFF_KEYBOARD_HIDE = "offKeyboardHideListener";

    private static final String CALL_BACK_EVENT_TYPE_SHOW = "keyboardShowEvent";

    private static final String CALL_BACK_EVENT_TYPE_HIDE = "keyboardHideEvent";

    /**
     * Handle returned by the shared registration. It is set when the listener is registered and
     * cleared only after execute returns, so being non-null is what marks the listener as already
     * attached.
     */
    private WeexInterface.KeyBoardUnregister mUnregister;

    /**
     * Read by the listener on every keyboard change, so flipping it starts or stops show
     * notifications without registering again.
     */
    private boolean mRegisterOnShow;

    private boolean mRegisterOnHide;


    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);

        // The four add and off action names are passed to the filter; they are the same names the
        // switch in handleEvent matches.
        filter.a(ON_KEYBOARD_SHOW);

        filter.a(OFF_KEYBOARD_SHOW);

        filter.a(ON_KEYBOARD_HIDE);

        filter.a(OFF_KEYBOARD_HIDE);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext clientContext) {
        boolean eventHandled = false;
        // With a null event or context nothing is matched here and the call falls through to the
        // parent plugin.
        if (event != null && clientContext != null) {
            String action = event.getAction();

            switch (action) {
                case ON_KEYBOARD_SHOW:
                    // The flag is set before registering, so if a listener already exists it
                    // starts forwarding show events at once.
                    mRegisterOnShow = true;
                    registerKeyboardListener(event, clientContext);
                    eventHandled = true;
                    break;
                case ON_KEYBOARD_HIDE:
                    mRegisterOnHide = true;
                    registerKeyboardListener(event, clientContext);
                    eventHandled = true;
                    break;
                case OFF_KEYBOARD_SHOW:
                    mRegisterOnShow = false;
                    // Clearing one flag only silences that kind of notification; the listener
                    // itself is removed only when neither show nor hide is wanted.
                    checkAndUnregister(clientContext);
                    eventHandled = true;
                    break;
                case OFF_KEYBOARD_HIDE:
                    mRegisterOnHide = false;
                    checkAndUnregister(clientContext);
                    eventHandled = true;
                    break;
                default:
            }
        }

        // Unmatched actions and null inputs are left to the parent plugin.
        if (!eventHandled) {
            eventHandled = super.handleEvent(event, clientContext);
        }
        return eventHandled;
    }

    private void registerKeyboardListener(final H5Event event, H5BridgeContext clientContext) {
        final Activity activity = event.getActivity();
        // Registration happens at most once: a second add call of either kind finds mUnregister
        // set and only reports success. With no activity nothing is registered, yet success is
        // still sent.
        if (activity != null && mUnregister == null) {
            MiniLogger.traceApi(TAG, "registerKeyboardEventListener");
            mUnregister =
                    SoftKeyboardUtil.registerKeyboardEventListener(activity,
                            new SoftKeyboardUtil.OnKeyboardEventListener() {
                                @Override
                                public void onKeyboardEvent(boolean keyboardShow, int keyboardHeight) {
                                    // A null page or bridge drops the notification silently; the
                                    // early return also skips the hide branch, which cannot apply
                                    // while the keyboard is shown.
                                    if (keyboardShow && mRegisterOnShow) {
                                        H5Page h5Page = event.getH5page();
                                        if (h5Page == null) {
                                            return;
                                        }
                                        H5Bridge bridge = h5Page.getBridge();
                                        if (bridge == null) {
                                            return;
                                        }
                                        int pixelHeight = 0;
                                        try {
                                            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                                            if (metrics != null && metrics.density != 0.0F) {
                                                // The height is divided by screen density and
                                                // rounded; for example, 840 at density 2.0 gives
                                                // 420. With zero density, or when reading the
                                                // metrics throws, the value sent stays 0.
                                                pixelHeight = Math.round((float) keyboardHeight / metrics.density);
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }

                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("type", ON_KEYBOARD_SHOW);
                                        jsonObject.put("height", pixelHeight);
                                        // The type field carries the add action name, while the
                                        // event name is used as the bridge event type.
                                        bridge.sendDataWarpToWeb(CALL_BACK_EVENT_TYPE_SHOW, jsonObject, null);
                                    }
                                    if (!keyboardShow && mRegisterOnHide) {
                                        H5Page h5Page = event.getH5page();
                                        if (h5Page == null) {
                                            return;
                                        }
                                        H5Bridge bridge = h5Page.getBridge();
                                        if (bridge == null) {
                                            return;
                                        }
                                        JSONObject object = new JSONObject();
                                        object.put("type", ON_KEYBOARD_HIDE);
                                        bridge.sendDataWarpToWeb(CALL_BACK_EVENT_TYPE_HIDE, object, null);
                                    }
                                }
                            });
        }
        // Success is reported even when no new listener was registered.
        success(clientContext);
    }

    private void checkAndUnregister(H5BridgeContext clientContext) {
        // Success is sent whether or not the listener was actually removed.
        if (!mRegisterOnShow && !mRegisterOnHide) {
            unregisterKeyboardListener();
        }
        success(clientContext);
    }

    private void unregisterKeyboardListener() {
        // Anything thrown by execute is caught and printed, so unregistering never throws. In that
        // case mUnregister stays set, because it is cleared only after execute returns.
        try {
            if (mUnregister != null) {
                MiniLogger.traceApi(TAG, "unregisterKeyboardEventListener");
                mUnregister.execute();
                mUnregister = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onInitialize(H5CoreNode coreNode) {
        super.onInitialize(coreNode);
        // Both flags start false, so nothing is forwarded until the page asks for it.
        mRegisterOnHide = false;
        mRegisterOnShow = false;
    }

    @Override
    public void onRelease() {
        // Removes the listener on release whatever the flags say; the flags themselves are left
        // unchanged.
        unregisterKeyboardListener();
        super.onRelease();
    }
}
