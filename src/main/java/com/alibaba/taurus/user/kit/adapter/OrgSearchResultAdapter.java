/*
 * Shows organization search results from the paging BaseAdapter's list. Each row shows the
 * organization's name and its full organization-line name, and taps are forwarded to an optional
 * OrgResultClickListener. The RecyclerView hooks delegate to the create and bind helpers, and
 * ResultViewHolder reads the shared listener at click time.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import taurus.AppResources13;

public class OrgSearchResultAdapter extends BaseAdapter<Organization> {

    private OrgResultClickListener listener;

    public OrgSearchResultAdapter(PageableRecyclerView recyclerView) {
        super(recyclerView);
    }


    public BaseViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources13.Layout.item_contact_org_result, parent, false);
        return new OrgSearchResultAdapter.ResultViewHolder(contactView);
    }

    /**
     * Position must lie inside getDataList() when the RecyclerView binds.
     */
    public void bindResultViewHolder(BaseViewHolder<Organization> holder, int position) {
        holder.bind(getDataList().get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return createResultViewHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The raw cast holds because onCreateHolder only returns ResultViewHolder.
        bindResultViewHolder((BaseViewHolder) holder, position);
    }

    class ResultViewHolder extends BaseViewHolder<Organization> {

        TextView orgNameText;
        TextView allOrgNameText;

        ResultViewHolder(View itemView) {
            super(itemView);
            orgNameText = itemView.findViewById(AppResources13.Id.orgName);
            allOrgNameText = itemView.findViewById(AppResources13.Id.allOrgName);
        }

        @Override
        public void bind(Organization org) {
            // A null entry ends binding, so its text and click listener are not set.
            if (org == null) {
                return;
            }

            orgNameText.setText(org.getName());
            allOrgNameText.setText(org.getOrgLineName());
            // The lambda captures this bind's org, so a recycled row reports the organization it
            // currently shows.
            itemView.setOnClickListener((View v) -> handleClick(org, v));
        }

        private void handleClick(Organization org, View v) {
            // With no listener set, a tap does nothing.
            if (listener != null) {
                listener.onItemClick(org);
            }
        }
    }


    public interface OrgResultClickListener {
        void onItemClick(Organization selectedData);
    }

    public void setListener(OrgSearchResultAdapter.OrgResultClickListener listener) {
        this.listener = listener;
    }

}
