/*
 * Renders a read-only list of call-record details in which each item is a header, a detail row or
 * a footer, chosen by the ordinal of its itemType. getViewTypeCount and getItemViewType together
 * let the list recycle a view only into a row of the same kind. That lets getView either inflate a
 * layout for a new view or read the holder back from a recycled view's tag. Detail rows get a
 * glyph from the call status, a label from the record type, the begin time and the duration. They
 * are drawn in the red color for IncomingEx and in the level-3 base color for every other status.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.teleconf.data.TeleConfRecordDetailObject;

public class CallRecordDetailAdapter extends BaseListAdapter<TeleConfRecordDetailObject> {
    private static final String TAG = CallRecordDetailAdapter.class.getSimpleName();

    public CallRecordDetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ordinal of the item's DetailInfoItemType, which always lies between 0 and
        // getViewTypeCount() - 1 as the list requires; -1 is returned only when items is null.
        return items != null ? items.get(position).itemType.ordinal() : -1;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per DetailInfoItemType constant, so a new constant automatically widens
        // the range accepted from getItemViewType.
        return TeleConfRecordDetailObject.DetailInfoItemType.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so no row reacts to clicks or shows a selection highlight.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type decides which of the three holders below gets filled; for a known type at most
        // one is non-null, and the binding section picks what to draw from whichever one that is.
        int type = getItemViewType(position);
        HeaderHolder headerHolder = null;
        CallRecordHolder holder = null;
        FooterHolder footerHolder = null;
        if (convertView == null) {
            if (type == TeleConfRecordDetailObject.DetailInfoItemType.InfoHeader.ordinal()) {
                convertView = activity.getLayoutInflater().inflate(getHeaderLayout(), null);
                headerHolder = new HeaderHolder();
                headerHolder.headerName = (TextView)convertView.findViewById(ResourceIds4.IdRes.header_name);
                convertView.setTag(headerHolder);
            } else if (type == TeleConfRecordDetailObject.DetailInfoItemType.DetailItemInfo.ordinal()) {
                convertView = activity.getLayoutInflater().inflate(getItemLayout(), null);
                holder = new CallRecordHolder();

                holder.statusIcon = (IconFontTextView)convertView.findViewById(ResourceIds4.IdRes.tv_status_icon);
                holder.beginTime = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_begin_time);
                holder.typeText = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_type);
                holder.duration = (TextView)convertView.findViewById(ResourceIds4.IdRes.tv_duration);
                convertView.setTag(holder);
            } else if (type == TeleConfRecordDetailObject.DetailInfoItemType.InfoFooter.ordinal()) {
                convertView = activity.getLayoutInflater().inflate(getFooterLayout(), null);
                footerHolder = new FooterHolder();
                footerHolder.dividerView = convertView.findViewById(ResourceIds4.IdRes.header_divider);
                convertView.setTag(footerHolder);
            }
        } else {
            // A recycled view always arrives with the same view type as this position, so its tag
            // can be cast to the holder that matches the type.
            if (type == TeleConfRecordDetailObject.DetailInfoItemType.InfoHeader.ordinal()) {
                headerHolder = (HeaderHolder)convertView.getTag();
            } else if (type == TeleConfRecordDetailObject.DetailInfoItemType.DetailItemInfo.ordinal()) {
                holder = (CallRecordHolder)convertView.getTag();
            } else if (type == TeleConfRecordDetailObject.DetailInfoItemType.InfoFooter.ordinal()) {
                footerHolder = (FooterHolder)convertView.getTag();
            }
        }
        // Looked up again after the holder step; a null item leaves the view as it was inflated or
        // recycled.
        TeleConfRecordDetailObject object = items.get(position);
        if (object != null) {
            if (headerHolder != null) {
                headerHolder.headerName.setText((object.headerText));
            } else if (holder != null) {
                // The status gives a string resource id that the icon-font view renders as a
                // glyph, so setText receives an id rather than literal text.
                int icon_id = getCallStatusIcon(object.callStatus);
                holder.statusIcon.setText(icon_id);
                String type_content = getRecordTypeText(object.recordType);
                holder.typeText.setText(type_content);
                holder.beginTime.setText(object.beginTime);
                // Phone-call records without a duration hide the duration field, and every other
                // row shows it. Visibility is set in both branches because a recycled view may
                // still carry the other state.
                if (object.recordType == TeleConfRecordDetailObject.RecordType.PhoneCall && !object.hasDuration) {
                    holder.duration.setVisibility(View.GONE);
                } else {
                    holder.duration.setVisibility(View.VISIBLE);
                }
                holder.duration.setText(object.duration);

                // Colors are also reset in both branches for recycling: a view last bound to an
                // IncomingEx row would otherwise stay red for a normal row.
                if (TeleConfRecordDetailObject.CallStatus.IncomingEx == object.callStatus){
                    holder.statusIcon.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
                    holder.typeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
                    holder.beginTime.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
                    holder.duration.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color));
                }else {
                    holder.statusIcon.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
                    holder.typeText.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
                    holder.beginTime.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
                    holder.duration.setTextColor(activity.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color));
                }
            } else if (footerHolder != null) {
                footerHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * The footer inflates the header_item layout and the header inflates the time_item layout;
     * each must contain the id that getView looks up for it (header_divider and header_name).
     */
    private int getFooterLayout(){
        return ResourceIds4.LayoutRes.layout_conf_record_detail_header_item;
    }
    private int getItemLayout(){
        return ResourceIds4.LayoutRes.layout_conf_record_detail_item;
    }

    private int getHeaderLayout(){
        return ResourceIds4.LayoutRes.layout_conf_record_detail_time_item;
    }


    /**
     * Maps each record type to its label string. Null or any unlisted type falls back to the same
     * label as PstnCall.
     */
    private String getRecordTypeText(TeleConfRecordDetailObject.RecordType type) {
        String type_text;
        if (type == TeleConfRecordDetailObject.RecordType.PstnCall) {
            type_text = activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_call);
        } else if (type == TeleConfRecordDetailObject.RecordType.VoipCall) {
            type_text = activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_voipoto);
        } else if (type == TeleConfRecordDetailObject.RecordType.VideoCall) {
            type_text = activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_videooto);
        } else if (type == TeleConfRecordDetailObject.RecordType.PhoneCall) {
            type_text = activity.getString(ResourceIds4.StringRes.dt_conference_syscall_histovry_type);
        } else if (type == TeleConfRecordDetailObject.RecordType.BizCall) {
            type_text = activity.getString(ResourceIds4.StringRes.dt_conference_bizcall_histovry_type);
        } else {
            type_text = activity.getString(ResourceIds4.StringRes.dt_conference_history_conferencetype_call);
        }
        return type_text;
    }

    /**
     * Incoming and IncomingEx give the icon_callrecord glyph. Calling, CallingEx and every other
     * status, including null, keep the default icon_dialrecord glyph.
     */
    private int getCallStatusIcon(TeleConfRecordDetailObject.CallStatus status) {
        int icon_id = ResourceIds4.StringRes.icon_dialrecord;
        if (status == TeleConfRecordDetailObject.CallStatus.Calling
                || status == TeleConfRecordDetailObject.CallStatus.CallingEx) {
            icon_id = ResourceIds4.StringRes.icon_dialrecord;
        } else if (status == TeleConfRecordDetailObject.CallStatus.Incoming
                || status == TeleConfRecordDetailObject.CallStatus.IncomingEx) {
            icon_id = ResourceIds4.StringRes.icon_callrecord;
        }
        return icon_id;
    }

    /**
     * Holders cache the looked-up child views so a recycled row skips findViewById; getView stores
     * them as the row view's tag.
     */
    class HeaderHolder {
        TextView headerName;
    }

    class FooterHolder{
        View dividerView;
    }

    class CallRecordHolder {
        IconFontTextView statusIcon;
        TextView beginTime;
        TextView duration;
        TextView typeText;
    }
}
