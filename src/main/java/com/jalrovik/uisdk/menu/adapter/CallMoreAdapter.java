/*
 * Fills the more-menu grid from a list of CallMoreDialog.MoreItem entries. Each cell gets a label
 * and icon chosen by the entry's type, and several types switch their label, and some also their
 * icon, on the entry's active flag. The enabled flag sets the cell views' enabled state and
 * whether a click listener is attached, and the badge flag shows or removes a badge view. Clicks
 * reach the registered CallMoreItemClickListener as the cell's current adapter position.
 */
package com.jalrovik.uisdk.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.menu.CallMoreDialog;
import com.jalrovik.uisdk.menu.holder.CallMoreViewHolder;

import java.util.List;

public class CallMoreAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Held by reference, not copied: the owner edits this list and must then call a notify method
     * for the grid to update.
     */
    private List<CallMoreDialog.MoreItem> items;

    private CallMoreItemClickListener listener;

    public void setListener(CallMoreItemClickListener listener) {
        this.listener = listener;
    }

    public CallMoreAdapter(Context context, List<CallMoreDialog.MoreItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches item views itself. The view
     * type argument is not used, so every cell shares one layout.
     */
    public CallMoreViewHolder createItemViewHolder(ViewGroup viewGroup, int i){
        View itemView = LayoutInflater.from(context).inflate(R.layout.xy_item_call_more, viewGroup, false);
        return new CallMoreViewHolder(itemView);
    }

    public void bindItem(CallMoreViewHolder viewHolder, int position){
        // Toggle types (annotation, audio only, PIP, record, FECC) pick their label from isActive.
        // Annotation and audio only keep one icon in both states, while PIP, record and FECC
        // change icon too.
        switch (items.get(position).getMoreType()) {
            case MORE_ANNOTATION:
                if (items.get(position).isProgressing()) {
                    viewHolder.textView.setText(R.string.xy_button_close_annotation);
                } else {
                    viewHolder.textView.setText(R.string.xy_button_open_annotation);
                }
                viewHolder.iconView.setImageResource(R.drawable.xy_drawable_more_annotation);
                break;
            case MORE_AUDIO_ONLY:
                if (items.get(position).isProgressing()) {
                    viewHolder.textView.setText(R.string.xy_button_audio_stop_only_mute);
                } else {
                    viewHolder.textView.setText(R.string.xy_button_audio_only_mute);
                }

                viewHolder.iconView.setImageResource(R.drawable.xy_drawable_more_audio_only);
                break;
            case MORE_KEYBOARD:
                viewHolder.textView.setText(R.string.xy_call_dtmf_keyboard);
                viewHolder.iconView.setImageResource(R.drawable.xy_drawable_more_keyboard);
                break;
            case MORE_PIP:
                if (items.get(position).isProgressing()) {
                    viewHolder.textView.setText(R.string.xy_button_close_pip);
                    viewHolder.iconView.setImageResource(R.drawable.xy_ic_more_pip_stop);
                } else {
                    viewHolder.textView.setText(R.string.xy_button_open_pip);
                    viewHolder.iconView.setImageResource(R.drawable.xy_drawable_more_pip);
                }

                break;
            case MORE_RECORD:
                if (items.get(position).isProgressing()) {
                    viewHolder.textView.setText(R.string.xy_button_text_stop);
                    viewHolder.iconView.setImageResource(R.drawable.xy_ic_more_record_stop);
                } else {
                    viewHolder.textView.setText(R.string.xy_button_text_record);
                    viewHolder.iconView.setImageResource(R.drawable.xy_drawable_more_record);
                }

                break;
            case MORE_SETTING:
                viewHolder.textView.setText(R.string.xy_action_settings);
                viewHolder.iconView.setImageResource(R.drawable.xy_icon_call_more_setting);
                break;
            case MORE_SPECIAL_EFFECTS:
                viewHolder.textView.setText(R.string.xy_str_special_effects);
                viewHolder.iconView.setImageResource(R.drawable.xy_ic_more_special_effects);
                break;
            case MORE_FECC:
                if (items.get(position).isProgressing()) {
                    viewHolder.textView.setText(R.string.xy_str_call_more_fecc_close);
                    viewHolder.iconView.setImageResource(R.drawable.xy_ic_more_fecc_close);
                } else {
                    viewHolder.textView.setText(R.string.xy_str_call_more_fecc_open);
                    viewHolder.iconView.setImageResource(R.drawable.xy_ic_more_fecc_open);
                }
                break;
            case MORE_SUBTITLE:
                viewHolder.textView.setText(R.string.xy_meeting_subtitle_call);
                viewHolder.iconView.setImageResource(R.drawable.xy_meeting_drawable_more_subtitle);
                break;
            default:
        }

        boolean enabled = items.get(position).isEnabled();
        viewHolder.textView.setEnabled(enabled);
        viewHolder.iconView.setEnabled(enabled);

        // The listener is set or cleared on every bind because holders are recycled. Without the
        // clear, a holder moved from an enabled entry to a disabled one would still react to
        // clicks.
        if (enabled) {
            viewHolder.itemView.setOnClickListener((view) -> {
                onItemClicked(viewHolder, view);
            });
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }

        // GONE rather than INVISIBLE, so a hidden badge takes no space in the cell.
        if (items.get(position).isShowRedTip()) {
            viewHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the holder's position at click time instead of the bound position, since entries may
     * have moved since binding. For example, an entry bound at 2 reports 1 after the entry before
     * it is removed. NO_POSITION means the holder is no longer tied to an entry, so the click is
     * dropped.
     */
    private void onItemClicked(CallMoreViewHolder viewHolder, View view) {
        if (listener != null) {
            int i = viewHolder.getAdapterPosition();
            if (i == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(i);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return ((items == null) ? 0 : items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CallMoreViewHolder.
        bindItem((CallMoreViewHolder) holder, position);
    }

    public interface CallMoreItemClickListener {
        void onItemClick(int position);
    }
}
