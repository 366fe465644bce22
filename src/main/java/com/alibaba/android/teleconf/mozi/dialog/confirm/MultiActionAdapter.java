/*
 * RecyclerView adapter that shows a fixed list of ActionInfo rows, each a title with an optional
 * colour and a divider, using a grid or a list item layout chosen at construction. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which hand off to createItemView and bindItem. A
 * row click is reported to an IntListener as the row position.
 */
package com.alibaba.android.teleconf.mozi.dialog.confirm;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import taurus.ActionInfo;
import taurus.AppResources9;
import taurus.IntListener;

public class MultiActionAdapter extends RecyclerView.Adapter {

    private final List<ActionInfo> actions;
    private final boolean gridMode;
    /**
     * Read only when a row is bound, so setClickListener must be called before binding for rows to
     * get a click handler.
     */
    private IntListener clickListener;


    public MultiActionAdapter(List<ActionInfo> actions, boolean gridMode) {
        this.actions = actions;
        this.gridMode = gridMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ActionViewHolder) holder, position);
    }

    public ActionViewHolder createItemView(ViewGroup parent, int viewType) {
        // gridMode picks the item layout for the whole adapter; attachToRoot is false because
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(gridMode ?
                        AppResources9.Layout2.tele_ui_item_multi_action_grid :
                        AppResources9.Layout2.tele_ui_item_multi_action_list,
                parent, false);
        return new ActionViewHolder(itemView);
    }

    public void bindItem(ActionViewHolder holder, final int position) {
        // A null entry leaves the holder as it was, with no text, colour, divider or click change.
        final ActionInfo entry = actions.get(position);
        if (entry != null) {
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time, not the adapter position at
                        // click time.
                        clickListener.onResult(position);
                    }
                });
            }
            holder.titleText.setText(entry.text);
            // code, when non-null, is passed to setTextColor as the title colour.
            if (entry.code != null) {
                holder.titleText.setTextColor(entry.code);
            } else {
                holder.titleText.setTextColor(holder.defaultTitleColors);
            }

            // the last item has no divider below it
            boolean showDivider = position < getItemCount() - 1;
            // For example, with 3 actions, positions 0 and 1 show the divider and position 2 hides
            // it.
            if (showDivider) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return actions.size();
    }

    public void setClickListener(IntListener clickListener) {
        this.clickListener = clickListener;
    }

    static class ActionViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final View dividerView;
        private final ColorStateList defaultTitleColors;

        public ActionViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(AppResources9.Id.tv_text);
            dividerView = itemView.findViewById(AppResources9.Id.v_divider_line);
            defaultTitleColors = titleText.getTextColors();
        }
    }
}
