/*
 * Defines the calendar module's entry point as a class where every method has a fixed default:
 * navigation, lifecycle and listener methods do nothing, flag queries return constants, and view
 * factories return null. Asynchronous queries answer through a wukong Callback at once, on the
 * calling thread. They either call onSuccess with null, false or UNKNOWN, or call onException with
 * empty or "-1" codes. Callers get an instance through getInterfaceImpl, which asks ServiceLocator
 * for the service keyed by this class.
 */
package com.alibaba.android.calendar.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.calendar.base.interfaces.data.idl.CalendarQueryModel;
import com.alibaba.android.calendar.base.interfaces.data.idl.ViewFreeBusyParam;
import com.alibaba.android.calendar.base.interfaces.data.idl.ViewFreeBusyResult;
import com.alibaba.android.calendar.base.interfaces.data.object.SimpleCalendarEvent;
import com.alibaba.android.calendar.base.model.enumeration.CalendarSharePrivilege;
import com.alibaba.android.calendar.base.model.idl.CalendarDetailModel;
import com.alibaba.android.calendar.base.model.idl.CalendarModel;
import com.alibaba.android.calendar.base.model.idl.CalendarReceiverListPageModel;
import com.alibaba.android.calendar.base.model.idl.CalendarReceiverListRequestModel;
import com.alibaba.android.calendar.base.model.idl.FolderProfileModel;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.idl.DingEventsWrapperModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.CalendarShareOwnerChangeListener;
import taurus.CalendarViewEventCallback;
import taurus.LatestScheduleChangeListener;
import taurus.CalendarResponseModel;
import taurus.CalendarShareOwner;
import taurus.CalendarViewEventQuery;
import taurus.CalendarFloatWindowChangeListener;

@RegisterPlugin("module_calendar")
public class CalendarInterface extends BaseRuntimeInterface {
    public CalendarInterface() {
    }

    /**
     * Passes the enabled flag to BaseRuntimeInterface; the no-argument constructor above leaves
     * that base state at its own default.
     */
    public CalendarInterface(boolean enabled) {
        super(enabled);
    }

    /**
     * Public keys shared with other code; changing their text breaks anything that still matches
     * on the old string, including values already stored under the preference key.
     */
    public static final String ACTION_DING_TAB_SWITCH = "action_ding_tab_switch";
    public static final String PREF_KEY_DING_TAB_SHOW_CALENDAR = "ding_tab_show_calendar";

