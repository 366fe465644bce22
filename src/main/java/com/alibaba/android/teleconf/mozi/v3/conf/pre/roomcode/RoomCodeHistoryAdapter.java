/*
 * Backs a RecyclerView list of saved room-code history entries. setItems copies the given list and
 * refreshes the view. onCreateViewHolder inflates a row into a HistoryViewHolder2, and
 * onBindViewHolder fills its title and code text views. It also stores the entry on the holder, so
 * an item click can read it back.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.pre.roomcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.adapters.AbstractBaseRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import taurus.AppResources4;
import taurus.RoomCodeHistory;

public class RoomCodeHistoryAdapter extends AbstractBaseRecyclerViewAdapter {

    private static SimpleDateFormat dateFormat;

    /**
     * Null until setItems runs; getItemCount counts that as an empty list.
     */
    private List<RoomCodeHistory> historyItems;

    public RoomCodeHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BaseViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public void setItems(List<RoomCodeHistory> items) {
        // Copying means later changes to the caller's list don't show until setItems is called
        // again.
        historyItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public BaseViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources4.LayoutIds.layout_conf_roomid_history_item, viewGroup, false);
        return new HistoryViewHolder2(item, this);
    }

    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        // A position past the current count leaves the holder as it was.
        if (position < getItemCount()) {
            final HistoryViewHolder2 viewHolder2 = (HistoryViewHolder2) viewHolder;
            final RoomCodeHistory item = historyItems.get(position);
            viewHolder2.titleView.setText(item.confTitle);
            String roomCode = item.roomCode;
            // 11-digit codes are shown in groups of 3, 3, 3 and 2
            if(roomCode != null && roomCode.length() == 11){
                // For example 12345678901 becomes 123 456 789 01. Codes of any other length, and
                // null, are shown unchanged.
                roomCode = new StringBuilder(roomCode.substring(0,3)).append(" ").append(roomCode.substring(3,6)).append(" ").append(roomCode.substring(6,9)).append(" ").append(roomCode.substring(9)).toString();
            }
            viewHolder2.codeView.setText(roomCode);
            // The entry kept on the holder is what the item click listener reads back through
            // holder.data.
            viewHolder2.data = item;
        }
    }

    @Override
    public int getItemCount() {
        return historyItems == null ? 0 : historyItems.size();
    }

    static class HistoryViewHolder2 extends BaseViewHolder<RoomCodeHistory> {

        TextView titleView;
        TextView codeView;

        public HistoryViewHolder2(View itemView, AbstractBaseRecyclerViewAdapter recyclerViewAdapter) {
            super(itemView, recyclerViewAdapter);
            titleView = itemView.findViewById(AppResources4.ViewIds.room_title);
            codeView = itemView.findViewById(AppResources4.ViewIds.room_code);
        }
    }
}
