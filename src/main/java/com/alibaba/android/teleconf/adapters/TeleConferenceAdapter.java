/*
 * Adapts a list of CallStatus items for a conference member list, choosing the row layout and the
 * item binder by a conference type that defaults to PSTN. getView inflates a row and creates a
 * binder only when no recycled view is given, and keeps the binder in the view's tag so later
 * calls reuse it. The type is read only at inflation, so setConferenceType must be called before
 * rows are created; rows made earlier keep their old layout and binder.
 */
package com.alibaba.android.teleconf.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.teleconf.widget.TeleConfViewHolder;
import com.alibaba.android.teleconf.widget.TeleConfVoipViewHolder;

import taurus.CallStatus;
import taurus.ItemBinder;
import taurus.Logger3;
import taurus.MemberListAdapter;
import taurus.R;
import taurus.StringUtils2;

public class TeleConferenceAdapter extends MemberListAdapter {
    private static final String TAG = TeleConferenceAdapter.class.getSimpleName();

    public enum ConferenceType {
        CONF_PSTN,
        CONF_VOIP
    }

    private ConferenceType conferenceType = ConferenceType.CONF_PSTN;

    public TeleConferenceAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void notifyListChanged() {
        notifyDataSetChanged();
    }

    public CallStatus getItemAt(int position) {
        // Returns null for a negative or too-large position or a missing list instead of throwing;
        // e.g. position 3 on a 3-item list gives null.
        if (position < 0 || items == null || position >= items.size()) {
            return null;
        }

        return (CallStatus) getItem(position);
    }

    /**
     * 设置会议类型
     */
    public void setConferenceType(ConferenceType type) {
        // A null type is ignored, so the previous type stays in effect.
        if (type == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, StringUtils2.join("Set conference type: ", type.toString()));
        this.conferenceType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBinder itemBinder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            itemBinder = createViewHolder();
            itemBinder.bindView(convertView);
            convertView.setTag(itemBinder);
        } else {
            itemBinder = (ItemBinder) convertView.getTag();
        }
        // Unlike getItemAt, this reads the list directly, so position must be in range.
        CallStatus callStatus = items.get(position);
        if (itemBinder != null) {
            itemBinder.bindItem(callStatus, position);
        }

        return convertView;
    }

    private ItemBinder createViewHolder() {
        // conferenceType is never null, because it starts as PSTN and the setter rejects null, so
        // one of the two enum branches always yields a binder.
        return conferenceType == ConferenceType.CONF_PSTN ? new TeleConfViewHolder(activity)
                : (conferenceType == ConferenceType.CONF_VOIP ? new TeleConfVoipViewHolder(activity) : null);
    }

    private int getLayoutId() {
        // Must stay paired with createViewHolder: PSTN uses layout_conf_avatar with
        // TeleConfViewHolder, and VOIP uses layout_conf_avatar_for_new with
        // TeleConfVoipViewHolder.
        return conferenceType == ConferenceType.CONF_PSTN ? R.layout.layout_conf_avatar
                : (conferenceType == ConferenceType.CONF_VOIP ? R.layout.layout_conf_avatar_for_new : R.layout.layout_conf_avatar);
    }

}
