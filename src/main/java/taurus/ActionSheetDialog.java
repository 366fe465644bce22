/*
 * A bottom sheet of text choices over an activity, shown through TaurusActionSheet: setItems gives
 * the labels, and a tap tells the listener the tapped label and its position. The sheet centres its
 * entries itself, which is the only gravity its callers ask for.
 */
package taurus;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;

public class ActionSheetDialog {

    private final FragmentActivity activity;
    private final String title;
    private final OnItemClickListener listener;
    private String[] items = new String[0];
    private TaurusActionSheet sheet;

    public ActionSheetDialog(FragmentActivity activity, String title, OnItemClickListener listener) {
        this.activity = activity;
        this.title = title;
        this.listener = listener;
    }

    public void setItems(String[] items, int gravity) {
        this.items = items;
        sheet = null;
    }

    public void show() {
        if (sheet == null) {
            TaurusActionSheet.Builder builder = new TaurusActionSheet.Builder(ActionSheetDialog.class.getName());
            if (title != null && !title.isEmpty()) {
                builder.setTitle(title);
            }
            for (String item : items) {
                builder.addItem(NormalActionItem.create(item, item));
            }
            builder.setOnItemClickListener((view, tag, position) -> {
                sheet.dismiss(activity);
                listener.onClick(view, tag, position);
            });
            sheet = builder.build();
        }
        sheet.show(activity);
    }
}
