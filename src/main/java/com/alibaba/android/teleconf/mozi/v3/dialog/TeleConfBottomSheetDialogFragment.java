/*
 * The list page of the meeting's bottom action sheet: one row per TeleConfBottomSheetItemBuilder,
 * bound by TeleConfBottomSheetViewHolder (title, footnote, red dot, decor text). Tapping a clickable
 * row tells the click listener the row's position with the sheet's dialog, and closes the dialog
 * when the item closes on select. The listener and dialog are kept in the fragment instance only;
 * a fragment re-created by the system shows the list without them.
 */
package com.alibaba.android.teleconf.mozi.v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkui.rvcommon.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

public class TeleConfBottomSheetDialogFragment extends Fragment {

    private final List<TeleConfBottomSheetItemBuilder> items = new ArrayList<>();
    private DialogInterface.OnClickListener clickListener;
    private Dialog dialog;

    public static TeleConfBottomSheetDialogFragment newInstance(List<TeleConfBottomSheetItemBuilder> items,
            DialogInterface.OnClickListener clickListener, Dialog dialog) {
        TeleConfBottomSheetDialogFragment fragment = new TeleConfBottomSheetDialogFragment();
        if (items != null) {
            fragment.items.addAll(items);
        }
        fragment.clickListener = clickListener;
        fragment.dialog = dialog;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        CommonAdapter<TeleConfBottomSheetItemBuilder> adapter = new CommonAdapter<>(
                new CommonAdapter.ViewHolderFactory<TeleConfBottomSheetItemBuilder>() {
                    @Override
                    public CommonAdapter.ViewHolder<TeleConfBottomSheetItemBuilder> create(ViewGroup parent, int viewType) {
                        final View row = createRow(parent.getContext());
                        final TeleConfBottomSheetViewHolder holder = new TeleConfBottomSheetViewHolder(row);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRowClicked(holder.getAdapterPosition());
                            }
                        });
                        return holder;
                    }
                });
        adapter.setItems(items);
        list.setAdapter(adapter);
        return list;
    }

    private void onRowClicked(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        TeleConfBottomSheetItemBuilder item = items.get(position);
        if (item == null || !item.isClickable()) {
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(dialog, position);
        }
        if (item.isCloseOnSelect() && dialog != null) {
            dialog.dismiss();
        }
    }

    /** One row: title and footnote on the left, decor text and red dot on the right. */
    private static View createRow(Context context) {
        int padding = dp(context, 16);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(context, 56));
        row.setPadding(padding, dp(context, 8), padding, dp(context, 8));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView content = new TextView(context);
        content.setId(R.id.conf_bottom_sheet_item_content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        texts.addView(content);
        TextView footnote = new TextView(context);
        footnote.setId(R.id.conf_bottom_sheet_item_footnote);
        footnote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        footnote.setVisibility(View.GONE);
        texts.addView(footnote);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView decor = new TextView(context);
        decor.setId(R.id.conf_bottom_sheet_item_decor_text);
        decor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        decor.setVisibility(View.GONE);
        row.addView(decor);

        ImageView redDot = new ImageView(context);
        redDot.setId(R.id.conf_bottom_sheet_item_reddot);
        redDot.setVisibility(View.GONE);
        int dot = dp(context, 8);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dot, dot);
        dotParams.leftMargin = dp(context, 4);
        row.addView(redDot, dotParams);
        return row;
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
