/*
 * Fills the share-menu grid from the ShareItem list owned by CallShareDialog, giving each cell a
 * label and icon by share type. The white board label switches on the entry's in-progress flag.
 * Disabled entries get their views disabled and no click listener. Clicks on enabled ones reach
 * the listener as the cell's current adapter position, which the dialog looks up in the same list.
 */
package com.jalrovik.uisdk.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.menu.CallShareDialog;
import com.jalrovik.uisdk.menu.holder.CallShareViewHolder;

import java.util.List;

public class CallShareAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * The same list instance the dialog sorts, adds to and removes from; the dialog notifies this
     * adapter after each change.
     */
    private List<CallShareDialog.ShareItem> items;

    private CallShareItemClickListener listener;

    public void setListener(CallShareItemClickListener listener) {
        this.listener = listener;
    }

    public CallShareAdapter(Context context, List<CallShareDialog.ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    public CallShareViewHolder createItemViewHolder(ViewGroup viewGroup, int i){
        View itemView = LayoutInflater.from(context).inflate(R.layout.xy_item_call_share, viewGroup, false);
        return new CallShareViewHolder(itemView);
    }

    public void bindItem(CallShareViewHolder viewHolder, int position){
        switch (items.get(position).getShareType()){
            case SHARE_SCREEN:
                viewHolder.textView.setText(R.string.xy_button_share_screen);
                viewHolder.iconView.setImageResource(R.drawable.xy_drawable_share_screen);
                break;
            case SHARE_PHOTO:
                viewHolder.textView.setText(R.string.xy_button_share_image);
                viewHolder.iconView.setImageResource(R.drawable.xy_drawable_share_photo);
                break;
            case SHARE_WHITE_BOARD:
                // Only the label follows the progress flag; the icon is the same in both states.
                if (items.get(position).isProgressing()) {
                    viewHolder.textView.setText(R.string.xy_button_text_whiteboard_stop);
                } else {
                    viewHolder.textView.setText(R.string.xy_button_text_whiteboard);
                }

                viewHolder.iconView.setImageResource(R.drawable.xy_drawable_share_whiteboard);
                break;
            default:
        }

        boolean enabled = items.get(position).isEnabled();
        viewHolder.textView.setEnabled(enabled);
        viewHolder.iconView.setEnabled(enabled);

        // Reassigned on every bind because holders are recycled, so a cell reused for a disabled
        // entry loses the previous entry's listener.
        if (enabled) {
            viewHolder.itemView.setOnClickListener((view) ->{
                onItemClicked(viewHolder, view);
            });
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    private void onItemClicked(CallShareViewHolder viewHolder, View view) {
        if(listener != null){
            // The position is read at click time, so it still matches the list after entries are
            // added or removed; NO_POSITION drops the click.
            int i = viewHolder.getAdapterPosition();
            if (i == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(i);
        }
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CallShareViewHolder.
        bindItem((CallShareViewHolder) holder, position);
    }

    public interface CallShareItemClickListener {
        void onItemClick(int position);
    }
}
