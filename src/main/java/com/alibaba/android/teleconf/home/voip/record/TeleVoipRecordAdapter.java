/*
 * Shows a list of call and conference records in a RecyclerView, one row per record, and adds a
 * "load more" footer row while the listener reports isPaused(). getItemCount and getItemViewType
 * add that footer at the index just past the data. createItemViewHolder picks a holder by view
 * type, and bindItemViewHolder fills it. For record rows, bindRecordInfo sets the avatar, name,
 * colours, labels and optional action layouts, and bindClickListeners connects the row's views to
 * the ConfRecordView listener. setFooterState changes the footer text and refreshes only that row.
 */
package com.alibaba.android.teleconf.home.voip.record;

import java.util.List;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.android.teleconf.widget.TeleConfAvatar;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.StringUtils2;
import taurus.ResourceIds4;
import taurus.FirstUseFlags;
import taurus.ConfRecordContract;
import taurus.ContactUtils;
import taurus.WebViewNavigator;
import taurus.HomeRecordContainer;
import taurus.SlotVisibility;
import taurus.ClickReporter;
import taurus.Logger6;
import taurus.CallLauncher;
import taurus.TeleConfManager;
import taurus.TeleConfHelper;
import taurus.DateTextFormatter;
import taurus.PhoneNumberFormatter;

public class TeleVoipRecordAdapter extends BaseRecyclerViewAdapter {
    private static final String TAG = "TeleVoipRecordAdapter";

    /**
     * Integer.MAX_VALUE is used so it cannot collide with an InfoItemType ordinal, which
     * getItemViewType returns for data rows.
     */
    private static final int FOOTER_TYPE = Integer.MAX_VALUE;
    private ConfRecordContract.ConfRecordView listener;
    /**
     * Fixed once in the constructor; when false, bindRecordInfo never shows the VIP,
     * potential-customer or ding-card tag after the name.
     */
    private boolean showCardIcons;
    /**
     * Takes the name and the unanswered count, so "Alice" with a count of 3 becomes "Alice (3)".
     */
    private String countFormat = "%s (%d)";
    /**
     * Used for counts of 100 or more, so the label never shows more than two digits: "Alice
     * (99+)".
     */
    private String countOver99Format = "%s (99+)";
    /**
     * Starts as the pull-up prompt; setFooterState changes it, and bindItemViewHolder reads it
     * each time the footer row is bound.
     */
    private int footerState = FooterViewHolder.STATE_PULLUP_TO_LOAD;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createItemViewHolder only ever producing BaseViewHolder subclasses.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TeleVoipRecordAdapter(Activity activity, ConfRecordContract.ConfRecordView listener) {
        super(activity);
        this.listener = listener;
        // Read only once, so a change in the call restriction after the adapter is built does not
        // change which name icons are shown.
        this.showCardIcons = !TeleConfHelper.isCallRestricted(this.activity);
    }

    /** Shows the given call records in place of the current ones. */
    @SuppressWarnings("unchecked")
    public void setRecords(List<TeleConfRecordObject> records) {
        setItems(records);
    }

    /**
     * Changes the footer text without rebinding the whole list; it does nothing unless the footer
     * mode is on and the state really changes.
     */
    public void setFooterState(int state) {
        // Without the paused mode there is no footer row, so there is nothing to update.
        if (!listener.isPaused()) {
            return;
        }
        if (state == footerState) {
            return;
        }
        footerState = state;
        // getItemCount only adds the footer when there is at least one item, so an empty list has
        // no footer row to notify.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // The footer sits at index dataList.size(), one past the last record; with 20 records it
        // is position 20.
        notifyItemChanged(dataList.size());
    }

