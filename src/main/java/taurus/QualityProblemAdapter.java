/*
 * Renders each FeedbackInfo as a numbered row showing its text and a read-only check box for
 * whether it is selected. getView reuses convertView with a ViewHolder stored as its tag, and
 * picks the row background from its position and selection state, so the first and last rows get
 * rounded top and bottom shapes while middle rows get a flat color.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public class QualityProblemAdapter extends BaseListAdapter<FeedbackInfo> {

    public QualityProblemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered; its holder caches the three
        // child lookups on the view's tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    getLayoutId(), null);
            viewHolder = new ViewHolder();
            viewHolder.serialNumView = (TextView) convertView.findViewById(ResourceIds4.id.check_serial_num);
            viewHolder.contentView = (TextView) convertView.findViewById(ResourceIds4.id.check_content);
            viewHolder.statusCheckBox = (CheckBox) convertView.findViewById(ResourceIds4.id.check_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FeedbackInfo feedbackInfo = items.get(position);
        if (feedbackInfo != null) {
            // Numbering is one-based, so position 0 shows "1.".
            String serialNum = position + 1 + ".";
            viewHolder.serialNumView.setText(serialNum);
            viewHolder.contentView.setText(feedbackInfo.feedbackText);
            viewHolder.statusCheckBox.setChecked(feedbackInfo.selected);
            // Not clickable, so the check box only reflects feedbackInfo.selected and cannot
            // toggle on its own.
            viewHolder.statusCheckBox.setClickable(false);
            // Position 0 is tested first, so a single-row list gets the top shape and never the
            // bottom one.
            if (position == 0) {
                // TOP BG
                if (feedbackInfo.selected) {
                    convertView.setBackgroundResource(ResourceIds4.drawable.conf_bg_gray_up_corners_shape);
                } else {
                    convertView.setBackgroundResource(ResourceIds4.drawable.conf_bg_white_up_corners_shape);
                }
            } else if (position == items.size() - 1) {
                // BOTTOM BG
                if (feedbackInfo.selected) {
                    convertView.setBackgroundResource(ResourceIds4.drawable.conf_bg_gray_down_corners_shape);
                } else {
                    convertView.setBackgroundResource(ResourceIds4.drawable.conf_bg_white_down_corners_shape);
                }
            } else {
                // MIDDLE BG
                if (feedbackInfo.selected) {
                    convertView.setBackgroundColor(activity.getResources().getColor(ResourceIds4.color.conf_text_item_checked_color));
                } else {
                    convertView.setBackgroundColor(activity.getResources().getColor(ResourceIds4.color.pure_white));
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView serialNumView;
        TextView contentView;
        CheckBox statusCheckBox;

        private ViewHolder() {}
    }

    private int getLayoutId() {
        return ResourceIds4.layout.layout_conf_quality_problem_item;
    }
}
