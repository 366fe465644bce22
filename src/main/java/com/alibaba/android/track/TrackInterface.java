/*
 * Defines a tracking interface registered as the "module_track" plugin, whose methods are all
 * no-ops that report false or return null. Callers therefore see tracking, the shake entrance and
 * the home track page as off unless the service locator supplies an instance with different
 * behaviour.
 */
package com.alibaba.android.track;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.TrackInfo;

@RegisterPlugin("module_track")
public class TrackInterface extends BaseRuntimeInterface {
    public boolean isFunctionEnable() {
        return false;

    }

    public void setFunctionSwitch(boolean enabled) {

    }

    public boolean getFunctionSwitch() {
        return false;

    }

    public boolean isFunctionValid() {
        return false;
    }

    public void update(TrackInfo trackInfo) {

    }

    public void push(Activity activity, TrackInfo trackInfo) {

    }

    public void initTraceManager() {

    }

    public void resetTraceManager() {

    }

    public Fragment getHomeTrackFragment() {
        return null;
    }

    public void setShakeEntrance(boolean enabled) {

    }

    public boolean getShakeEntrance() {
        return false;
    }

    public boolean isEnableHomeTrackPage() {
        return false;
    }

    public void loginSuccess(Application application) {

    }

    public void onHomeResume() {

    }

    public void onLogout() {

    }

    /**
     * Casts whatever the service locator holds under TrackInterface.class, so that registration
     * must be a TrackInterface or this cast throws.
     */
    public static TrackInterface getInterfaceImpl() {
        return (TrackInterface) ServiceLocator.getInstance().getInterface(TrackInterface.class);
    }

    public TrackInterface() {
    }

    public TrackInterface(boolean flag) {
        super(flag);
    }
}
