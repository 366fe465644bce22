/*
 * Shows a single top-of-screen clock-in reminder popup through one shared instance, at most one at
 * a time. showTopRemindPopupWindow first drops the request when an argument is null, a popup is
 * already showing, the current time is outside the reminder's window, or the same reminder was
 * already dismissed. Otherwise it builds and shows the popup on the main thread. Pressing the
 * button or sliding the popup up records the reminder through AlarmClockUtils as dismissed, and
 * later calls for that reminder then return early.
 */
package com.alibaba.lightapp.runtime.alarmclock;

import android.app.Activity;
import android.view.View;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.runtimebase.object.CheckInRemindCorpObject;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import taurus.BasePopupWindow;
import taurus.MainThreadHandler3;
import taurus.StringUtils2;

/**
 * 打卡闹钟提醒类
 */
public class AlarmClockHelper  {
    /**
     * Holds the most recently built popup; it is replaced on each successful show and never
     * cleared, so the checks use isShowing rather than a null test.
     */
    private  TopRemindPopupWindow  topRemindWindow;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile AlarmClockHelper mInstance;
    private static final String TAG = "AlarmClockHelper";

    private AlarmClockHelper(){

    }

    public static AlarmClockHelper getInstance(){
        if (mInstance == null) {
            synchronized (AlarmClockHelper.class) {
                if (mInstance == null) {
                    mInstance = new AlarmClockHelper();
                }
            }
        }
        return mInstance;
    }
    /**
     * 按照规则显示闹钟提醒窗口
     * 
     * @param activity
     */
    public void showTopRemindPopupWindow( final Activity activity, final CheckInRemindCorpObject  remindObject,final  View.OnClickListener onClickListener){
        if (activity == null || remindObject == null) {
            RuntimeTrace.trace("fast_checkin",TAG, "AlarmClockHelper showTopRemindPopupWindow activity == null || remindObject == null");
            return;
        }
        // Keeps a second reminder from stacking over one that is still on screen.
        if (topRemindWindow != null && topRemindWindow.isShowing()){
            RuntimeTrace.trace("fast_checkin", TAG,"AlarmClockHelper showTopRemindPopupWindow topRemindWindow.isShowing()");
            return;
        }
        if (!AlarmClockUtils.isInRemindTime(remindObject)) { // 在当前的列表中,需要判断当前的时间点是否在 打卡的提醒时间点内
            return;
        }  

        // Compares against the single stored dismissal, so only the most recently dismissed
        // reminder is suppressed.
        if (AlarmClockUtils.isDismissReminObject(remindObject)) { // 只有没有弹出过消失的才弹
            RuntimeTrace.trace("fast_checkin",TAG,StringUtils2.joinStrings("AlarmClockHelper showTopRemindPopupWindow isDismissReminObject = true"));
            return;
        } 
     
        // The filters above run on the caller's thread; resource lookup, popup creation and show
        // run later, in the posted task.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (topRemindWindow != null && topRemindWindow.isShowing()){
                    RuntimeTrace.trace("fast_checkin", TAG,"AlarmClockHelper showTopRemindPopupWindow topRemindWindow.isShowing()");
                    return;
                }

                String spaceTitle = activity.getResources().getString( R.string.dt_top_float_check_space_title);
                String rightBtnTitle = activity.getResources().getString( R.string.dt_top_float_go_check);
                String title = activity.getResources().getString( R.string.dt_top_float_check_title_onduty);

                // Off-duty reminders get the off-duty title; every other duty type keeps the
                // on-duty one.
                if (AlarmClockUtils.isOutDutyObject(remindObject)){
                    title = activity.getResources().getString( R.string.dt_top_float_check_title_outduty);
                }
                               
                topRemindWindow = new TopRemindPopupWindow(activity);
                topRemindWindow.setSpaceTile(spaceTitle);
                topRemindWindow.setTitle(title);
                topRemindWindow.setRightButton(rightBtnTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the button press does nothing, and the reminder is
                        // not marked dismissed either.
                        if (onClickListener != null){
                            RuntimeTrace.trace("fast_checkin", TAG,"AlarmClockHelper showTopRemindPopupWindow bindButton onclick");
                            AlarmClockUtils.markTopRemindDissmissObject(remindObject); // 更新Time
                            onClickListener.onClick(v);
                            DoraemonUT.uploadClickProps(null,"Homepage_attendence2_punch",null,null);
                        }
                    }   
                });
                topRemindWindow.setUpSlideListener(new BasePopupWindow.OnUpSlideListener() {
                    @Override
                    public void onUpSlide() {
                        RuntimeTrace.trace("fast_checkin", TAG,"AlarmClockHelper showTopRemindPopupWindow onUpSlide");
                        AlarmClockUtils.markTopRemindDissmissObject(remindObject); // 更新Time    
                        DoraemonUT.uploadClickProps(null,"Homepage_attendence2_close",null,null);
                    }
                });
                
                // The body text is the organisation name for the reminder's corpId; when no
                // organisation is found the content stays unset.
                OrgMicroAPPObject  orgMicroAPPObject2 = OAInterface.getInterfaceImpl().getOrgInfoByCorpId(remindObject.corpId);
                if (orgMicroAPPObject2 != null){
                    topRemindWindow.setContent(orgMicroAPPObject2.orgName);
                }
                topRemindWindow.show();

            }
        });
    }
    /**
     * Dismissing here does not mark the reminder, so a later call for the same reminder can show
     * it again while it is still inside its time window.
     */
    public void dismissTopRemindPopupWindow(){     
        if (topRemindWindow != null && topRemindWindow.isShowing()){
            topRemindWindow.dismiss();
        }
    }
}
