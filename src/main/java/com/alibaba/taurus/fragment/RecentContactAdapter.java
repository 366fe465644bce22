/*
 * Binds a list of RecentContactUser items to rows that show a name and an avatar. Position 0 uses
 * its own layout (view type 0) and every other position shares a second layout (type 1).
 * onCreateHolder and onBindHolder delegate to createHolder and bindHolder, and each row click is
 * passed with its user and position to the listener given to setListener.
 */
package com.alibaba.taurus.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.RecentContactUser;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseHolder;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import taurus.AppResources13;

class RecentContactAdapter extends BaseRecyclerAdapter {

    /**
     * May be null; row clicks are ignored until a listener is set.
     */
    OnRecentContactClickListener listener;

    static class RecentContactHolder extends BaseHolder {

        public TextView titleView;
        public AvatarImageView avatarView;

        /**
         * Finds the title and avatar views once per inflated row, so binding does not search the
         * view tree again.
         */
        public RecentContactHolder(View view) {
            super(view);
            titleView = view.findViewById(AppResources13.id.title_view);
            avatarView = view.findViewById(AppResources13.id.icon_view);
        }
    }

    public RecentContactAdapter(Context context) {
        super(context);
    }

    public void setListener(OnRecentContactClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindHolder(BaseHolder holder, int position) {
        // The cast holds because onCreateHolder always returns a RecentContactHolder.
        bindHolder((RecentContactHolder) holder, position);
    }

    @Override
    public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecentContactHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        // Type 0 comes only from position 0 in getDataItemViewType.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(AppResources13.layout.view_recent_contact_first, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(AppResources13.layout.view_recent_contact, parent, false);
        }
        return new RecentContactHolder(v);
    }

    public void bindHolder(RecentContactHolder holder, final int position) {
        // Items are expected to be RecentContactUser; any other item type fails this cast.
        final RecentContactUser user = (RecentContactUser)getItem(position);
        holder.titleView.setText(user.name);
        holder.avatarView.showAvatar(user.name, user.avatar);

        // A new listener is set on every bind; it captures the bound position and looks the item
        // up again when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (RecentContactUser) getItem(position), position);
                }
            }
        });
    }

    public interface OnRecentContactClickListener {
        void onItemClick(View view, RecentContactUser user, int position);
    }

    @Override
    public int getDataItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

}
