/*
 * Serves as the default calendar plugin obtained through ServiceLocator, where nothing is
 * implemented: the SDK always reports not ready, and every calendar operation fails. Each
 * operation ignores its model and, when the callback is not null, calls onException with code "-1"
 * and the message "init sdk error." synchronously. A null callback is skipped silently. The
 * version is 0, expand returns an empty array, and the lifecycle hooks do nothing, so no call
 * order is required between them.
 */
package com.alibaba.android.sdk.calendar;

import android.content.Context;

import com.alibaba.android.calendar.base.model.idl.CalendarAttendeeUpdateModel;
import com.alibaba.android.calendar.base.model.idl.CalendarCancelModel;
import com.alibaba.android.calendar.base.model.idl.CalendarCreateResultModel;
import com.alibaba.android.calendar.base.model.idl.CalendarCreateV2Model;
import com.alibaba.android.calendar.base.model.idl.CalendarDeleteModel;
import com.alibaba.android.calendar.base.model.idl.CalendarResponseActionModel;
import com.alibaba.android.calendar.base.model.idl.CalendarUniqueKeyModel;
import com.alibaba.android.calendar.base.model.idl.CalendarUpdateAttendeeResultModel;
import com.alibaba.android.calendar.base.model.idl.CalendarUpdateTimeModel;
import com.alibaba.android.calendar.base.model.idl.CalendarUpdateV2Model;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import taurus.BaseRuntimeInterface;
import taurus.CalendarExpandMeta;
import taurus.DataCallback;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_calendar_sdk_interface")
public class CalendarSdkInterface extends BaseRuntimeInterface {

    /**
     * Returns the instance registered in ServiceLocator under this class; callers use it rather
     * than the constructors.
     */
    public static CalendarSdkInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(CalendarSdkInterface.class);
    }

    public CalendarSdkInterface() {
    }

    public CalendarSdkInterface(boolean runtimeCache) {
        super(runtimeCache);
    }

    /**
     * Never calls the callback, so a caller waiting on it gets neither success nor failure.
     */
    public void initSdk(Context context, DataCallback<Boolean> callback) {

    }

    /**
     * Reports the same "-1" init failure used by the calendar operations, even though this is the
     * uninit call.
     */
    public void unInitSDK(Callback<Void> callback) {
        if (callback != null) {
            callback.onException("-1", "init sdk error.");
        }
    }

    /**
     * Always false, regardless of whether initSdk was called.
     */
    public boolean isSdkReady() {
        return false;
    }

    public int getOfflineSDKVersion() {
        return 0;
    }

    /**
     * The model is not read; a non-null callback gets the "-1" failure at once, and no result
     * model is created.
     */
    public void createCalendar(CalendarCreateV2Model model, Callback<CalendarCreateResultModel> callback) {
        if (callback != null) {
            callback.onException("-1", "init sdk error.");
        }
    }

    public void modifyCalendar(CalendarUpdateV2Model model, Callback<CalendarUniqueKeyModel> callback) {
        if (callback != null) {
            callback.onException("-1", "init sdk error.");
        }
    }

    public void cancelCalendar(CalendarCancelModel model, Callback<CalendarUniqueKeyModel> callback) {
        if (callback != null) {
            callback.onException("-1", "init sdk error.");
        }
    }

    public void deleteCalendar(CalendarDeleteModel model, Callback<CalendarUniqueKeyModel> callback) {
        if (callback != null) {
            callback.onException("-1", "init sdk error.");
        }
    }

    /**
     * Same failure for a Void callback; the response action is not sent.
     */
    public void responseCalendar(CalendarResponseActionModel responseActionModel, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("-1", "init sdk error.");
        }
    }

    public void updateAttendee(CalendarAttendeeUpdateModel updateModel, Callback<CalendarUpdateAttendeeResultModel> callback) {
        if (callback != null) {
            callback.onException("-1", "init sdk error.");
        }
    }

    public void updateTime(CalendarUpdateTimeModel updateTimeModel, Callback<CalendarUniqueKeyModel> callback) {
        if (callback != null) {
            callback.onException("-1", "init sdk error.");
        }
    }

    /**
     * Returns an empty array, never null, so callers can iterate it without a null check.
     */
    public long[] expand(CalendarExpandMeta expandMeta) {
        return new long[0];
    }

    /**
     * User login, logout and app destroy hooks do nothing here, so calling them in any order has
     * no effect.
     */
    public void onUserLogin() {
    }

    public void onUserLogout() {
    }

    public void onApplicationDestroy() {
    }
    /**
     * No offline task queue exists here, so resuming does nothing.
     */
    public void resumeOfflineTaskQueue() {
    }

}
