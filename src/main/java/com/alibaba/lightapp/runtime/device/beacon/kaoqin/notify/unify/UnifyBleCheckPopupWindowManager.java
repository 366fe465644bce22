/*
 * Queues and removes the check-in float window through FloatWindowManager. showNotificationWindow
 * wraps the view and the notify object in a CHECK_IN show object and enqueues it. Once the manager
 * calls back show(), the window is displayed and, when duration is positive, a delayed cancel is
 * scheduled. cancelNotificationWindow removes the entry by the same type and key.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.unify;

import android.view.View;

import com.alibaba.android.dingtalkbase.unifyfloatwindow.DDUnifyFloatWindowShowObject;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckNotifyObject;

import taurus.FloatWindowManager;
import taurus.Logger3;
import taurus.MainThreadHandler3;

/**
 * 蓝牙打卡浮层创建
 *
 */

public class UnifyBleCheckPopupWindowManager {

    private static final String TAG = "UnifyBleCheckPopupWindowManager";

    /**
     * 显示浮层
     *
     * @param duration             显示时长 大于0时定时关闭，否则不关闭
     */
    public static void showNotificationWindow(final View contentView, final BleCheckNotifyObject bleCheckNotifyObject, final long duration) {
        if (bleCheckNotifyObject == null) {
            return;
        }

        DDUnifyFloatWindowShowObject showObject = new DDUnifyFloatWindowShowObject();
        showObject.setShowType(DDUnifyFloatWindowShowObject.SHOW_TYPE.CHECK_IN);
        // The key is the notify object's class name, not the instance, so every object of one
        // class maps to the same entry and any of them can cancel it.
        showObject.setKey(bleCheckNotifyObject.getClass().toString());
        showObject.setData(bleCheckNotifyObject);
        showObject.setView(contentView);
        showObject.setShowListener(new DDUnifyFloatWindowShowObject.ShowListener() {
            @Override
            public void show() {
                Logger3.log("Beacon", TAG, CommonUtils.getAppendString(
                        "[showNotificationWindow]: show success ", bleCheckNotifyObject.getTitle()));
                // The window is displayed only when the manager invokes this callback, not when it
                // is enqueued.
                FloatWindowManager.getInstance().show(showObject);

                //定时自动消失
                if (duration > 0) {
                    // postDelayed takes milliseconds, so a duration of 5000 removes the window
                    // about 5 seconds after it shows; the removal still runs even if the window
                    // was already closed.
                    MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger3.log("Beacon", TAG, CommonUtils
                                    .getAppendString("[showNotificationWindow]: dismiss delay with ", duration));
                            cancelNotificationWindow(bleCheckNotifyObject);
                        }
                    }, duration);
                }
            }

            @Override
            public boolean shouldShow(DDUnifyFloatWindowShowObject object) {
                // This listener never blocks showing.
                return true;
            }

            @Override
            public void dismiss() {
                // The caller's dismiss listener runs only if one was set on the notify object.
                if (bleCheckNotifyObject.getOnDismissListener() != null) {
                    bleCheckNotifyObject.getOnDismissListener().onDismiss();
                }
                Logger3.log("Beacon", TAG, "[showNotificationWindow]: onDismiss ");
            }
        });
        FloatWindowManager.getInstance().enqueue(showObject);
    }

    public static void cancelNotificationWindow(BleCheckNotifyObject bleCheckNotifyObject) {
        if (bleCheckNotifyObject == null) {
            return;
        }
        Logger3.log("Beacon", TAG, "cancelNotificationWindow");
        // The type and key must match those built in showNotificationWindow for the removal to
        // find the entry.
        FloatWindowManager.getInstance().remove(DDUnifyFloatWindowShowObject.SHOW_TYPE.CHECK_IN, bleCheckNotifyObject.getClass().toString());
    }

}
