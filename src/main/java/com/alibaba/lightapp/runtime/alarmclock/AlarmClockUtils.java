/*
 * Static helpers for clock-in reminders: picking the nearest on-duty or off-duty reminder from a
 * list, testing whether now lies inside a reminder's time window, and remembering one dismissed
 * reminder under a stored string key so it is not shown again. They also report whether the
 * current user belongs to exactly one organisation.
 */
package com.alibaba.lightapp.runtime.alarmclock;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.dingtalk.runtimebase.object.CheckInRemindCorpObject;

import java.util.List;

import taurus.AnrFixManager;
import taurus.ActivityUtils;
import taurus.CollectionUtils2;
import taurus.UserProfileEngine;

/**
 *  闹钟辅助类
 * 
 */
public class AlarmClockUtils {
    /**
     * Key under which the toString of the last dismissed reminder is stored; each mark overwrites
     * the previous value.
     */
    private static final String TOP_REMIND_DISSMISS_TIME = "top_remind_dissmiss_time";
    private static final String REMIND_DUTY_TYPE_OFFDUTY = "OffDuty";
    private static final String REMIND_DUTY_TYPE_ONDUTY = "OnDuty";

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, which fits in int arithmetic before it is widened to long.
     */
    public static final long TIME_24_HOUR = 24 * 3600 * 1000; // 24小时

    /**
     * 根据corpId 列表,返回最近的时间
     * 
     * @param list
     * @param dutyType
     * @return  id ,alertTime , dutyType
     */
    public static CheckInRemindCorpObject getLatestRemindCorpObjectByDutyType(final List<CheckInRemindCorpObject> list, String dutyType){

        if (CollectionUtils2.isEmpty(list)){
            return  null;
        }

        CheckInRemindCorpObject  returnObject = null;
        // A reminder qualifies only if it has the requested duty type and an alert time earlier
        // than now plus 24 hours; the earliest of those wins, and past alert times are not
        // excluded. Example: with now = 0 and OnDuty alerts at 5,000 and 3,000, the 3,000 one is
        // returned, and an alert at 90,000,000 is skipped. The strict < keeps the first of equal
        // times.
        long  minTime = ActivityUtils.currentTimeMillis() + TIME_24_HOUR;

        for (CheckInRemindCorpObject obj : list) {
            if (obj != null && obj.mAlertTime < minTime && obj.mDutyType != null && obj.mDutyType.equals(dutyType)){
                returnObject = obj;
                minTime = obj.mAlertTime;
            }
        }

        return  returnObject;
    }   
    
    /**
     * 获取  OnDuty OffDuty 中 最近的 提醒时间 的corpId 
     * @param list
     * @return
     */
    public static CheckInRemindCorpObject getLatestRemindCorpObject(final List<CheckInRemindCorpObject> list){
        
        CheckInRemindCorpObject  onDutyCorpObject =  getLatestRemindCorpObjectByDutyType(list, REMIND_DUTY_TYPE_ONDUTY);
        CheckInRemindCorpObject  offDutyCorpObject =  getLatestRemindCorpObjectByDutyType(list, REMIND_DUTY_TYPE_OFFDUTY);
        CheckInRemindCorpObject  returnObject = null;
        
        // When both types are found, the one with the earlier alert is returned, the on-duty
        // reminder when the alerts are equal. When only one type is found, that one is returned.
        if (onDutyCorpObject != null && offDutyCorpObject != null){ // 时间点在下班之前
            returnObject = onDutyCorpObject.mAlertTime <= offDutyCorpObject.mAlertTime ? onDutyCorpObject : offDutyCorpObject;
        }else if(onDutyCorpObject == null && offDutyCorpObject!= null ){             
            returnObject = offDutyCorpObject;
        }else if (onDutyCorpObject != null && offDutyCorpObject == null){            
            returnObject = onDutyCorpObject;
        }
        
        return  returnObject;
    }

    /**
     * 是否在提醒时间内
     * 
     * @param object
     * @return
     */
    public static boolean isInRemindTime(CheckInRemindCorpObject object) {
        // Both bounds are exclusive: a reminder with alert 1,000 and end 2,000 is in time only for
        // 1,000 < now < 2,000.
        return object != null && ActivityUtils.currentTimeMillis() > object.mAlertTime
                && ActivityUtils.currentTimeMillis() < object.mEndTime;
    }

    /**
     * 该对象需要被过滤
     * 
     * @param object
     * @return
     */
    public static boolean isDismissReminObject(CheckInRemindCorpObject object) {
        if (object != null) {
            // A reminder is filtered only when its toString equals the value last saved by
            // markTopRemindDissmissObject.
            return object.toString().equals(getTopRemindDissmissObject());
        }
        return false;
    }

    public static boolean isOnDutyObject(CheckInRemindCorpObject object) {
        if (object != null) {
            return REMIND_DUTY_TYPE_ONDUTY.equals(object.mDutyType);
        }
        return false;
    }

    public static boolean isOutDutyObject(CheckInRemindCorpObject object) {
        if (object != null) {
            return REMIND_DUTY_TYPE_OFFDUTY.equals(object.mDutyType);
        }
        return false;
    }

    public static void markTopRemindDissmissObject(CheckInRemindCorpObject object){
        if (object != null){
            AnrFixManager.putString(TOP_REMIND_DISSMISS_TIME,object.toString());
        }
    }

    public static String getTopRemindDissmissObject(){
        return  AnrFixManager.getString(TOP_REMIND_DISSMISS_TIME);
    }

    /** 
     * 是否只有一个组织   
     */
    public static boolean isCurrentUserHasOneOrg(){
        if (UserProfileEngine.getInstance().getCurrentUserProfile() != null){
            List<OrgEmployeeExtensionObject> list =  UserProfileEngine.getInstance().getCurrentUserProfile().orgEmployees;
            // A null list or any size other than one gives false; with no current profile at all
            // the method returns true.
            if (list != null && list.size() == 1){
                return  true;
            }else{
                return  false;
            }
        }
        return  true;
    }
}
