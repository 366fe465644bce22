/*
 * Supplies rows for a dialog's list from DtDialogItemBuilder objects, each row showing one text
 * with a divider below it. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag. Binding applies the item's style colour and typeface, then its text. Enabled state
 * comes from each item, and a null list is treated as empty.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkui.dialog.DtDialogItemBuilder;

import java.util.List;

public class DtCommonDialogListAdapter extends BaseAdapter {
    private final static String TAG = "DtCommonDialogListAdapter";

    private Context context;
    private List<DtDialogItemBuilder> items;

    public DtCommonDialogListAdapter(Context context, List<DtDialogItemBuilder> listData) {
        this.context = context;
        this.items = listData;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false makes the list ask isEnabled for each row instead of treating every row as
     * clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Out-of-range positions and null entries count as enabled.
        if (items != null && position >= 0 && position < items.size()) {
            DtDialogItemBuilder item = items.get(position);
            if (item != null) {
                return item.isEnabled();
            }
        }

        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false, so the parent only supplies layout params and the list adds
            // the row itself.
            convertView = LayoutInflater.from(context).inflate(ResourceIds.layout._ui_private_common_dialog_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.rootLayout = convertView.findViewById(ResourceIds.id.fl_item_root);
            holder.titleView = convertView.findViewById(ResourceIds.id.tv_content);
            holder.dividerView = convertView.findViewById(ResourceIds.id.v_divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items != null) {
            // Positions outside the list return the view without binding or changing the divider.
            if (position < 0 || position >= items.size()) {
                return convertView;
            }

            DtDialogItemBuilder bean = items.get(position);
            if (bean != null) {
                holder.bind(bean);
                // Inactive items keep the item's typeface, but their colour is overwritten with
                // the fixed level6 colour after bind.
                if (!bean.isActive()) {
                    holder.resetTextColor();
                }
            }
            // Visibility is set on every bind because a recycled row may come from the last
            // position with its divider hidden. For example, with 3 items only position 2 hides
            // it.
            if (position == items.size() - 1) {
                // 去除最后一条横线
                holder.dividerView.setVisibility(View.GONE);
            } else {
                // 线是否可见，由当前position的状态决定，而不是前一个
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Non-static, so it can read the adapter's context for colour lookups.
     */
    class ViewHolder {
        FrameLayout rootLayout;
        TextView titleView;
        View dividerView;

        private ViewHolder() {}

        /**
         * The style gives a colour resource id, resolved through ContextCompat. With a null
         * context, neither colour nor typeface is applied.
         */
        public void bindStyle(DialogItemStyle style) {
            if (context != null) {
                titleView.setTextColor(ContextCompat.getColor(context, style.getTextColorRes()));

                // typeface
                titleView.setTypeface(style.getTypeface());
            }
        }

        public void bind(DtDialogItemBuilder builder) {
            bindStyle(builder.getStyle());
            titleView.setText(builder.getText());
        }

        private void resetTextColor() {
            if (context != null) {
                titleView.setTextColor(ContextCompat.getColor(context, ResourceIds.color.ui_common_level6_base_color));
            }
        }
    }
}
