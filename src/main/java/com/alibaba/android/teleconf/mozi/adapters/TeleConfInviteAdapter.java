/*
 * Holds the people picked for a phone-conference invite and shows each one as a row with an
 * avatar, a name, an optional formatted phone number and a remove button. Callers fill the list
 * through setItems, addItems or clearItems, and each row's remove button deletes that row. Every
 * one of these changes ends by reporting the new size to the optional count listener, so a caller
 * can keep a counter in step with the list.
 */
package com.alibaba.android.teleconf.mozi.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.mozi.fragment.TeleConfInviteBaseFragment;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources4;
import taurus.ClipPhoneUtils;
import taurus.StringUtils2;

public class TeleConfInviteAdapter extends RecyclerView.Adapter {

    /**
     * Receives the list size after every change made through this adapter's own methods.
     */
    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    private TeleConfInviteBaseFragment fragment;
    /**
     * Starts empty so the adapter works before setItems is called. setItems swaps in the caller's
     * list by reference, so later add, remove and clear calls change that same list.
     */
    private List<UserIdentityObject> items = new ArrayList<>();
    private OnCountChangeListener countListener;

    public TeleConfInviteAdapter(TeleConfInviteBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout parameters declared on the row layout's root are not
        // applied here.
        View itemView = View.inflate(parent.getContext(), AppResources4.LayoutIds.layout_conf_tele_invite_recycler_item, null);
        return new InviteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final InviteViewHolder holder = (InviteViewHolder) viewHolder;
        UserIdentityObject item = items.get(position);
        holder.nameView.setText(item.displayName);
        holder.avatarView.setAvatar(item.nick, item.mediaId);
        // Rows without a mobile number hide the phone line. The else branch must set VISIBLE again
        // because this holder may be reused from a row that hid it.
        if (StringUtils2.isEmpty(item.mobile)) {
            holder.phoneView.setVisibility(View.GONE);
        } else {
            holder.phoneView.setVisibility(View.VISIBLE);
            holder.phoneView.setText(ClipPhoneUtils.formatPhoneNumber(item.mobile));
        }

        // Reads the holder's adapter position when the click happens instead of capturing position
        // at bind time, so the right row is removed even after earlier removals have shifted the
        // rows. A row already removed reports no position and is ignored.
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    removeItem(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<UserIdentityObject> items) {
        this.items = items;
        notifyDataSetChanged();
        notifyCountChanged();
    }

    /**
     * Announces only the appended range, starting at the old size. For example, 3 existing rows
     * plus 2 new ones inserts positions 3 and 4.
     */
    public void addItems(List<UserIdentityObject> items) {
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());

        notifyCountChanged();
    }

    /**
     * The position must be a valid index into items. The removal is announced as a single-row
     * change before the new count is reported.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);

        notifyCountChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();

        notifyCountChanged();
    }

    public void notifyCountChanged() {
        if (countListener != null) {
            countListener.onCountChanged(items.size());
        }
    }

    public void setCountListener(OnCountChangeListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Returns the live list rather than a copy, so edits made directly to it send no change
     * notifications and do not reach the count listener.
     */
    public List<UserIdentityObject> getItems() {
        return items;
    }

    static class InviteViewHolder extends RecyclerView.ViewHolder {

        private AvatarImageView avatarView;
        private TextView nameView;
        private TextView phoneView;
        private IconFontTextView removeView;

        public InviteViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarImageView) itemView.findViewById(AppResources4.ViewIds.avatar);
            nameView = (TextView) itemView.findViewById(AppResources4.ViewIds.user_name);
            phoneView = (TextView) itemView.findViewById(AppResources4.ViewIds.user_tele_number);
            removeView = (IconFontTextView) itemView.findViewById(AppResources4.ViewIds.remove);
        }
    }
}
