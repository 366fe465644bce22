/*
 * Shows a list of organizations in a RecyclerView, one CommonSettingItem row per organization
 * titled with its name. A row click forwards that organization to the registered listener.
 * setOrganizations swaps in the whole list and redraws every row.
 */
package com.alibaba.taurus.contactselect.components.linelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds5;

/**
 * Description : 组织架构adapter
 */
public class ContactLineListAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty; setOrganizations may replace it with null, which getItemCount reports as zero
     * rows.
     */
    private List<Organization> organizations = new ArrayList<>();
    private OnItemClickListener2 itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds an ItemViewHolder.
        bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Keeps the given list reference and triggers a full redraw rather than per-item updates.
     */
    public void setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
        notifyDataSetChanged();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, leaving attachment to the RecyclerView.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds5.layout.view_contact_line_item, parent, false));
    }

    public void bindItemView(ItemViewHolder holder, int position) {
        Organization organization = organizations.get(position);
        // A row whose root is not a CommonSettingItem, or whose organization is null, is left
        // unbound and keeps any title and listener from earlier use.
        if (holder.settingItem != null && organization != null) {
            holder.settingItem.setTitle(organization.name);
            // The lambda captures this position's organization, so a recycled row clicks through
            // to whatever it was last bound to.
            holder.settingItem.setOnClickListener(v -> dispatchItemClick(organization, v));
        }
    }

    private void dispatchItemClick(Organization organization, View v) {
        // With no listener set, clicks are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(organization);
        }
    }

    @Override
    public int getItemCount() {
        return organizations == null ? 0 : organizations.size();
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener2) {
        this.itemClickListener = itemClickListener2;
    }

    public interface OnItemClickListener2 {
        void onItemClick(Organization organization);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        CommonSettingItem settingItem;

        ItemViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof CommonSettingItem) {
                settingItem = (CommonSettingItem) itemView;
            }
        }
    }
}
