/*
 * Renders a mixed list of conference records (headers, running, scheduled, ended or cancelled, and
 * a load-more row) and starts joining a conference when a running row's enter button is tapped.
 * getView picks a layout by the item's ItemInfoType ordinal and caches the row's TextViews in a
 * holder stored as the view's tag. It then hands the item to the bind method for that type. Video
 * and call records take separate paths: video rows fetch the conference profile before joining,
 * while call rows either reopen the ongoing call or join by appointment id. Rows come from the
 * inherited items list.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem.ItemInfoType;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfJoinModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfJoinResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceProfileModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class ConfRecordAdapter extends BaseListAdapter<ApmtConfRecordItem> {
    private final static String TAG = ConfRecordAdapter.class.getSimpleName();

    private final static int SECONDS_PER_HOUR = 60*60; // 60m*60s
    /**
     * Used by bindOrder for call records: a start less than this many milliseconds away is shown
     * as a minute countdown instead of a date.
     */
    private final static int MILLIS_PER_HOUR = 60*60*1000;

    public ConfRecordAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Header rows are not clickable; every other type is, and so is a null item. Unlike
     * getItemViewType this does not check the position range, so the position must be inside the
     * list.
     */
    @Override
    public boolean isEnabled(int position) {
        ApmtConfRecordItem item = items.get(position);

        return item == null ||
                        item.itemInfoType.ordinal() != ItemInfoType.HeaderItemInfo.ordinal();
    }

    /**
     * The enum ordinal is the view type, so the ListView only hands getView a recycled view
     * inflated for the same type. -1, the AdapterView value for views that are not recycled, is
     * returned for a position outside the list or an item with no type.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return -1;
        }
        ApmtConfRecordItem item = items.get(position);
        if(item == null || item.itemInfoType == null) {
            return -1;
        }

        return item.itemInfoType.ordinal();
    }

    /**
     * Must cover every ordinal getItemViewType can return, so it follows the enum's size; adding
     * an ItemInfoType adds a view type with no other change here.
     */
    @Override
    public int getViewTypeCount() {
        return ApmtConfRecordItem.ItemInfoType.values().length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);

        HeaderViewHolder holder_header = null;
        RunningViewHolder2 holder_running = null;
        OrderViewHolder holder_order = null;
        EndedViewHolder holder_ended = null;
        MoreViewHolder holder_more = null;

        // New view: inflate the layout for the type and look up its TextViews once, keeping them
        // in a holder set as the tag so rebinding skips findViewById.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            if(itemType == ItemInfoType.HeaderItemInfo.ordinal()){
                convertView = inflater.inflate(ResourceIds4.LayoutRes.teleconf_business_conf_header, null);

                holder_header = new HeaderViewHolder();
                holder_header.title = (TextView)convertView.findViewById(ResourceIds4.IdRes.header_title);
                
                convertView.setTag(holder_header);
            }else if(itemType == ItemInfoType.RunningItemInfo.ordinal()){
                convertView = inflater.inflate(ResourceIds4.LayoutRes.layout_conf_video_record_running_item, null);

                holder_running = new RunningViewHolder2();
                holder_running.caller = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_caller);
                holder_running.duration = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_duration);
                holder_running.enter = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_enter);
                
                convertView.setTag(holder_running);
            }else if(itemType == ItemInfoType.OrderItemInfo.ordinal()){
                convertView = inflater.inflate(ResourceIds4.LayoutRes.layout_conf_video_record_order_item, null);

                holder_order = new OrderViewHolder();
                holder_order.caller = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_caller);
                holder_order.callees = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_callees);
                holder_order.countdown = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_countdown);
                
                convertView.setTag(holder_order);
            }else if(itemType == ItemInfoType.EndedItemInfo.ordinal() || itemType == ItemInfoType.CancelItemInfo.ordinal()){
                convertView = inflater.inflate(ResourceIds4.LayoutRes.layout_conf_video_record_item, null);

                holder_ended = new EndedViewHolder();
                holder_ended.caller = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_caller);
                holder_ended.callees = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_callees);
                holder_ended.beginTime = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_video_conf_begin_time);
                
                convertView.setTag(holder_ended);
            } else if (itemType == ItemInfoType.MoreItemInfo.ordinal()) {
                convertView = inflater.inflate(ResourceIds4.LayoutRes.teleconf_business_conf_more, null);

                holder_more = new MoreViewHolder();
                holder_more.title = (TextView)convertView.findViewById(ResourceIds4.IdRes.more_title);

                convertView.setTag(holder_more);
            } else {
                convertView = new View(activity);
            }
        } else {
            // A recycled view always came from the same view type, so its tag is the holder class
            // created for that type above and the cast holds.
            if(itemType == ItemInfoType.HeaderItemInfo.ordinal()) {
                holder_header = (HeaderViewHolder) convertView.getTag();
            } else if(itemType == ItemInfoType.RunningItemInfo.ordinal()) {
                holder_running = (RunningViewHolder2) convertView.getTag();
            } else if(itemType == ItemInfoType.OrderItemInfo.ordinal()) {
                holder_order = (OrderViewHolder) convertView.getTag();
            } else if(itemType == ItemInfoType.EndedItemInfo.ordinal() || itemType == ItemInfoType.CancelItemInfo.ordinal()) {
                holder_ended = (EndedViewHolder) convertView.getTag();
            } else if (itemType == ItemInfoType.MoreItemInfo.ordinal()){
                holder_more = (MoreViewHolder) convertView.getTag();
            }
        }

        // Only the holder matching itemType is non-null here; each bind method also returns early
        // on a null holder or item.
        final ApmtConfRecordItem item = items.get(position);
        if(item != null) {
            if (itemType == ItemInfoType.HeaderItemInfo.ordinal()) {
                bindHeader(holder_header, item);
            } else if (itemType == ItemInfoType.RunningItemInfo.ordinal()) {
                bindRunning(holder_running, item);
            } else if (itemType == ItemInfoType.OrderItemInfo.ordinal()) {
                bindOrder(holder_order, item);
            } else if (itemType == ItemInfoType.EndedItemInfo.ordinal() || itemType == ItemInfoType.CancelItemInfo.ordinal()) {
                bindEnded(holder_ended, item);
            } else if (itemType == ItemInfoType.MoreItemInfo.ordinal()) {
                bindMore(holder_more, item);
            }
        }
        
        return convertView;
    }
    
    private void bindHeader(HeaderViewHolder holder, ApmtConfRecordItem item) {
        if (holder == null || item == null) {
            return;
        }
        
        holder.title.setText(item.headerText);
    }
    
    /**
     * Fills a running row and wires its enter button. The listener is set again on every bind, so
     * a recycled row acts on the item it currently shows.
     */
    private void bindRunning(RunningViewHolder2 holder, final ApmtConfRecordItem item) {
        if (holder == null || item == null) {
            return;
        }

        holder.caller.setText(getTitleText(item));
        
        if (item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO
                || item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
            // Video records show the planned length in whole minutes; confDuration 1800 gives 30,
            // and 1799 gives 29 because the division truncates.
            holder.duration.setText(String.format(activity.getString(ResourceIds4.StringRes.conf_txt_conference_time_min),
                        String.valueOf(item.confDuration / 60L)));
        } else if (item.confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
            // Call records show elapsed over planned minutes: realDuration 600 and confDuration
            // 1800 give "10/30".
            long t = item.realDuration / 60L;
            long t1 = item.confDuration / 60L;
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append(t);
            sb.append("/");
            sb.append(t1);
            holder.duration.setText(activity.getString(ResourceIds4.StringRes.conf_txt_conference_time_min,
                        sb.toString()));
        }
        // The click is dispatched by confType in the same way as the duration text, so video and
        // call records join through different flows.
        holder.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO
                        || item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                    joinVideoMeeting(item);
                } else if (item.confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
                    joinMeetingClick(item);
                }
            }
        });
    }
    
    /**
     * Holders keep the looked-up TextViews of one row; each is only created in getView and read
     * back from the view tag.
     */
    class RunningViewHolder2 {
        private TextView caller;
        private TextView duration;
        private TextView enter;

        private RunningViewHolder2() {}
    }
    
    class OrderViewHolder {
        private TextView caller;
        private TextView callees;
        private TextView countdown;

        private OrderViewHolder() {}
    }
    
    /**
     * Shared by ended and cancelled rows; beginTime shows either the start time or the operate
     * time, as chosen in bindEnded.
     */
    class EndedViewHolder {
        private TextView caller;
        private TextView callees;
        private TextView beginTime;

        private EndedViewHolder() {}
    }
    
    class HeaderViewHolder {
        private TextView title;

        private HeaderViewHolder() {}
    }

    class MoreViewHolder {
        TextView title;

        private MoreViewHolder() {}
    }
    
    /**
     * Records the click statistic, then either reuses the conference already in progress or
     * fetches and joins this one. While a video conference is running, only APMT_VIDEO_EXTRA
     * records reopen it through recoverVideoConfLegacy; an APMT_VIDEO record then does nothing.
     */
    private void joinVideoMeeting(ApmtConfRecordItem item){
        if (item == null) {
            return;
        }
        
        Tracker2.getStatistics().ctrlClicked("videocall_joinmeeting_click");
        if(VideoConfStateHolder.getInstance().isInConference()){
            if (item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                CallLauncher.recoverVideoConfLegacy(activity);
            }
        }else{
            fetchAndJoinVideoConf(item);
        }
    }
    
    /**
     * Only APMT_VIDEO_EXTRA records are handled: it requests the profile by conferenceId and
     * decides in the callback whether to join, report the conference as ended, or show an error.
     * Other types return without any request.
     */
    private void fetchAndJoinVideoConf(final ApmtConfRecordItem item){
        if (null == item) {
            return;
        }
        
        if (item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
            VideoConferenceGetModel request = new VideoConferenceGetModel();
            request.conferenceId = item.conferenceId;
            VideoConferenceApi.getVideoConferenceProfile(request,
                Tracker2.wrapCallback(new ConfCallbacks.StateCallback<VideoConferenceProfileModel>() {

                @Override
                public void onSuccess(VideoConferenceProfileModel model) {
                    // A response without a code is dropped with no message to the user.
                    if (null == model || null == model.code){
                        return;
                    }
                    
                    Logger3.log("tele_conf", TAG, "Get video conf(new version) info success " + model.code);
                    // A non-200 code or a missing detail model falls through to the error toast
                    // built from the returned code and cause.
                    if (200 == model.code.intValue() && null != model.vConfDetailInfosModel){
                        VideoConferenceDetailInfoModel infoModel = model.vConfDetailInfosModel;
                        
                        if (null == infoModel.apmtStatus) {
                            Logger3.log("tele_conf", TAG, "Get videoconf info, status is null");
                            return;
                        }
                        // Any apmtStatus other than 1 ends the flow: the terminated toast is shown
                        // and a local broadcast carrying APMT_VIDEO_EXTRA and the reservation
                        // action extra is sent to in-app receivers, and nothing is joined.
                        if (1 != infoModel.apmtStatus.intValue()) {
                            ActivityUtils.showToastRes(ResourceIds4.StringRes.conf_txt_terminated);
                            
                            Intent updateInboxIntent = new Intent("com.workapp.teleconf.control.reservation");
                            updateInboxIntent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
                            updateInboxIntent.putExtra("conf_reservation_action", 1001);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(updateInboxIntent);
                            return;
                        }
                        
                        // A memberJoinStatus of 200 joins, passing an invite object built from the
                        // detail model plus a message extra; otherwise the description is shown
                        // only when it is non-empty, so an empty description gives no feedback.
                        if (infoModel.memberJoinStatus.intValue() == 200){
                            Bundle extras = new Bundle();
                            extras.putString("message", "conf_caller:conf_calling");
                            CallLauncher.joinVideoConfLegacy(VideoConfInviteObject.fromIDL(infoModel), extras);
                        } else if (!TextUtils.isEmpty(infoModel.memberJoinStatusDesc)) {
                            ActivityUtils.showErrorToast(String.valueOf(infoModel.memberJoinStatus), infoModel.memberJoinStatusDesc);
                        }
                    } else {
                        ActivityUtils.showErrorToast(String.valueOf(model.code),model.cause);
                    }
                }
    
                @Override
                public void onFailure(String errorCode, String reason, Throwable e) {
                    Logger3.log("tele_conf", TAG, 
                                StringUtils2.concat(new String[]{"Get video conf(new version) info failed ", errorCode, ", reason ", reason}));
                    ActivityUtils.showErrorToast(errorCode, reason);
                }
            }, ConfCallbacks.StateCallback.class, activity));
        }
    }
    
    /**
     * Entry point for call records: records the click statistic, then joins.
     */
    private void joinMeetingClick(ApmtConfRecordItem row){
        if (row == null) {
            return;
        }
        
        Tracker2.getStatistics().ctrlClicked("meeting_join_meeting_click");
        joinConference(row);
    }

    /**
     * Does nothing once the activity is no longer alive, since both branches show UI on it.
     */
    private void joinConference(ApmtConfRecordItem row) {
        if (row != null && ActivityUtils.isActivityAlive(getActivity())) {

            // Only one call can run at a time. If the running call is this record, compared as
            // text (conferenceId "12345" matches running id 12345L), the running screen is
            // reopened; any other record only gets a toast. Both cases are logged.
            if (ConferenceManager.getInstance().isConfOnGoing()) {
                long runningConfId = ConferenceManager.getInstance().getConfId();
                if (row.conferenceId != null
                    && row.conferenceId.equals(String.valueOf(runningConfId))) {
                    gotoRunningConference();
                } else {
                    ActivityUtils.showToast(activity.getString(ResourceIds4.StringRes.dt_conference_in_other_conference));
                }
                Logger3.log("tele_conf", TAG, "Running telconf "+runningConfId+", click conf "+row.conferenceId);
            } else{
                // No call running: join by appointId. The result callback only reports failures,
                // so a 200 code leads to no further action here.
                ApmtConfJoinModel apmtConfJoinModel = new ApmtConfJoinModel();
                apmtConfJoinModel.appointId = row.appointId;

                Logger3.log("tele_conf", TAG, "Join telconf "+apmtConfJoinModel.appointId);
                AppointmentApiImpl.getInstance().joinAppointment(apmtConfJoinModel,
                Tracker2.wrapCallback(new ConfCallbacks.QueryCallback<ApmtConfJoinResultModel>() {

                    @Override
                    public void onFailure(String errorCode, String reason, Throwable e) {
                        Logger3.log("tele_conf", TAG, "Join telconf failed, code "+errorCode+", reason "+reason);
                        ActivityUtils.showErrorToast(errorCode, reason);
                    }

                    @Override
                    public void onSuccess(ApmtConfJoinResultModel model) {
                        if (model == null) {
                            return;
                        }

                        Logger3.log("tele_conf", TAG, "Join telconf success "+model.code+", cause "+model.cause);
                        if (200 != model.code.intValue()) {
                            ActivityUtils.showErrorToast(String.valueOf(model.code),
                                    model.cause);
                        }
                    }
                }, ConfCallbacks.QueryCallback.class, getActivity()));
            }
        }
    }
    
    /**
     * Opens the running call screen with a null second argument and extras marking the launch as
     * not coming from the service.
     */
    private void gotoRunningConference(){
        Logger3.log("tele_conf", TAG, "Goto telconf running activity");
        Bundle extraBundle = new Bundle();
        extraBundle.putBoolean("isFromService", false);
        extraBundle.putInt("conf_type", 1);
        CallLauncher.goToConference(getActivity(), null, extraBundle);
    }
    
    /**
     * Scheduled rows show either a minute countdown in the countdown colour or the start date in
     * the normal item colour; video and call records compute the remaining time differently.
     */
    private void bindOrder(OrderViewHolder holder, ApmtConfRecordItem item) {
        if (holder == null || item == null) {
            return;
        }
        
        holder.caller.setText(getTitleText(item));
        holder.callees.setText(item.calleeNames);
        if (item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO
                || item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
            // Video records use the precomputed predDuration in seconds: 3600 or more shows the
            // start date, while 3599 shows a 59-minute countdown.
            if (item.predDuration >= 60*60) {
                holder.countdown.setText(formatTime(item.startTime*1000L));
                holder.countdown.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.bg_setting_itemTextColor));
            } else {
                int minutes = (int)(item.predDuration/60);
                String progressMin = activity.getString(ResourceIds4.StringRes.conf_txt_conference_progress_time_min,minutes);
                holder.countdown.setText(activity.getString(ResourceIds4.StringRes.and_conference_countdown, progressMin));
                holder.countdown.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.conf_video_countdown_order_item));
            }
        } else if (item.confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
            // Call records measure from the current clock: a start 30 minutes ahead gives an
            // offset of 1800000 ms and a 30-minute countdown. A start already passed (negative
            // offset) or an hour or more away shows the date label instead.
            long now = System.currentTimeMillis();
            long offset = item.startTime*1000 - now;
            if (offset < MILLIS_PER_HOUR && offset >= 0) {
                int minutes = (int)(offset/1000/60); // ms to m, eg:3599s/60 = 59m
                String progressMin = activity.getString(ResourceIds4.StringRes.conf_txt_conference_progress_time_min,minutes);
                holder.countdown.setText(activity.getString(ResourceIds4.StringRes.and_conference_countdown, progressMin));
                holder.countdown.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.conf_video_countdown_order_item));
            } else {
                holder.countdown.setText(DateTextFormatter.getDateLabel(item.startTime*1000));
                holder.countdown.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.bg_setting_itemTextColor));
            }
        }
    }
    
    /**
     * Fills an ended or cancelled row: the title colour depends on apmtStatus, and the time text
     * depends on confType and, for calls, on whether the row is ended or cancelled.
     */
    private void bindEnded(EndedViewHolder holder, ApmtConfRecordItem item) {
        if (holder == null || item == null) {
            return;
        }

        holder.caller.setText(getTitleText(item));
        holder.callees.setText(item.calleeNames);

        // apmtStatus 0 draws the title in the C3 colour resource; any other status uses the level1
        // base colour.
        if (item.apmtStatus == 0) {
            holder.caller.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.C3));
        } else {
            holder.caller.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level1_base_color));
        }

        String time;

        if (item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO
                || item.confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
            // Video records first try the relative day label; when it is empty or equals the
            // localized today string, the getDateLabel text from formatTime is shown instead.
            time = formatDate(item.startTime*1000L);
            if(TextUtils.isEmpty(time)
                    || time.equals(AppContextHolder.getInstance().getContext()
                    .getResources().getString(ResourceIds4.StringRes.calendar_today))){
                time = formatTime(item.startTime*1000L);
            }
            holder.beginTime.setText(time);
        } else if (item.confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
            // Call records show the start time when ended and the operate time when cancelled;
            // both fields are in seconds and are scaled to milliseconds first.
            if (item.itemInfoType == ItemInfoType.EndedItemInfo) {
                time = DateTextFormatter.getDateTimeLabel(item.startTime*1000);
            } else if (item.itemInfoType == ItemInfoType.CancelItemInfo) {
                time = DateTextFormatter.getDateTimeLabel(item.operateTime*1000);
            } else {
                time = "";
            }
            holder.beginTime.setText(time);
        }
    }
    
    /**
     * The load-more text is formatted with an empty argument, so it is the same for every item.
     */
    private void bindMore(MoreViewHolder holder, ApmtConfRecordItem item) {
        if (holder == null || item == null) {
            return;
        }
        
        String content = activity.getString(ResourceIds4.StringRes.conf_txt_conference_load_more,"");
        holder.title.setText(content);
    }

    /**
     * Formats the callee count into the members string, capping counts of 100 or more: 42 gives
     * "42", 150 gives "99+".
     */
    private String getMembersText(ApmtConfRecordItem item) {
        if (item == null) {
            return null;
        }
        String members = "";
        int calleeCount = item.calleeCount;
        if (calleeCount >= 100) {
            members = "99+";
        } else {
            members = "" + calleeCount;
        }
        return activity.getResources().getString(ResourceIds4.StringRes.and_conf_txt_conference_members, members);
    }

    /**
     * Uses the item's own title when it is non-empty. Otherwise it builds the launched-by text
     * from callerNick, which is replaced by the localized me flag when callerId equals the current
     * user's id. The member count text is appended to either form.
     */
    private String getTitleText(ApmtConfRecordItem item) {
        if (item == null) {
            return null;
        }
        String title = null;
        if (!TextUtils.isEmpty(item.title)) {
            title = item.title;
        }
        if (TextUtils.isEmpty(title)){
            String callerName = item.callerNick;
            if (item.callerId == ContactUtils.getCurrentUid2()) {
                callerName = activity.getResources().getString(ResourceIds4.StringRes.conf_txt_me_flag);
            }
            title = String.format(activity.getString(ResourceIds4.StringRes.and_conference_who_launch_conf), callerName);
        }
        return StringUtils2.concat(new String[]{title, getMembersText(item)});
    }

    /**
     * Thin wrappers over DateTextFormatter taking epoch milliseconds; callers multiply the
     * second-based fields by 1000 first.
     */
    private String formatTime(long date) {
        return DateTextFormatter.getDateLabel(date);
    }
    
    private String formatDate(long date) {
        return DateTextFormatter.getRelativeDayLabel(date);
    }
}
