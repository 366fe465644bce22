/*
 * Shows organizations in a RecyclerView, one row per entry with its name and logo avatar, and
 * reports taps to one listener. Callers replace the whole list with setOrganizations, which forces
 * a full rebind. Each bound row's click goes through onOrganizationClick, which forwards the
 * Organization only when a listener has been set.
 */
package com.alibaba.taurus.contactselect.components.cooperation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds5;

public class ContactCooperationListAdapter
        extends RecyclerView.Adapter<ContactCooperationListAdapter.CooperationViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any data arrives. setOrganizations may replace
     * it with null, which getItemCount also treats as zero rows.
     */
    private List<Organization> organizations = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public CooperationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CooperationViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(ResourceIds5.layout.view_contact_cooperation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CooperationViewHolder holder, int position) {
        Organization organization = organizations.get(position);
        if (organization == null) {
            return;
        }
        holder.text.setText(organization.name);
        holder.avatar.loadAvatar(null, organization.logoMediaId);
        // The listener is reattached on every bind, so a recycled holder reports the organization
        // at its current position, not the one it showed before.
        holder.itemView.setOnClickListener(v -> onOrganizationClick(organization, v));
    }

    private void onOrganizationClick(Organization organization, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(organization);
        }
    }

    @Override
    public int getItemCount() {
        return organizations == null ? 0 : organizations.size();
    }

    public void setOrganizations(List<Organization> organizations) {
        // The caller's list is kept by reference, so later changes the caller makes to it show up
        // only after another notify.
        this.organizations = organizations;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Organization organization);
    }

    static class CooperationViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView avatar;
        TextView text;

        CooperationViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(ResourceIds5.id.cooperation_avatar);
            text = itemView.findViewById(ResourceIds5.id.cooperation_text);
        }
    }
}
