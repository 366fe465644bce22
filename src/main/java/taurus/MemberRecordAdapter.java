/*
 * Keeps a read-only log of member records, each a line of text with a color type, shown one per
 * row. Callers append through addTimedRecord or addTimedRecordWithType. appendRecord prefixes a
 * formatted time when one is given, wraps the text in a TeleMemberRecord, adds it and refreshes
 * the list. Each row passes its text and color type to TeleRecordTextView, which styles it.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.teleconf.data.TeleMemberRecord;
import com.alibaba.android.teleconf.widget.TeleRecordTextView;

public class MemberRecordAdapter extends BaseListAdapter<TeleMemberRecord> {

    public MemberRecordAdapter(Activity activity) {
        super(activity);
    }

    private void addRecord(TeleMemberRecord record) {
        // Records with empty text are dropped, and nothing is added while items is null;
        // appendRecord still calls notifyDataSetChanged afterwards in both cases.
        if (record != null && !TextUtils.isEmpty(record.infoText)) {
            if (items != null) {
                items.add(record);
            }
        }
    }

    public void addTimedRecord(String record, long time) {
        // Same as addTimedRecordWithType with type 0.
        appendRecord(time, record, 0);
    }

    public void addTimedRecordWithType(String record, long time, int type) {
        appendRecord(time, record, type);
    }

    private void appendRecord(long time, String record, int type) {
        String recordWithTime;
        // A time of 0 or less leaves out the prefix. For example, time 0 with record "joined"
        // stores "joined"; a positive time stores the formatted time, a space, then "joined".
        if (time > 0) {
            recordWithTime = String.format("%s %s", DateFormatHelper.formatTime(time), record);
        }else {
            recordWithTime = String.format("%s", record);
        }
        TeleMemberRecord mRecord = new TeleMemberRecord(recordWithTime, type);
        addRecord(mRecord);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberRecordHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(getItemLayout(), null);
            holder = new MemberRecordHolder();
            holder.infoView = (TeleRecordTextView)convertView.findViewById(ResourceIds4.IdRes.tv_member_info);
            convertView.setTag(holder);
        } else {
            holder = (MemberRecordHolder)convertView.getTag();
        }

        bindRecord(position, holder);

        return convertView;
    }

    private void bindRecord(int position, MemberRecordHolder holder) {
        TeleMemberRecord record = items.get(position);
        if (record != null) {
            holder.infoView.setTextWithStyle(record.infoText, record.colorType);
        }
    }

    private int getItemLayout() {
        return ResourceIds4.LayoutRes.layout_conf_member_record;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class MemberRecordHolder {
        TeleRecordTextView infoView;
    }
}