    /**
     * Only InfoItem rows get a record holder, and the footer type gets a holder only while paused;
     * any other type leaves the result null.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        BaseViewHolder baseViewHolder = null;
        if (viewType == TeleConfRecordObject.InfoItemType.InfoItem.ordinal()) {
            View itemView = inflater.inflate(ResourceIds4.LayoutRes.layout_conf_record_item_v3, null);
            baseViewHolder = new RecordViewHolder(itemView);
        } else if (listener.isPaused() && viewType == FOOTER_TYPE) {
            baseViewHolder = new FooterViewHolder(inflater.inflate(ResourceIds4.LayoutRes.layout_conf_record_item_footer, parent, false));
        }
        return baseViewHolder;
    }

    public void bindItemViewHolder(BaseViewHolder holder, final int position) {
        // Checked before dataList.get, because the footer position equals dataList.size() and
        // would be out of range for the list.
        if (listener.isPaused() && holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setFooterText(footerState);
            return;
        }
        final TeleConfRecordObject object = (TeleConfRecordObject) dataList.get(position);
        if (object == null) {
            return;
        }
        if (holder instanceof RecordViewHolder) {
            RecordViewHolder infoHolder = (RecordViewHolder) holder;
            // Data is bound first and listeners second, and both run on every bind, because
            // recycled holders keep whatever the previous row left on their views.
            bindRecordInfo(position, infoHolder, object);
            bindClickListeners(position, infoHolder, object);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the data is the footer while paused, which matches
        // the extra count added in getItemCount.
        if (listener.isPaused() && dataList != null && position >= dataList.size()) {
            return FOOTER_TYPE;
        }

        // A null list gives -1, which createItemViewHolder does not recognise.
        return dataList == null ? -1 : ((TeleConfRecordObject) dataList.get(position)).itemType.ordinal();
    }


    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // One extra row for the footer, and only when there is data; 10 records while paused give
        // a count of 11.
        if (listener.isPaused() && itemCount > 0) {
            return itemCount + 1;
        }

        return itemCount;
    }

    /**
     * Every branch here sets each view it touches to a definite state (text, colour, visibility or
     * drawable), because the holder may have been used for a different record before.
     */
    private void bindRecordInfo(int position, RecordViewHolder holder, TeleConfRecordObject object) {
        if (position < 0 || holder == null || object == null) {
            return;
        }

        ConfRecordItem recordItem = object.recordItem;
        if (recordItem == null) {
            return;
        }

        if (TeleConfRecordObject.InfoItemType.InfoItem == object.itemType) {
            // System call log entries and app calls choose avatar, name and colours differently;
            // the shared labels below apply to both.
            if (recordItem.isSystemCallLog()) {
                bindSystemCallLog(holder, recordItem);
            } else {
                bindCallerLayout(holder, object, recordItem);
            }

            //set text
            //callTypeText
            String callTypeStr = callTypeLabel(recordItem.callType);
            // The type label is hidden instead of being left with the previous row's text.
            if (TextUtils.isEmpty(callTypeStr)) {
                holder.callTypeText.setVisibility(View.GONE);
            } else {
                holder.callTypeText.setVisibility(View.VISIBLE);
                holder.callTypeText.setText(callTypeStr);
            }

            //beginTimeText
            boolean topViewVisiable = false;
            holder.beginTimeText.setVisibility(View.VISIBLE);
            // beginTime is multiplied by 1000, so it is held in seconds and the formatters take
            // milliseconds.
            String timeStr = formatBeginTime(recordItem.beginTime * 1000L);
            // If the relative label is empty or equals the "today" string, the row shows the date
            // label instead, and topViewVisiable marks it as such. This flag is then required
            // before the write-visit or add-external layouts can show.
            if (TextUtils.isEmpty(timeStr)
                    || timeStr.equals(AppContextHolder.getInstance().getContext().getResources().getString(ResourceIds4.StringRes.calendar_today))) {
                String date = formatDate(recordItem.beginTime * 1000L);
                holder.beginTimeText.setText(date);
                topViewVisiable = true;
            } else {
                holder.beginTimeText.setText(timeStr);
            }

            // call setting layout
            if (object.isRecording != null
                    && object.isRecording
                    && FirstUseFlags.isFirEnterCallSettingGuide()
                    && SlotVisibility.isSlotVisible(HomeRecordContainer.getInstance().callSettingLayout())) {
                // Shown only while the record's isRecording Boolean is true, the guide is enabled
                // and the container slot is visible; the click handler sets isRecording false so
                // later binds hide it.
                holder.callSettingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.callSettingLayout.setVisibility(View.GONE);
            }

            //call func
            boolean isShowPotentialCustomer = recordItem.isShowPotentialCustomer();
            //external icon
            boolean showWriteVisitLayout = false;
            boolean showAddExternalLayout = false;
            // The external icon and both external action layouts are all hidden unless isExternal
            // has a value and the organisation's external function is open.
            if (recordItem.isExternal != null && recordItem.isOrgOpenExternalFunction()) {
                //isBizTag callTypes
                holder.externalIcon.setVisibility(recordItem.isBizCall() && recordItem.isExternal() ? View.VISIBLE : View.GONE);
                //write visit layout
                showWriteVisitLayout = topViewVisiable && recordItem.isShowWriteVisitRecord() && !isShowPotentialCustomer;
                holder.writeVisitLayout.setVisibility(showWriteVisitLayout ? View.VISIBLE : View.GONE);
                //external info layout
                showAddExternalLayout = recordItem.isCanShowAddExternal() && topViewVisiable && recordItem.isShowAddExternalContact() && !isShowPotentialCustomer;
                holder.addExternalLayout.setVisibility(showAddExternalLayout ? View.VISIBLE : View.GONE);
            } else {
                holder.externalIcon.setVisibility(View.GONE);
                holder.writeVisitLayout.setVisibility(View.GONE);
                holder.addExternalLayout.setVisibility(View.GONE);
            }

            //phone name
            ConfRecordItem recordItemObj = recordItem;
            boolean isPhoneNumExist = recordItemObj.isPhoneNumExist();
            // For business or system calls that have a number, a matching masked nickname is
            // replaced by the number without its country code. This overwrites any "(n)" count
            // suffix set earlier in the bind.
            if ((recordItemObj.isBizCall() || recordItemObj.isSystemCall()) && isPhoneNumExist) {
                if (PhoneNumberFormatter.matchesMaskedNumber(recordItemObj.targetNicks, recordItemObj.phoneNum)) {
                    holder.nameText.setText(PhoneNumberFormatter.stripCountryCode(recordItemObj.phoneNum));
                }
            }

            //phone call btn
            holder.callButton.setVisibility(!showWriteVisitLayout && !showAddExternalLayout && listener.isRecording() ? View.VISIBLE : View.GONE);

            //set icon after name text
            boolean nameDrawableResourceCodeSetting = false;
            // Only one tag is shown, in priority order: VIP, then potential customer, then ding
            // SIM card for calls of at most 2 seconds.
            if (showCardIcons) {
                if (recordItem.isYourVIP) {
                    /** for VIP */
                    nameDrawableResourceCodeSetting = true;
                    holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds4.DrawableRes.teleconf_vip_card, 0);
                    holder.nameText.setCompoundDrawablePadding(ActivityUtils.dp2px(activity, 5f));
                } else if (isShowPotentialCustomer) {
                    /** show potential customer tag */
                    nameDrawableResourceCodeSetting = true;
                    holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds4.DrawableRes.teleconf_potential_customer, 0);
                    holder.nameText.setCompoundDrawablePadding(ActivityUtils.dp2px(activity, 5f));
                } else if (object.duration <= 2 && recordItem.isDingSimCard()) {
                    /** show ding card tag */
                    nameDrawableResourceCodeSetting = true;
                    holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds4.DrawableRes.teleconf_ding_card, 0);
                    holder.nameText.setCompoundDrawablePadding(ActivityUtils.dp2px(activity, 5f));
                }
            }

            // System call log rows that got no card tag fall back to the mobile icon.
            if (!nameDrawableResourceCodeSetting && recordItem.isSystemCallLog()) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds4.DrawableRes.teleconf_icon_mobile, 0);
                holder.nameText.setCompoundDrawablePadding(ActivityUtils.dp2px(activity, 5f));
                nameDrawableResourceCodeSetting = true;
            }

            // Clearing is needed so a recycled row does not keep the previous record's icon and
            // padding.
            if (!nameDrawableResourceCodeSetting) {
                //nameDrawableResourceCodeSetting == false clear drawable
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.nameText.setCompoundDrawablePadding(0);
            }
        }
    }

    /**
     * Uses only the nickname for avatar and name. An incoming call with lastTime 0 is drawn as
     * missed, any other incoming call is grey, and an outgoing call gets the normal colours.
     */
    private void bindSystemCallLog(RecordViewHolder holder, ConfRecordItem recordItem) {
        holder.avatars.setAvatar(recordItem.targetNicks);
        holder.nameText.setText(recordItem.targetNicks);
        if (!recordItem.isOutgoing()) {
            if (recordItem.lastTime == 0) {
                // The two strings passed here are already formatted labels, for example "Bob (5)"
                // and "Bob (99+)"; bindMissedColors picks one by the count.
                bindMissedColors(holder, recordItem, String.format(countFormat, recordItem.targetNicks, recordItem.noAnswerCount), String.format(countOver99Format, recordItem.targetNicks));
            } else {
                setGrayColors(holder, recordItem);
            }
        } else {
            resetTextColors(holder, recordItem);
        }
    }

    /**
     * Uses the icon list when present and otherwise a nickname avatar. A single-user call not
     * started by the current user goes through the missed-call colouring. Group calls always get
     * the normal colours with the call icon visible.
     */
    private void bindCallerLayout(RecordViewHolder holder, TeleConfRecordObject object, ConfRecordItem recordItem) {
        if (object.userIcons != null) {
            holder.avatars.setAvatars(object.userIcons);
        } else {
            holder.avatars.setAvatar(recordItem.targetNicks);
        }
        // A different caller uid means the current user was on the receiving side of this record.
        boolean missedFlag = recordItem.callerId != ContactUtils.getCurrentUid2();
        if (recordItem.isSingleUserCall()) {
            holder.nameText.setText(recordItem.targetNicks);
            if (missedFlag) {
                bindMissedCall(holder, recordItem, String.format(countFormat, recordItem.targetNicks, recordItem.noAnswerCount), String.format(countOver99Format, recordItem.targetNicks));
            } else {
                resetTextColors(holder, recordItem);
            }
        } else {
            holder.nameText.setText(recordItem.targetNicks);
            holder.callIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level1_base_color));
            holder.callTypeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
            holder.beginTimeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
        }
    }

    /**
     * Red only when noAnswerCount is above 0; a count of 0 falls back to grey. A count of 1 keeps
     * the plain name, 2 to 99 shows "(n)", and 100 or more shows "(99+)".
     */
    private void bindMissedCall(RecordViewHolder holder, ConfRecordItem recordItem, String countFormat, String countOver99Format) {
        if (recordItem.noAnswerCount > 0) {
            holder.nameText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
            if (recordItem.noAnswerCount > 1 && recordItem.noAnswerCount < 100)
                holder.nameText.setText(countFormat);
            else if (recordItem.noAnswerCount >= 100) {
                holder.nameText.setText(countOver99Format);
            }
            // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift
            // between missed and normal rows.
            holder.callIcon.setVisibility(View.INVISIBLE);
            holder.callTypeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
            holder.beginTimeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
        } else {
            setGrayColors(holder, recordItem);
        }
    }

    /**
     * Normal colouring: level1 name, level3 type and time, call icon visible. This undoes any red
     * or hidden icon left by a previous bind.
     */
    private void resetTextColors(RecordViewHolder holder, ConfRecordItem recordItem) {
        if (holder == null)
            return;
        holder.nameText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level1_base_color));
        holder.callIcon.setVisibility(View.VISIBLE);
        holder.callTypeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
        holder.beginTimeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
    }

    /**
     * Same colours as resetTextColors but the call icon is hidden; used for incoming calls that
     * are not counted as missed.
     */
    private void setGrayColors(RecordViewHolder holder, ConfRecordItem recordItem) {
        if (holder == null)
            return;
        holder.nameText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level1_base_color));
        holder.callIcon.setVisibility(View.INVISIBLE);
        holder.callTypeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
        holder.beginTimeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
    }

    /**
     * Like bindMissedCall without the count check, so a record reaching it is always drawn red,
     * even with a count of 0.
     */
    private void bindMissedColors(RecordViewHolder holder, ConfRecordItem recordItem, String countFormat, String countOver99Format) {
        holder.nameText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
        if (recordItem.noAnswerCount > 1 && recordItem.noAnswerCount < 100)
            holder.nameText.setText(countFormat);
        else if (recordItem.noAnswerCount >= 100) {
            holder.nameText.setText(countOver99Format);
        }
        holder.callIcon.setVisibility(View.INVISIBLE);
        holder.callTypeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
        holder.beginTimeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
    }

    private void bindClickListeners(int position, RecordViewHolder holder, final TeleConfRecordObject object) {
        if (holder == null || position < 0 || object == null) {
            return;
        }
        final ConfRecordItem recordItem = object.recordItem;
        if (recordItem == null) {
            return;
        }

        // A tap opens the record through the listener; a long press hands the record to
        // onRecordUpdate.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReporter.reportClick("tapRecord");
                listener.onRecordObject(object);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onRecordUpdate(object);
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ClickReporter.reportClick("tapRecordDetail");
                    listener.onRecordItem(recordItem);
                }
            }
        });
        // Handles three cases in order: a non-empty dingId shows the ding message; otherwise a
        // pinned record that still needs feedback opens feedback; otherwise a call of type other
        // than 1 with exactly one target uid opens the invite flow.
        holder.inviteUserArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(recordItem.dingId)) {
                    Logger6.log(TAG, "clk show ding message");
                    if (listener != null) {
                        listener.onRecordError(recordItem.dingId);
                    }
                } else if (object.isPinned && TeleConfManager.getInstance().shouldShowFeedback(recordItem.callSessionId, recordItem.beginTime)) {
                    Logger6.log(TAG, "clk show feedback");
                    if (listener != null) {
                        listener.onRecordStarted(recordItem.callSessionId, recordItem.beginTime);
                    }
                } else {
                    Logger6.log(TAG, "clk show invite");
                    if (listener != null && 1 != recordItem.callType) {
                        // targetUids is a comma-separated list; "123" gives one uid and the invite
                        // flow runs, while "123,456" gives two and nothing happens.
                        String[] uids = TextUtils.isEmpty(recordItem.targetUids) ? new String[0] : TextUtils.split(recordItem.targetUids, ",");
                        if (uids != null && uids.length == 1) {
                            long uid;
                            try {
                                uid = Long.valueOf(uids[0]);
                            } catch (NumberFormatException e) {
                                Logger6.log(TAG, "show invite exception " + e.toString());
                                return;
                            }
                            listener.onRecordProgress(uid, recordItem.targetNicks);
                        }
                    }
                }
            }
        });
        holder.addExternalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger6.log(TAG, StringUtils2.concat(new String[]{"Add external contace orgId = ", String.valueOf(recordItem.orgId), ", mobile = ", recordItem.phoneNum, ", userName = ", recordItem.targetNicks}));
                CallLauncher.addExternalContact(activity, recordItem.orgId, recordItem.phoneNum, recordItem.targetNicks);
            }
        });
        holder.writeVisitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger6.log(TAG, StringUtils2.concat(new String[]{"writeVisitedRecord click orgId = ", String.valueOf(recordItem.orgId), ", targetUids = ", recordItem.targetUids}));
                CallLauncher.checkVisitRecord(activity, recordItem);
            }
        });
        // A single-user call opens that user's profile; a multi-user call opens the record detail,
        // as the call button does.
        holder.avatarsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordItem.isSingleUserCall()) {
                    Logger6.log(TAG, "Goto profile " + recordItem.targetUids);
                    ClickReporter.reportClick("tapRecordAvatar");
                    // uid stays 0 when targetUids does not parse, so the check below stops
                    // navigation for both bad text and non-positive ids.
                    long uid = 0;
                    try {
                        uid = Long.parseLong(recordItem.targetUids);
                    } catch (Exception e) {
                        Logger6.log(TAG, "Goto profile exception " + e.toString());
                    }
                    if (uid <= 0) {
                        Logger6.log(TAG, "Goto profile uid <= 0");
                        return;
                    }
                    ContactUtils.navToUserProfileBasic(activity, uid);
                } else if (recordItem.isMultiUserCall()) {
                    if (listener != null) {
                        Logger6.log(TAG, "Goto profile detail page");
                        ClickReporter.reportClick("tapRecordDetail");
                        listener.onRecordItem(recordItem);
                    }
                }
            }
        });

        // After opening the call settings page, the first-use guide flag is cleared and the
        // record's isRecording is set false. The holder is also hidden at once, so this row and
        // later binds of it stay hidden.
        holder.callSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger6.log(TAG, "Goto voip call messing setting");
                WebViewNavigator.navigate(activity, TelConfInterface.getInterfaceImpl().getTelConfHelperUri(), null);
                FirstUseFlags.setFirEnterCallSettingGuide(false);
                object.isRecording = false;
                holder.callSettingLayout.setVisibility(View.GONE);
            }
        });
    }

    private String formatDate(long time) {
        return DateTextFormatter.getDateLabel(time);
    }

    private String formatBeginTime(long time) {
        // In footer mode the label can fall back to a date; otherwise only the relative-day label
        // is used. An empty result makes bindRecordInfo show the date label.
        return listener.isPaused() ? DateTextFormatter.getRelativeDayOrDateLabel(time) : DateTextFormatter.getRelativeDayLabel(time);
    }

    /**
     * Maps callType codes 0, 2, 4, 6 and 7 to their type strings; any other code, including 1,
     * gets the same label as 0.
     */
    private String callTypeLabel(int callType) {
        switch (callType) {
            case 0:
                return activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_call);
            case 2:
                return activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_voipoto);
            case 4:
                return activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_videooto);
            case 6:
                return activity.getString(ResourceIds4.StringRes.dt_conference_bizcall_histovry_type);
            case 7:
                return activity.getString(ResourceIds4.StringRes.dt_conference_syscall_histovry_type);
            default:
                return activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_call);
        }
    }

    /**
     * Looks up each row view once by id, so binding does not search the layout again; the fields
     * are read directly by the adapter's bind and click code.
     */
    static class RecordViewHolder extends BaseViewHolder {
        private View avatarsLayout;
        private TeleConfAvatar avatars;

        private TextView nameText;
        private TextView callTypeText;
        private TextView beginTimeText;
        private ImageView externalIcon;

        private View inviteUserArea;
        private View addExternalLayout;
        private View writeVisitLayout;
        private View callSettingLayout;
        private View callButton;
        private View callIcon;

        public RecordViewHolder(View view) {
            super(view);
            avatarsLayout = view.findViewById(ResourceIds4.IdRes.item_call_avatars_layout);
            avatars = (TeleConfAvatar) view.findViewById(ResourceIds4.IdRes.item_call_avatars);
            externalIcon = (ImageView) view.findViewById(ResourceIds4.IdRes.external_contact_icon);
            nameText = (TextView) view.findViewById(ResourceIds4.IdRes.tv_name);
            callTypeText = (TextView) view.findViewById(ResourceIds4.IdRes.item_call_type);
            beginTimeText = (TextView) view.findViewById(ResourceIds4.IdRes.tv_begin_time);
            inviteUserArea = view.findViewById(ResourceIds4.IdRes.tv_invite_user_area);
            addExternalLayout = view.findViewById(ResourceIds4.IdRes.add_external_contact_layout);
            writeVisitLayout = view.findViewById(ResourceIds4.IdRes.write_visit_record_layout);
            callSettingLayout = view.findViewById(ResourceIds4.IdRes.jump_to_call_setting);
            callButton = view.findViewById(ResourceIds4.IdRes.tv_call);
            callIcon = view.findViewById(ResourceIds4.IdRes.item_call_icon);
        }
    }

    /**
     * The three constants are the values setFooterState accepts and footerState holds.
     */
    static class FooterViewHolder extends BaseViewHolder {
        static final int STATE_PULLUP_TO_LOAD = 1;
        static final int STATE_LOADING = 2;
        static final int STATE_NO_MORE_DATA = 3;

        private TextView footerText;

        FooterViewHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(ResourceIds4.IdRes.ll_record_text);
        }

        /**
         * An unknown state leaves the text as it was, and a layout without the text view makes
         * this a no-op.
         */
        void setFooterText(int footerState) {
            if (footerText == null) {
                return;
            }
            switch (footerState) {
                case STATE_LOADING:
                    footerText.setText(ResourceIds4.StringRes.dt_common_loading);
                    break;
                case STATE_PULLUP_TO_LOAD:
                    footerText.setText(ResourceIds4.StringRes.dt_conf_pullup_load_more);
                    break;
                case STATE_NO_MORE_DATA:
                    footerText.setText(ResourceIds4.StringRes.dt_conf_no_more);
                    break;
                default:
                    break;
            }
        }
    }
}
