/*
 * Holds the default behaviour of the screen-projection and focus-floating-view service, which is
 * registered as plugin "module_focus" and fetched through ServiceLocator by getInterfaceImpl.
 * Every query in this class reports unsupported or idle by returning false or null. Every command
 * does nothing, and queryDeviceProfiles fails its callback at once, so callers always get a
 * definite answer. An overriding implementation replaces these defaults. StatusHandler,
 * PushHandler and ProjectionListener are the callback types that the register and remove methods
 * accept, and this class keeps none of them.
 */
package com.alibaba.dingtalk.projection;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

import org.json.JSONObject;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_focus")
public class FocusInterface extends BaseRuntimeInterface {

    /**
     * Returns whatever object ServiceLocator holds for FocusInterface; the defaults below apply
     * only where that object does not override them.
     */
    public static FocusInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getImpl(FocusInterface.class);
    }

    public FocusInterface() {

    }

    /**
     * The flag goes unchanged to the BaseRuntimeInterface constructor, which decides what it
     * means.
     */
    public FocusInterface(boolean isnull) {
        super(isnull);
    }

    public void reset() {
    }

    public boolean isFocusSupport() {
        return false;
    }

    public void showConfFloatingView(String confVideoOverviewNewUrl) {
    }

    public boolean showConfFloatingView(Context context, String confVideoOverviewNewUrl) {
        return false;
    }

    public void dismissConfFloatingView() {
    }

    public void navToProjectionHome(Context context) {
    }

    /**
     * Fails at once instead of staying silent, so a caller waiting on the callback is released,
     * and passes an empty code and message; a null callback is simply skipped.
     */
    public void queryDeviceProfiles(DataCallback<List<UserProfileObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void registStatusHandler(StatusHandler handler) {
    }

    public void unregistStatusHandler(StatusHandler handler) {
    }

    /**
     * All startProjection overloads, including the JSONObject form, do nothing here, so
     * isProjectionRuning and isProjectionPreparing stay false after any of them.
     */
    public void startProjection(Activity activity, String castCode) {
    }


    public void startProjection(Activity activity, String castCode, String selectName) {
    }

    public void startProjection(Activity activity, String castCode, String selectName, Boolean isAudioEnable) {
    }

    public void startProjection(Activity activity, JSONObject joParam) {
    }

    public void addProjectionListener(ProjectionListener listener) {
    }

    public void removeProjectionListener(ProjectionListener listener) {
    }

    public void stopProjection(Activity activity) {
    }

    public void initProjection(Activity activity) {
    }

    public void releaseProjection() {
    }

    /**
     * Always false in this default, which agrees with startProjection and initProjection doing
     * nothing.
     */
    public boolean isProjectionRuning() {
        return false;
    }

    public boolean isProjectionPreparing() {
        return false;
    }

    public boolean isAudioEnable() {
        return false;
    }

    public void registPushHandler(PushHandler handler) {
    }

    public void unregistPushHandler(PushHandler handler) {
    }

    public boolean openFocusFloatingView(Activity activity) {
        return false;
    }

    public boolean closeFocusFloatingView() {
        return false;
    }

    public void startProjectionLoading(Context context) {
        return;
    }

    /**
     * 当前是否支持投屏功能
     */
    public boolean isProjectionSupport() {
        return false;
    }

    /**
     * Nothing is stored, so getForceBack returns false whatever value was passed here.
     */
    public void setForceBack(boolean isForceBack) {
    }

    public boolean getForceBack(){
        return false;
    }

    /**
     * Always null, because no projection ever starts here; callers must handle a null cast code.
     */
    public String getCastCode() {
        return null;
    }

    public interface StatusHandler {
        void onStatusChange(String status);
    }

    public interface PushHandler {
        void handlePush(String pushType, String pushData);
    }

    /**
     * 设置开启投屏毛玻璃效果
     * @param windowLayout 投屏场景的window view
     */
    public void blurWhenProjection(FrameLayout windowLayout){}

    public boolean isProjectionPrivayStatus(){
        return false;
    }

    public interface ProjectionListener {
        public void onProjectionStarted();

        public void onProjectionStopped();
    }
}
