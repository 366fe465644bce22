/*
 * Exposes navigation-bar operations to page script, each reached through a BridgeResponder. Almost
 * every method checks that the responder's context is a WMLAppHost, takes that host's current
 * PageFrame, changes it, then answers with success or an INVALID_OPERATION error. Arguments arrive
 * as a string-keyed map read by fixed keys, and empty or missing strings are skipped rather than
 * passed on. The click listeners built for left and right items hold on to the host or the
 * responder, so a later tap either opens a URL through the host's router or sends a named event
 * back through that same responder. Drawer and action-sheet data go to the host itself, while
 * opening and closing the drawer go through the page frame.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.HashMap;
import java.util.Map;

import taurus.BridgeResponder;
import taurus.DeviceUtils2;
import taurus.PageFrame;
import taurus.WMLAppHost;

/**
 * callError comes from ContainerBaseBridge; every error raised here uses the errorCode of
 * WMLError.ErrorType.INVALID_OPERATION, and only the message text differs between cases.
 */
public class NavigatorBar extends ContainerBaseBridge {
    private final String DRAWER_KEY = "drawerList";
    private final String ACTIONSHEET_KEY = "menuList";
    private final String MENU_EXTRA = "menuExtra";

    /**
     * JS调用show接口时的回调
     */
    @JSBridgeMethod(uiThread = true)
    public void show(final Map<String, Object> arg, BridgeResponder cb) {

        // Only a WMLAppHost context can supply a page frame, so any other context gets the
        // outside-the-app error and nothing is changed.
        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            // With a host but no current frame, the method reports the missing-bar error and
            // returns, so success is not also sent afterwards.
            if (iwmlPageFrame == null) {
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            // hide uses the same frame call with false, so both calls go through one switch on the
            // frame.
            iwmlPageFrame.showActionbar(true);
            cb.success((Object) null);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * JS调用hide接口时的回调
     */
    @JSBridgeMethod(uiThread = true)
    public void hide(final Map<String, Object> arg, BridgeResponder cb) {
        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            if (iwmlPageFrame == null) {
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            iwmlPageFrame.showActionbar(false);
            cb.success((Object) null);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * JS调用setTitle接口时的回调
     */
    @JSBridgeMethod(uiThread = true)
    public void setTitle(final Map<String, Object> arg, BridgeResponder cb) {

        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            if (iwmlPageFrame == null) {
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            // The casts expect String values; a value of another type under "title" or "icon"
            // throws ClassCastException before anything is changed.
            String title = (String) arg.get("title");
            String icon = (String) arg.get("icon");

            // The icon wins over the title. With {"title":"A","icon":"x.png"}, only
            // setTitleIcon("x.png") runs. With neither key set, nothing changes, but success is
            // still sent.
            if (!TextUtils.isEmpty(icon)) {
                iwmlPageFrame.setTitleIcon(icon);
            } else if (!TextUtils.isEmpty(title)) {
                iwmlPageFrame.setTitle(title);
            }

            cb.success((Object) null);

        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * JS调用setRightItem接口时的回调
     */
    @JSBridgeMethod(uiThread = true)
    public void setRightItem(final Map<String, Object> arg, final BridgeResponder cb) {

        if (cb.getContext() instanceof WMLAppHost) {

            // appHost is final so the click listeners below can reach its router after this call
            // has returned.
            final WMLAppHost appHost = (WMLAppHost)cb.getContext();
            PageFrame iwmlPageFrame = appHost.getCurrentPageFrame();
            if (iwmlPageFrame == null) {
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            final String icon = (String) arg.get("icon");
            final String text = (String) arg.get("text");
            final String  url= (String)arg.get("url");
            final String event = (String)arg.get("event");

            // A non-empty url makes a tap open that url through the host router; otherwise a tap
            // dispatches event through cb. In both cases icon is preferred to text, so
            // {"icon":"a","text":"b"} with no url gives an icon button that dispatches event, and
            // with neither icon nor text the single right item is not touched.
            if (!TextUtils.isEmpty(url)) {
                if(!TextUtils.isEmpty(icon)){
                    iwmlPageFrame.setRightButton(icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           appHost.getRouter().pushPage(url);
                        }

                    });
                } else if (!TextUtils.isEmpty(text)) {
                    iwmlPageFrame.setRightText(text, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            appHost.getRouter().pushPage(url);
                        }

                    });
                }
            }else{
                if(!TextUtils.isEmpty(icon)){
                    iwmlPageFrame.setRightButton(icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // event is captured as read, so it is null here when the "event" key
                            // was absent.
                            cb.dispatchEvent(event, null);
                        }
                    });
                } else if (!TextUtils.isEmpty(text)) {
                    iwmlPageFrame.setRightText(text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb.dispatchEvent(event, null);
                        }
                    });
                }
            }

            // items is handled apart from the single-item keys above and must be a fastjson
            // JSONArray for the cast to pass; when it is absent, the extra right buttons are
            // neither reset nor added.
            JSONArray items = (JSONArray) arg.get("items");
            if(items != null){
                // 先重置再set
                iwmlPageFrame.resetRightButton();
                for(int i = 0, size = items.size(); i < size; i++){
                    // Each entry follows the same rule as the single item: url first, then icon
                    // over text. An entry with neither icon nor text adds no button, and the
                    // remaining entries still run.
                    JSONObject menu = items.getJSONObject(i);
                    final String item_icon = menu.getString("icon");
                    final String item_text = menu.getString("text");
                    final String item_url = menu.getString("url");
                    final String item_event = menu.getString("event");
                    // The item_ values are final locals of one loop pass, so each listener keeps
                    // the url or event of its own entry, not the last one.
                    if(!TextUtils.isEmpty(item_url)){
                        if(!TextUtils.isEmpty(item_icon)){
                            iwmlPageFrame.addRightButton(item_icon, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appHost.getRouter().pushPage(item_url);
                                }
                            });
                        } else if (!TextUtils.isEmpty(item_text)) {
                            iwmlPageFrame.addRightText(item_text, new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    appHost.getRouter().pushPage(item_url);
                                }

                            });
                        }
                    }else{
                        if(!TextUtils.isEmpty(item_icon)){
                            iwmlPageFrame.addRightButton(item_icon, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cb.dispatchEvent(item_event, null);
                                }
                            });
                        } else if (!TextUtils.isEmpty(item_text)) {
                            iwmlPageFrame.addRightText(item_text, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cb.dispatchEvent(item_event, null);
                                }
                            });
                        }
                    }
                }
            }

            // Success is sent once all buttons are in place; the url opening and event dispatch
            // happen only later, on a tap.
            cb.success((Object) null);

        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * JS调用setLeftItem接口时的回调
     */
    @JSBridgeMethod(uiThread = true)
    public void setLeftItem(final Map<String, Object> arg, final BridgeResponder cb) {

        if (cb.getContext() instanceof WMLAppHost) {

            final WMLAppHost appHost = (WMLAppHost)cb.getContext();
            PageFrame iwmlPageFrame = appHost.getCurrentPageFrame();
            if (iwmlPageFrame == null) {
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            final String icon = (String) arg.get("icon");
            final String text = (String) arg.get("text");
            final String event = (String)arg.get("event");
            final String url = (String)arg.get("url");
            // Same choice as setRightItem, but for the left side and with no items list. A url
            // means a tap opens it, otherwise a tap dispatches event, and icon is preferred to
            // text.
            if (!TextUtils.isEmpty(url)) {
                if(!TextUtils.isEmpty(icon)){
                    iwmlPageFrame.setLeftButton(icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appHost.getRouter().pushPage(url);
                        }

                    });
                } else if (!TextUtils.isEmpty(text)) {
                    iwmlPageFrame.setLeftText(text, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            appHost.getRouter().pushPage(url);
                        }

                    });
                }
            }else{
                if(!TextUtils.isEmpty(icon)){
                    iwmlPageFrame.setLeftButton(icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb.dispatchEvent(event, null);
                        }

                    });
                } else if (!TextUtils.isEmpty(text)) {
                    iwmlPageFrame.setLeftText(text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb.dispatchEvent(event, null);
                        }

                    });
                }
            }

            // Success is sent even when neither icon nor text was given and the left side was left
            // as it was.
            cb.success((Object) null);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * JS调用set状态栏接口时的回调
     */
    @JSBridgeMethod(uiThread = true)
    public void setStatusBarStyle(final Map<String, Object> arg, BridgeResponder cb) {
    }


    /**
     * JS调用setStyle接口时的回调
     */
    @JSBridgeMethod(uiThread = true)
    public void setStyle(final Map<String, Object> arg, BridgeResponder cb) {

        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            if (iwmlPageFrame == null) {
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            String backgroundColor = (String) arg.get("backgroundColor");
            String backgroundBg = (String) arg.get("backgroundBg");
            String barTextStyle = (String) arg.get("barTextStyle");
            String favorStyle = (String) arg.get("favorStyle");

            // backgroundBg takes precedence, so when both are set only setActionbarBg runs and
            // backgroundColor is ignored.
            if (!TextUtils.isEmpty(backgroundBg)) {
                iwmlPageFrame.setActionbarBg(backgroundBg);
            } else if (!TextUtils.isEmpty(backgroundColor)) {
                iwmlPageFrame.setActionbarBgColor(backgroundColor);
            }

            // barTextStyle and favorStyle do not depend on the background choice above or on each
            // other; each is applied only when non-empty.
            if (!TextUtils.isEmpty(barTextStyle)) {
                iwmlPageFrame.setBackgroundTextStyle(barTextStyle);
            }

            if(!TextUtils.isEmpty(favorStyle)){
                // favorStyle is passed through the generic setExtendStyle under the key
                // "favorStyle", not through a dedicated setter.
                iwmlPageFrame.setExtendStyle("favorStyle", favorStyle);
            }

            cb.success((Object) null);

        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 设置抽屉信息
     */
    @JSBridgeMethod(uiThread = true)
    public void setDrawer(final Map<String, Object> arg, final BridgeResponder cb) {
        // Unlike the page-frame methods, this needs no current frame; the whole argument map goes
        // to the host without being read here.
        Context context = cb.getContext();
        if(context instanceof WMLAppHost){
            WMLAppHost windmillContext = (WMLAppHost) context;
            windmillContext.setDrawerInfo(arg);
            cb.success((Object) null);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setActionSheet(final Map<String, Object> arg, final BridgeResponder cb) {
        Context context = cb.getContext();
        if(context instanceof WMLAppHost){
            WMLAppHost windmillContext = (WMLAppHost) context;
            // Same pattern as setDrawer: the unparsed argument map goes to the host's
            // setActionSheet, and success follows at once.
            windmillContext.setActionSheet(arg);
            cb.success((Object) null);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 开启抽屉
     */
    @JSBridgeMethod(uiThread = true)
    public void openDrawer(final Map<String, Object> arg, final BridgeResponder cb) {
        // getIWMLPageFrame returns null both for a non-host context and for a host with no frame,
        // so both cases give the missing-bar message here instead of the outside-the-app one.
        PageFrame iwmlPageFrame = getIWMLPageFrame(cb);
        if (iwmlPageFrame == null) {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
            return;
        }
        // openDrawer returns a boolean, and a false result is also reported as INVALID_OPERATION
        // instead of success.
        if(iwmlPageFrame.openDrawer()){
            cb.success((Object) null);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 关闭抽屉
     */
    @JSBridgeMethod(uiThread = true)
    public void closeDrawer(final Map<String, Object> arg, final BridgeResponder cb) {
        PageFrame iwmlPageFrame = getIWMLPageFrame(cb);
        if (iwmlPageFrame == null) {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
            return;
        }
        // Mirrors openDrawer: a false from closeDrawer becomes an INVALID_OPERATION error.
        if(iwmlPageFrame.closeDrawer()){
            cb.success((Object) null);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 验证小红点
     */
    @JSBridgeMethod(uiThread = true)
    public void hasIndexBadge(final Map<String, Object> arg, BridgeResponder cb) {
        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            if (iwmlPageFrame == null) {
                // The badge methods report a missing frame with their own message, not the
                // missing-bar one used above.
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
                return;
            }
            Map<String, Object> callbackArgs = new HashMap<>();
            // The result is wrapped as {"data": hasIndexBadge()}, so script reads it from the data
            // key instead of getting a bare value.
            callbackArgs.put("data", iwmlPageFrame.hasIndexBadge());
            cb.success(callbackArgs);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 展示小红点
     */
    @JSBridgeMethod(uiThread = true)
    public void scaleIndexBadge(final Map<String, Object> arg, BridgeResponder cb) {
        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            // The non-null test is the other way round from the methods above, but the result is
            // the same: change and success only when a frame exists.
            if(iwmlPageFrame != null){
                iwmlPageFrame.scaleIndexBadge();
                cb.success((Object) null);
            }else{
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
            }

        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * 重置小红点
     */
    @JSBridgeMethod(uiThread = true)
    public void resetIndexBadge(final Map<String, Object> arg, BridgeResponder cb) {
        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            // Same shape as scaleIndexBadge: resetIndexBadge and success with a frame, the badge
            // error message without one.
            if(iwmlPageFrame != null){
                iwmlPageFrame.resetIndexBadge();
                cb.success((Object) null);
            }else{
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
            }

        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }


    @JSBridgeMethod(uiThread = true)
    public void getHeight(final Map<String, Object> arg, BridgeResponder cb){
        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            if(iwmlPageFrame != null){
                Map<String, Object> callbackArgs = new HashMap<>();
                // Joining with "" turns the height into a string, so a height of 48 reaches script
                // as {"data":"48"}, not as a number.
                callbackArgs.put("data", "" + iwmlPageFrame.getActionBarHeight());
                cb.success(callbackArgs);
            }else{
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无法获取当前页面导航栏高度");
            }

        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void getStatusBarHeight(final Map<String, Object> arg, BridgeResponder cb){
        // Only the host check applies. No page frame is needed, because the status bar height is
        // measured from the context by DeviceUtils2.
        if (cb.getContext() instanceof WMLAppHost) {
                Map<String, Object> callbackArgs = new HashMap<>();
                callbackArgs.put("data", "" + DeviceUtils2.getStatusBarHeight(cb.getContext()));
                cb.success(callbackArgs);
        } else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void showMenu(final Map<String, Object> arg, BridgeResponder cb){
        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            if (iwmlPageFrame == null) {
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            // hideMenu makes the same call with false; both need a current frame and fail with the
            // missing-bar message otherwise.
            iwmlPageFrame.showMenu(true);
            cb.success((Object) null);
        }else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void hideMenu(final Map<String, Object> arg, BridgeResponder cb){
        if (cb.getContext() instanceof WMLAppHost) {
            PageFrame iwmlPageFrame = ((WMLAppHost) cb.getContext()).getCurrentPageFrame();
            if (iwmlPageFrame == null) {
                callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
                return;
            }
            iwmlPageFrame.showMenu(false);
            cb.success((Object) null);
        }else {
            callError(cb, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Puts the host check and the frame lookup in one call for the drawer methods, so callers see
     * a single null instead of two failure cases.
     */
    private PageFrame getIWMLPageFrame(BridgeResponder cb) {
        PageFrame iwmlPageFrame = null;
        Context context = cb.getContext();
        if (context instanceof WMLAppHost) {
            iwmlPageFrame = ((WMLAppHost) context).getCurrentPageFrame();
        }
        return iwmlPageFrame;
    }
}
