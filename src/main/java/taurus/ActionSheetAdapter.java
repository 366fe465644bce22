/*
 * The rows of an action sheet (DtActionSheet.Builder.setAdapter) built from DtActionSheetItemBuilders:
 * each row shows the item's icon-font glyph, its title and, when set, its subtitle below, in the
 * colours of the item's style (an ActionSheetCallback; DefaultActionSheetCallback when none).
 */
package taurus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<DtActionSheetItemBuilder> mItems = new ArrayList<>();

    public ActionSheetAdapter(Context context, List<DtActionSheetItemBuilder> items) {
        mContext = context;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DtActionSheetItemBuilder getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public boolean isEnabled(int position) {
        return mItems.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DtActionSheetItemBuilder item = mItems.get(position);
        ActionSheetCallback style = item.getStyle() instanceof ActionSheetCallback
                ? (ActionSheetCallback) item.getStyle() : new DefaultActionSheetCallback();
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        if (item.getIconFont() != null) {
            TextView icon = new TextView(mContext);
            icon.setText(item.getIconFont());
            icon.setTextSize(20);
            icon.setTextColor(mContext.getResources().getColor(style.getIconFontColorRes()));
            icon.setPadding(0, 0, pad, 0);
            row.addView(icon);
        }
        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mContext);
        title.setText(item.getText());
        title.setTextColor(mContext.getResources().getColor(style.getContentTextColorRes()));
        texts.addView(title);
        if (item.getFootnote() != null) {
            TextView subtitle = new TextView(mContext);
            subtitle.setText(item.getFootnote());
            subtitle.setTextColor(mContext.getResources().getColor(style.getFootnoteTextColorRes()));
            texts.addView(subtitle);
        }
        row.addView(texts);
        row.setEnabled(item.isEnabled());
        return row;
    }
}
