/*
 * Shows a floating list of member actions, placed at an anchor point or centered when no anchor is
 * given. The constructor works out a bottom-right limit from the window and content sizes. show()
 * then sizes the popup from the item count and shifts it so it stays inside that limit. Calling
 * super.show() first runs onCreate, which builds the RecyclerView whose height show() then fixes.
 * Picking a row reports its position to the DialogInterface listener and dismisses the dialog.
 */
package com.alibaba.android.teleconf.mozi.v3.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.DefaultActionSheetCallback;
import taurus.DialogUtils2;
import taurus.DimenUtils;
import taurus.TeleThemeProvider;

/**
 * 参会者操作窗口
 */
public class ConfMemberOperatePadDialog extends AppCompatDialog {

    private static final String TAG = "ConfMemberOperatePadDialog";

    /**
     * The dp values are converted to pixels once, when the class loads.
     */
    private static final int POPUP_WIDTH = DimenUtils.dp2px(null, 180f);
    private static final int ITEM_HEIGHT = DimenUtils.dp2px(null, 48f);

    private static final int MARGIN_X = DimenUtils.dp2px(null, 50f);
    private static final int MARGIN_Y = DimenUtils.dp2px(null, 60f);

    private final List<DtActionSheetItemBuilder> items;
    private final DialogInterface.OnClickListener listener;
    private final Point anchorPoint;
    /**
     * The farthest right and bottom coordinates the popup may reach, already reduced by the
     * margins.
     */
    private final Point screenBounds;
    private RecyclerView recyclerView;


    public ConfMemberOperatePadDialog(Context context, List<DtActionSheetItemBuilder> items, DialogInterface.OnClickListener listener, Point anchorPoint) {
        super(context);
        this.items = items;
        this.listener = listener;
        this.anchorPoint = anchorPoint;

        int windowWidth = ActivityUtils.getWindowWidth(context);
        int windowHeight = ActivityUtils.getWindowHeight(context);
        Point pip = DialogUtils2.getDialogSize(getContext());
        int w = pip.x;
        int h = pip.y;
        // This is the far edge of the content area if it is centered in the window. For example, a
        // window width of 1000 and a content width of 800 give 1000 - 100 = 900.
        w = windowWidth - (windowWidth - w) / 2;
        h = windowHeight - (windowHeight - h) / 2;
        screenBounds = new Point(w - MARGIN_X, h - MARGIN_Y);

    }

    @Override
    public void show() {
        // Must run first, because it triggers onCreate on first show, which creates recyclerView
        // and gives the window attributes to adjust.
        super.show();

        Window window = getWindow();
        if (window == null) {
            DDLog.c(TAG, "window is null.");
            return;
        }

        int width = POPUP_WIDTH;
        // The popup height is the sum of fixed row heights, so an empty item list gives height 0.
        int height = items.size() * ITEM_HEIGHT;
        int gravity = Gravity.CENTER;

        int x = 0, y = 0;
        // Without an anchor, the popup stays centered with zero offsets.
        if (anchorPoint != null) {
            gravity = Gravity.TOP | Gravity.START;
            x = anchorPoint.x;
            int right = x + width;
            // Shifts left so the right edge meets the limit. For example, with an anchor x of 800,
            // a width of 540 and a limit of 1200, the right edge is 1340, so x becomes 660.
            if (right > screenBounds.x) {
                x = screenBounds.x - width;
            }
            y = anchorPoint.y;
            int bottom = y + height;
            if (bottom > screenBounds.y) {
                y = screenBounds.y - height;
            }
        }

        if (recyclerView != null) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Fixes the list to the full height of all rows, so show() controls the size instead
            // of scrolling content.
            params.height = height;
            recyclerView.setLayoutParams(params);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        // Clamping at 0 pins a popup larger than the limit to the top or left edge instead of a
        // negative offset.
        params.x = Math.max(x, 0);
        params.y = Math.max(y, 0);
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources9.Layout2.dialog_conf_member_operate_pad);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        OperateAdapter adapter = new OperateAdapter(new OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    // The listener receives this dialog and the selected row index, and the dialog
                    // is dismissed afterwards whether or not a listener exists.
                    listener.onClick(ConfMemberOperatePadDialog.this, position);
                }
                dismiss();
            }
        });
        recyclerView = findViewById(AppResources9.Id.recycler_view_member_operate);
        // If the layout lacks the view, the adapter is still filled but never attached.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        // setItems does not notify the adapter, so it works here only because it runs before the
        // first layout pass.
        adapter.setItems(items);
    }

    static class OperateAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private final List<DtActionSheetItemBuilder> itemList = new ArrayList<>();
        private final OnItemSelectListener itemListener;

        public OperateAdapter(OnItemSelectListener listener) {
            this.itemListener = listener;
        }

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list are
         * not seen.
         */
        public void setItems(List<DtActionSheetItemBuilder> items) {
            itemList.clear();
            itemList.addAll(items);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources9.Layout2.layout_conf_member_operate_pad_item, null, false);
            final ItemViewHolder holder = new ItemViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        // The position is read when the click happens, so it follows the holder's
                        // current binding.
                        itemListener.onItemSelected(holder.getAdapterPosition());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            DtActionSheetItemBuilder item = getItem(position);
            if (item != null) {
                // Every row except the last shows a split line.
                holder.bind(item, position != getItemCount() - 1);
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        private DtActionSheetItemBuilder getItem(int position) {
            // Out-of-range positions return null, and binding is then skipped.
            if (position >= 0 && position < getItemCount()) {
                return itemList.get(position);
            }
            return null;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView operateText;
        private final View splitView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            operateText = itemView.findViewById(AppResources9.Id.tv_operate_item);
            splitView = itemView.findViewById(AppResources9.Id.view_split);
        }

        private void bind(DtActionSheetItemBuilder item, boolean showSplit) {
            ViewGroup.LayoutParams params = operateText.getLayoutParams();
            if (params != null) {
                // Forcing each row to ITEM_HEIGHT keeps the rows in line with the height that
                // show() computed as count times ITEM_HEIGHT.
                params.height = ITEM_HEIGHT;
                operateText.setLayoutParams(params);
            }

            // Items whose callback is a DefaultActionSheetCallback get the level3 color at 15dp
            // and their text from e(). All other items get the level1 color at 17dp and their text
            // from c().
            if (item.k() instanceof DefaultActionSheetCallback) {
                operateText.setTextColor(TeleThemeProvider.getThemeColor(operateText.getContext(), AppResources9.UiAttrs.tele_ui_attr_common_level3_base, AppResources9.UiColors.tele_ui_common_level3_base_dark));
                operateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                operateText.setText(item.e());
            } else {
                operateText.setTextColor(TeleThemeProvider.getThemeColor(operateText.getContext(), AppResources9.UiAttrs.tele_ui_attr_common_level1_base, AppResources9.UiColors.tele_ui_common_level1_base_dark));
                operateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
                operateText.setText(item.c());
            }

            splitView.setVisibility(showSplit ? View.VISIBLE : View.GONE);
        }
    }

    interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    /**
     * Builds and shows the dialog in one step, and a null anchor centers it.
     */
    public static void showAt(Context context, List<DtActionSheetItemBuilder> items, DialogInterface.OnClickListener listener, Point anchorPoint) {
        new ConfMemberOperatePadDialog(context, items, listener, anchorPoint).show();
    }
}