    /**
     * Looks up the locator on every call and caches nothing here, so the caller gets whatever
     * instance is registered for this class at that moment, or this class's defaults when no
     * calendar module is registered.
     */
    public static CalendarInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(CalendarInterface.class);
    }

    /**
     * Every navigation method at this level ignores its Activity and arguments and starts nothing.
     */
    public void nav2CalendarPage(Activity activity) {

    }

    public void nav2CalendarRecurRuleParsePage(Activity activity) {

    }

    public void nav2NewCalendarPage(Activity activity, final Intent intent) {

    }

    /**
     * The deprecated Bundle overloads behave exactly like the DingCreateInfo overloads: all of
     * them are empty.
     */
    @Deprecated
    public void nav2CreateCalendarPage(Activity activity, Bundle bundle) {

    }

    public void nav2CreateCalendarPage(Activity activity, DingCreateInfo dingCreateInfo) {

    }

    @Deprecated
    public void nav2CreateCalendarPage(Activity activity, DingCreateInfo dingCreateInfo, Bundle bundle) {

    }

    @Deprecated
    public void nav2EditCalendarpage(Activity activity, Bundle bundle) {

    }

    public void nav2EditCalendarpage(Activity activity, DingCreateInfo dingCreateInfo) {

    }

    /**
     * The deprecated flags return constants: isNewUserGuide and isCalendarV2 give true, while
     * isNewRepeatMeetingOn and canMessage2Remind give false.
     */
    @Deprecated
    public boolean isNewUserGuide() {
        return true;
    }

    @Deprecated
    public boolean isNewRepeatMeetingOn() {
        return false;
    }

    //获取日历fragment
    public CalendarFragment getCalendarFragment() {
        // Callers must check for null before attaching or showing the fragment.
        return null;
    }

    /**
     * Stopping and starting the alarm are both empty, so no call order is enforced between them.
     */
    public void stopScheduleAlarm() {

    }

    public void startScheduleAlarm() {

    }


    /**
     * No reference to the listener is kept, so the remove method below has nothing to clear.
     */
    public void setNewDingNotificationListener(DingInterface.NewDingNotificationListener listener) {

    }

    public void removeNewDingNotificationListener() {

    }
    public void initSyncHandler() {
    }

    public void dealWithEventsWrapperModel(DingEventsWrapperModel dingEventsWrapperModel){

    }

    /**
     * Login, logout, destroy and foreground/background hooks hold no state and do nothing when
     * called.
     */
    public void onUserLogin() {

    }

    public void onUserLogout() {

    }

    public void onApplicationDestroy() {

    }

    public void onEnterForeground() {

    }

    public void onEnterBackground() {

    }

    public void nav2SenderCheckInPage(Activity activity, Intent intent) {

    }

    /**
     * Always false, so features gated on this check stay off.
     */
    public boolean isAlibabaUserReadAliMailFolderEnable() {
        return false;
    }

    @Deprecated
    public boolean canMessage2Remind() {
        return false;
    }

    @Deprecated
    public boolean isCalendarV2() {
        return true;
    }

    /**
     * Returns null like the other view factories here; callers must handle a missing card view.
     */
    public BaseCalendarCardView generateCalendarCardView(Activity calendarActivity) {
        return null;
    }

    @Deprecated
    public void nav2ScheduleDetail(Activity activity, long dgEventInstanceId, long eventId) {

    }

    public void nav2ScheduleDetail(Activity activity, long dgEventInstanceId, String calendarId, long eventId) {

    }

    public void nav2CreateScheduleEventPage(Activity activity) {

    }

    public void nav2CreateScheduleEventPage(Activity activity, ScheduleCreateModel scheduleModel) {

    }

    public boolean supportPublicCalendar() {
        return false;
    }

    public View createCalendarActionbar(Context activity) {
       return null;
    }

    /**
     * Fails at once with an empty code and message. With a null callback the call has no effect at
     * all and reports nothing.
     */
    public void modifyScheduleEvent(long calendarId, long eventId, ScheduleCreateModel scheduleModel, Callback<Void> callback) {
        if(callback != null) {
            callback.onException("", "");
        }
    }

    public void createScheduleEvent(ScheduleCreateModel scheduleModel, Callback<Long> callback) {
        if(callback != null) {
            callback.onException("", "");
        }
    }

    @Deprecated
    public void cancelScheduleEvent(long eventId, Callback<Void> callback) {
        if(callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Fetching does nothing, so listeners added through the methods below are never notified from
     * this class.
     */
    public void fetchLatestSchedule() {

    }

    public void addOnLatestScheduleChangeListener(LatestScheduleChangeListener listener) {

    }

    public void removeOnLatestScheduleChangeListener(LatestScheduleChangeListener listener) {

    }

    public void addOnCalendarFloatWindowChangeListener(CalendarFloatWindowChangeListener listener) {

    }

    public void removeOnCalendarFloatWindowChangeListener(CalendarFloatWindowChangeListener listener) {

    }

    /**
     * Returns 0 for every value, which Android treats as no resource, so it must not be passed to
     * a resource lookup unchecked.
     */
    public int getRemindTimeDesIdByValue(long value) {
        return 0;
    }

    /**
     * Reports failure rather than a null owner, so callers reach their error path.
     */
    public void getCurrentCalendarShareOwner(Callback<CalendarShareOwner> callback) {
        if(callback != null) {
            callback.onException("", "");
        }
    }

    public void nav2ShareScheduleEventPage(Activity activity, long eventId) {

    }

    public void nav2ReceiverCheckInPage(Activity activity, String corpId) {

    }

    public void nav2SenderCheckInPage(Activity activity, String corpId, String eventInstanceId, String calendarId) {

    }

    public void nav2SenderCheckInPage(Activity activity, String corpId, String calendarId, String bizType, String eventInstanceId) {

    }

    public void nav2NewScheduleDetail(Activity activity, String corpId, String eventInstanceId, String calendarId) {

    }

    public void addCalendarShareOwnerChangeListener(CalendarShareOwnerChangeListener listener) {

    }

    /**
     * The Boolean availability queries here fail through onException instead of answering false.
     */
    public void isShowUserProfileCalendarShare(long orgId, Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public boolean useNewCalendarArchitecture() {
        return false;
    }

    public void isAliMailLoginSuccess(Callback<Boolean> callback) {
        if(callback != null) {
            callback.onException("", "");
        }
    }

    public boolean isSettingAliMailOpen() {
        return false;
    }

    /**
     * Unlike the Boolean queries above, this succeeds with false. A caller therefore treats the
     * user as existing, not as an error case.
     */
    public void isNewUser(Callback<Boolean> callback) {
        if(callback != null) {
            callback.onSuccess(false);
        }
    }

    public void nav2CalendarSettingActivity(Activity activity) {

    }

    public void nav2MobileSystemEventDetail(Activity activity, long eventId) {

    }

    /**
     * Callbacks are not stored, so removing one is also empty.
     */
    public void addCalendarViewEventCallback(CalendarViewEventCallback callback) {
    }

    public void removeCalendarViewEventCallback(CalendarViewEventCallback callback) {

    }

    /**
     * Never invokes the callback, so a caller that waits for a result here waits indefinitely.
     */
    public void loadCalendarViewEvent(CalendarViewEventQuery query, Callback<List<SimpleCalendarEvent>> callback) {

    }

    /**
     * Succeeds with a null model. Callers must treat null as no data, because onException is not
     * called here.
     */
    public void queryCalendar(CalendarQueryModel queryModel, Callback<CalendarDetailModel> callback) {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Null, not an empty list, comes back for any begin/end range, even one where begin is after
     * end.
     */
    public void queryConflictCalendar(long begin, long end, Callback<List<CalendarDetailModel>> callback) {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    public void supportViewFreeBusy(ViewFreeBusyParam viewFreeBusyParam, Callback<ViewFreeBusyResult> callback) {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Reports false through onSuccess, so the result means not written rather than an error.
     */
    public void insertOrUpdateCalendarModel(CalendarModel calendarModel, Callback<Boolean> callback) {
        if(callback != null) {
            callback.onSuccess(false);
        }
    }

    /**
     * Both delete overloads report false whatever the ids or tag, including null ones.
     */
    public void deleteCalendarModel(String calendarId, String folderId, Callback<Boolean> callback) {
        if(callback != null) {
            callback.onSuccess(false);
        }
    }

    public void deleteCalendarModel(String calendarId, String folderId, String tag, Callback<Boolean> callback) {
        if(callback != null) {
            callback.onSuccess(false);
        }
    }

    /**
     * The deprecated query and queryMainCalendarModel both succeed with a null model.
     */
    @Deprecated
    public void queryCalendarModel(String calendarId, String folderId, Callback<CalendarModel> callback) {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    public void queryMainCalendarModel(String calendarId, String folderId, Callback<CalendarModel> callback) {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Gives a null list rather than an empty one, so iterating the result without a check throws.
     */
    public void queryCalendarModels(String calendarId, String folderId, String tag, Callback<List<CalendarModel>> callback) {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * The input list is ignored; success with null is the normal Void completion.
     */
    public void handleLocalServiceOfflineCalendar(List<CalendarModel> localOfflineCalendarModels, Callback<Void> callback) {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Answers UNKNOWN rather than null, so callers can switch on the result without a null check.
     */
    public void getCalendarSharePrivilegeSettings(String friendId, Callback<CalendarSharePrivilege> callback) {
        if(callback != null) {
            callback.onSuccess(CalendarSharePrivilege.UNKNOWN);
        }
    }

    public void getReceiverList(CalendarReceiverListRequestModel requestModel, Callback<CalendarReceiverListPageModel> callback) {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Fails with code and message "-1", unlike the empty strings used by the earlier failing
     * methods. Handlers that tell these cases apart by code see different values.
     */
    public void responseCalendar(CalendarResponseModel responseModel, Callback<Void> callback) {
        if(callback != null) {
            callback.onException("-1", "-1");
        }
    }

    /**
     * Fails the same way as responseCalendar, so no folder profile is ever delivered.
     */
    public void getFolderProfile(String folderProfileId, Callback<FolderProfileModel> callback) {
        if(callback != null) {
            callback.onException("-1", "-1");
        }
    }
}
