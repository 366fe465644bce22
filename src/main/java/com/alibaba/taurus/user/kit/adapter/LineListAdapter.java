/*
 * Lists organizations from BaseRecyclerAdapter's data. Each row shows either a fixed icon or the
 * organization's logo avatar, depending on displayMode, and taps go to an optional
 * LineSelectListener. The base class drives onCreateHolder and onBindHolder, which delegate to the
 * create and bind helpers. LineViewHolder reads displayMode and listener from the enclosing
 * adapter when it binds and when it is clicked.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseHolder;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import taurus.AppResources13;

public class LineListAdapter extends BaseRecyclerAdapter {

    /**
     * Compared with TextUtils.equals, so "StripLine" shows the icon and any other value, including
     * null, shows the logo avatar.
     */
    String displayMode = "StripLine";
    private LineSelectListener listener;

    public LineListAdapter(Context context) {
        super(context);
    }

    /**
     * No redraw is triggered, so rows that are already bound keep their look until they are
     * rebound.
     */
    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    public LineListAdapter.LineViewHolder createLineViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources13.Layout.item_line_contact_new, parent, false);
        return new LineListAdapter.LineViewHolder(contactView);
    }

    public void bindLineViewHolder(LineListAdapter.LineViewHolder holder, int position) {
        // The cast assumes every item in the base adapter's data is an Organization.
        holder.bind((Organization) getItem(position));
    }

    @NonNull
    @Override
    public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createLineViewHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(@NonNull BaseHolder holder, int position) {
        bindLineViewHolder((LineViewHolder) holder, position);
    }

    class LineViewHolder extends BaseHolder {
        private IconFontImageView avatarIcon;

        private AvatarImageView avatar;

        private TextView nameText;

        LineViewHolder(View itemView) {
            super(itemView);
            avatarIcon = itemView.findViewById(AppResources13.Id.line_avatar);
            avatar = itemView.findViewById(AppResources13.Id.cooperation_avatar);
            nameText = itemView.findViewById(AppResources13.Id.cooperation_text);
        }

        public void bind(Organization organization) {
            nameText.setText(organization.name);
            // Exactly one of the two image views is visible per row, and both visibilities are set
            // in each branch so a recycled row drops its earlier state.
            if (TextUtils.equals(displayMode, "StripLine")) {
                avatarIcon.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.GONE);
            } else {
                avatarIcon.setVisibility(View.GONE);
                avatar.setVisibility(View.VISIBLE);
                // The name argument is null, so only the logo media id is passed.
                avatar.setAvatar(null, organization.logoMediaId);
            }

            // The listener is read at click time, so setting it after binding still takes effect,
            // and a null listener makes the tap do nothing.
            itemView.setOnClickListener((View v) -> handleClick(organization, v));
        }


        private void handleClick(Organization organization, View v) {
            if (listener != null) {
                listener.onLineSelected(organization);
            }
        }
    }

    public interface LineSelectListener {
        void onLineSelected(Organization org);
    }

    public void setListener(LineListAdapter.LineSelectListener listener) {
        this.listener = listener;
    }

}
