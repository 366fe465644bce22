/*
 * Binds organizations from BaseRefreshAdapter's items into rows showing the name, and reports taps
 * to an optional OrgPagingClickListener. RecyclerView callbacks delegate to the create and bind
 * helpers, and every lookup goes through getItem with the bound position.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.paging.BaseRefreshAdapter;
import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.AppResources13;

public class OrgPagingAdapter extends BaseRefreshAdapter {

    private OrgPagingClickListener listener;

    /**
     * Inflates item_contact_unit, the same row layout that OrgAdapter uses.
     */
    public PagingViewHolder createPagingViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources13.Layout.item_contact_unit, parent, false);
        return new PagingViewHolder(contactView);
    }

    public void bindPagingViewHolder(PagingViewHolder holder, final int position) {
        // A null item ends binding before any text or listener is set.
        if (getItem(position) == null) {
            return;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is fetched again by the position captured at bind time when the
                    // click happens, and the listener is checked then as well.
                    listener.onOrgClick((Organization) getItem(position));
                }
            }
        });

        // The cast assumes every item supplied by the base adapter is an Organization.
        holder.nameText.setText(((Organization) getItem(position)).getName());

        // setOnClickListener keeps only the latest listener, so this one is the listener that
        // fires.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrgClick((Organization) getItem(position));
                }
            }
        });
    }

    class PagingViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        IconFontImageView arrowIcon;

        PagingViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(AppResources13.Id.unit);
            arrowIcon = itemView.findViewById(AppResources13.Id.icon_arrow);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPagingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PagingViewHolder.
        bindPagingViewHolder((PagingViewHolder) holder, position);
    }

    public interface OrgPagingClickListener {
        void onOrgClick(Organization selectedData);
    }

    public void setListener(OrgPagingClickListener listener) {
        this.listener = listener;
    }

}
