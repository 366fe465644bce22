/*
 * Inflates and binds one reserved-conference row: a title, a time line, either a join button or an
 * arrow, and a divider. The constructor inflates the layout without attaching it to the parent and
 * caches the child views. bindRecord fills them from the record's ReservedConfRecord extra, and
 * getRootView hands the row to the caller to add.
 */
package taurus;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.teleconf.data.TeleConfRecordObject;

/**
 * 预约会议样式
 */
public class ReservedConfHolder {
    private View root;
    private TextView titleView;
    private TextView timeView;
    private TextView joinButton;
    private View dividerView;
    private View arrowView;

    public ReservedConfHolder(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        root = inflater.inflate(ResourceIds4.LayoutRes.layout_reserved_conf_holder, parent, false);
        titleView = root.findViewById(ResourceIds4.IdRes.tv_appointment_title);
        timeView = root.findViewById(ResourceIds4.IdRes.tv_appointment_time);
        joinButton = root.findViewById(ResourceIds4.IdRes.tv_join_conf);
        dividerView = root.findViewById(ResourceIds4.IdRes.divider_line);
        arrowView = root.findViewById(ResourceIds4.IdRes.right_arrow);
    }

    public void bindRecord(TeleConfRecordObject record, boolean isLast) {
        // Visibility is reset first, so a holder hidden by an earlier record without an extra
        // shows again.
        root.setVisibility(View.VISIBLE);
        ReservedConfRecord extra = record.reservedConfRecord;
        if (extra == null) {
            root.setVisibility(View.GONE);
            return;
        }
        titleView.setText(extra.title);
        timeView.setText(buildTimeText(extra));
        // A non-empty conferenceId shows the join button and hides the arrow; otherwise the arrow
        // shows instead.
        if (!TextUtils.isEmpty(extra.conferenceId)) {
            joinButton.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        } else {
            joinButton.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
        // The divider is shown only for the last item.
        dividerView.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    private CharSequence buildTimeText(ReservedConfRecord extra) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // When isReserved() is true, the time line is the ongoing-status text, coloured green over
        // its whole length; startIndex is 0 because the builder is still empty. Otherwise it is
        // the date range from startTime to endTime.
        if (extra.isReserved()) {
            String text = StringResolver.getString(ResourceIds4.StringRes.dt_conference_status_ongoing);
            int startIndex = builder.length();
            int endIndex = startIndex + text.length();
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(StringResolver
                    .getColor(ResourceIds4.ColorRes.ui_common_green1_color)), startIndex, endIndex, 0);
        } else {
            builder.append(DateTextFormatter.getDateRangeText(extra.startTime, extra.endTime));
        }
        return builder;
    }

    public View getRootView() {
        return root;
    }
}
