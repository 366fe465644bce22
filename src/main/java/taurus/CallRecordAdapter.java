/*
 * Binds call alarm record rows showing missed count, caller name, call type and time, and wires
 * two actions on each row. The call icon starts a call to the record's target and then closes the
 * hosting activity. The message icon fetches quick replies, then either sends the chosen reply or
 * opens a conversation with the target, and closes the activity afterwards. Both actions read the
 * record captured at bind time, and every asynchronous step rechecks that the activity is still
 * alive before using it.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.doraemon.navigator.IntentRewriter;

import java.util.List;

/**
 * 来电提醒通话记录适配器
 *
 */
public class CallRecordAdapter extends BaseListAdapter<ConfRecordItem> {

    /**
     * Used as the tag of the log line written when fetching quick replies fails.
     */
    private static final String TAG = CallRecordAdapter.class.getSimpleName();

    public CallRecordAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Inflates a row only when there is no convertView and caches its subviews in a
     * RecordViewHolder tag. The record at position is then bound, and its listeners are reattached
     * on every bind so a recycled row acts on its current record.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder viewHolder = null;
        View v = null;
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(getLayoutRes(), null);
            viewHolder = new RecordViewHolder();
            viewHolder.callIcon = v.findViewById(ResourceIds4.IdRes.call_alarm_record_call_icon);
            viewHolder.countView = (TextView) v.findViewById(ResourceIds4.IdRes.call_alarm_record_num);
            viewHolder.userView = (TextView) v.findViewById(ResourceIds4.IdRes.call_alarm_record_user);
            viewHolder.typeView = (TextView) v.findViewById(ResourceIds4.IdRes.call_alarm_record_type);
            viewHolder.timeView = (TextView) v.findViewById(ResourceIds4.IdRes.call_alarm_record_time);
            viewHolder.msgIcon = v.findViewById(ResourceIds4.IdRes.call_alarm_record_msg_icon);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (RecordViewHolder) v.getTag();
        }
        final ConfRecordItem record = items.get(position);
        if (viewHolder != null) {
            bindRecord(viewHolder, record);
        }
        return v;
    }

    /**
     * Every row uses this one layout, so every recycled view carries a RecordViewHolder.
     */
    private int getLayoutRes() {
        return ResourceIds4.LayoutRes.layout_conf_call_alarm_record_item;
    }

    /**
     * A null holder or record leaves the row as it was, including any listeners from an earlier
     * bind.
     */
    private void bindRecord(RecordViewHolder paramViewHolder, final ConfRecordItem paramConfRecordItem) {
        if ((paramViewHolder == null) || (paramConfRecordItem == null)) {
            return;
        }
        // The missed count shows only above one: a count of 3 gives "(3)", while 1 or 0 hides the
        // view.
        if (paramConfRecordItem.noAnswerCount > 1) {
            paramViewHolder.countView.setVisibility(View.VISIBLE);
            String countText = StringUtils2.concat(new String[]{"(", String.valueOf(paramConfRecordItem.noAnswerCount), ")"});
            paramViewHolder.countView.setText(countText);
        } else {
            paramViewHolder.countView.setVisibility(View.GONE);
        }
        paramViewHolder.userView.setText(paramConfRecordItem.targetNicks);
        // The type label is always the one-to-one voice call string, whatever the record holds.
        paramViewHolder.typeView.setText(activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_voipoto));

        // beginTime is in seconds and is scaled to milliseconds, so 90 becomes 90000. When
        // getRelativeDayLabel returns empty text or the "today" string, the clock time is shown instead.
        String localObject1 = DateTextFormatter.getRelativeDayLabel(paramConfRecordItem.beginTime * 1000L);
        if ((TextUtils.isEmpty(localObject1)) || (localObject1.equals(activity.getString(ResourceIds4.StringRes.calendar_today)))) {
            localObject1 = DateTextFormatter.formatTime(paramConfRecordItem.beginTime * 1000L);
        }
        paramViewHolder.timeView.setText(localObject1);
        paramViewHolder.callIcon.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind, and its closure captures this row's record.
        paramViewHolder.callIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        // Ignores clicks that arrive after the activity is gone.
                        if (!ActivityUtils.isActivityAlive(CallRecordAdapter.this.getActivity())) {
                            return;
                        }
                        Tracker2.getInstance().ctrlClicked("voip_alarm_call_btn_touched");
                        UserIdentityObject localUserIdentityObject = new UserIdentityObject();
                        // targetUids is parsed as a single long; when it is empty, uid keeps its
                        // default. Mobile, activity state and names are copied from the record so
                        // the call can be placed from the record alone.
                        if (!TextUtils.isEmpty(paramConfRecordItem.targetUids)) {
                            localUserIdentityObject.uid = LongParser.parseLong(paramConfRecordItem.targetUids);
                        }
                        localUserIdentityObject.mobile = paramConfRecordItem.phoneNum;
                        localUserIdentityObject.isActive = paramConfRecordItem.isUserActive();
                        localUserIdentityObject.nick = paramConfRecordItem.targetNicks;
                        localUserIdentityObject.displayName = paramConfRecordItem.targetNicks;

                        // The hosting activity is finished right after the call is started.
                        CallLauncher.startVoipCall(CallRecordAdapter.this.getActivity(), localUserIdentityObject);
                        CallRecordAdapter.this.getActivity().finish();
                    }
                }
        );
        paramViewHolder.msgIcon.setVisibility(View.VISIBLE);
        paramViewHolder.msgIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        Tracker2.getInstance().ctrlClicked("voip_alarm_quick_reply_btn_touched");
                        // The result arrives in a callback that may run after the activity has
                        // closed, which is why onSuccess checks again.
                        QuickReplyApi.queryQuickRepliesByScene(
                                false,
                                "screenLock",
                                new ConfCallbacks.StateCallback<List<KeyValuePair>>() {
                                    @Override
                                    public void onSuccess(List<KeyValuePair> paramAnonymous2List) {
                                        if (!ActivityUtils.isActivityAlive(CallRecordAdapter.this.getActivity())) {
                                            return;
                                        }
                                        ReplyMenuDialog dlg = new ReplyMenuDialog(CallRecordAdapter.this.getActivity(), false);
                                        dlg.setReplies(paramAnonymous2List);
                                        dlg.show(
                                                new ReplyMenuDialog.OnMenuActionListener() {
                                                    @Override
                                                    public void onReplySelected(KeyValuePair paramAnonymous3KeyValuePair) {
                                                        Tracker2.getInstance().ctrlClicked("voip_alarm_quick_reply_exist_message_touched");
                                                        if (paramAnonymous3KeyValuePair != null) {
                                                            IMInterface.SendMessageObject localSendMessageObject = new IMInterface.SendMessageObject();
                                                            // Sends the reply's value as a type 1 message, only
                                                            // when targetUids is non-empty; the null callback
                                                            // means the send result is not observed.
                                                            localSendMessageObject.messageType = 1;
                                                            localSendMessageObject.messageData = paramAnonymous3KeyValuePair.getValue();
                                                            if (!TextUtils.isEmpty(paramConfRecordItem.targetUids)) {
                                                                IMUtils.sendCustomMessageById(LongParser.parseLong(paramConfRecordItem.targetUids), localSendMessageObject, null);
                                                            }
                                                        }
                                                        // The activity closes after any selection, even when
                                                        // there was no reply or no uid to send to.
                                                        if (ActivityUtils.isActivityAlive(CallRecordAdapter.this.getActivity())) {
                                                            CallRecordAdapter.this.getActivity().finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCustomMessage() {
                                                        if (!ActivityUtils.isActivityAlive(CallRecordAdapter.this.getActivity())) {
                                                            return;
                                                        }
                                                        Tracker2.getInstance().ctrlClicked("voip_alarm_quick_reply_custom_message_touched");
                                                        if (!TextUtils.isEmpty(paramConfRecordItem.targetUids)) {
                                                            long uid = LongParser.parseLong(paramConfRecordItem.targetUids);
                                                            // Opens the conversation only for a positive uid,
                                                            // using the conversation id built from the current
                                                            // user and the target uid.
                                                            if (uid > 0L) {
                                                                UserIdentityObject identityObject = new UserIdentityObject();
                                                                identityObject.uid = uid;
                                                                identityObject.mediaId = paramConfRecordItem.targetMediaId;
                                                                identityObject.mobile = paramConfRecordItem.phoneNum;
                                                                identityObject.displayName = paramConfRecordItem.targetNicks;
                                                                String conversationId = IMUtils.getConversationIdByUids2(ContactUtils.getCurrentUid2(), uid, false);
                                                                IMUtils.navToConversationPageWithRewriter(CallRecordAdapter.this.getActivity(), conversationId, new IntentRewriter() {
                                                                    @Override
                                                                    public Intent onIntentRewrite(Intent paramAnonymous4Intent) {
                                                                        // Adds the boolean extra
                                                                        // intent_conversation_jump_input=true to the
                                                                        // navigation intent and returns that same intent.
                                                                        paramAnonymous4Intent.putExtra("intent_conversation_jump_input", true);
                                                                        return paramAnonymous4Intent;
                                                                    }
                                                                });
                                                            }
                                                        }
                                                        // Finishes the activity whether or not a
                                                        // conversation was opened.
                                                        CallRecordAdapter.this.getActivity().finish();
                                                    }
                                                }
                                        );
                                    }

                                    @Override
                                    public void onFailure(String paramAnonymous2String1, String paramAnonymous2String2, Throwable paramAnonymous2Throwable) {
                                        // The error code is parsed as a number. Code 408 shows the
                                        // no-network toast, otherwise a non-empty reason is shown
                                        // as a toast, and with neither the failure is only logged.
                                        // The activity stays open in every case.
                                        Logger3.log("tele_conf", TAG, "request quick messages failed, errCode" + paramAnonymous2String1 + ", reason" + paramAnonymous2String2);
                                        if (LongParser.parseLong(paramAnonymous2String1) == 408L) {
                                            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
                                        } else if (!TextUtils.isEmpty(paramAnonymous2String2)) {
                                            ActivityUtils.showToast(paramAnonymous2String2);
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    class RecordViewHolder {
        View callIcon;
        TextView countView;
        TextView userView;
        TextView typeView;
        TextView timeView;
        View msgIcon;
    }
}
