/*
 * Lists contact domains in a RecyclerView, each row a SettingItemView wrapped in a FrameLayout.
 * Rows whose domainCode is in the disabled list are greyed out and blocked. setData swaps the
 * domains and disabled codes together, and setDisabledDomainCodes swaps the codes alone; each
 * forces a full rebind. Taps on enabled rows go to the registered listener with the clicked view,
 * while taps on disabled rows show a toast instead.
 */
package com.alibaba.taurus.contactselect.components.crossdomaincontacts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.util.ToastUtil;

import java.util.List;

import taurus.DensityUtil2;
import taurus.ResourceIds5;

public class CrossDomainContactViewAdapter
        extends RecyclerView.Adapter<CrossDomainContactViewAdapter.CrossDomainViewHolder> {

    private List<ContactDomain> domains;
    /**
     * Matched against ContactDomain.domainCode by exact string equality. When null, no domain is
     * treated as disabled.
     */
    private List<String> disabledDomainCodes;
    private OnContactDomainItemClickListener onItemClickListener;

    public CrossDomainContactViewAdapter(List<ContactDomain> domains,
                                         List<String> disabledDomainCodes) {
        this.domains = domains;
        this.disabledDomainCodes = disabledDomainCodes;
    }

    public void setData(List<ContactDomain> domains, List<String> disabledDomainCodes) {
        this.domains = domains;
        this.disabledDomainCodes = disabledDomainCodes;
        notifyDataSetChanged();
    }

    public void setDisabledDomainCodes(List<String> disabledDomainCodes) {
        this.disabledDomainCodes = disabledDomainCodes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CrossDomainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The container is inflated with no parent, so its XML layout params are not applied. The
        // holder sets MATCH_PARENT by WRAP_CONTENT params itself.
        FrameLayout layout =
                (FrameLayout) ViewGroup.inflate(parent.getContext(), ResourceIds5.layout.view_contact_item_container,
                        null);
        SettingItemView itemView = new SettingItemView(parent.getContext());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // The holder later reads child 0 as the SettingItemView, so the container layout must
        // bring no child of its own ahead of this one, or the cast there fails.
        layout.addView(itemView, params);
        return new CrossDomainViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull CrossDomainViewHolder holder, int position) {
        ContactDomain domain = domains.get(position);
        holder.settingItemView.setTextTitlePrimary(domain.getShowDesc());
        // Both branches set the foreground because holders are recycled. Without the transparent
        // reset, a row once bound to a disabled domain would keep its grey overlay when reused for
        // an enabled one.
        if (disabledDomainCodes != null && disabledDomainCodes.contains(domain.domainCode)) {
            ((FrameLayout) holder.itemView).setForeground(
                    new ColorDrawable(holder.itemView.getContext().getResources()
                            .getColor(ResourceIds5.color.contact_item_disable_overlay)));
        } else {
            ((FrameLayout) holder.itemView).setForeground(new ColorDrawable(Color.TRANSPARENT));
        }
        holder.itemView.setOnClickListener(v -> onDomainClick(domain, holder, v));

        // The domain coded dingding gets its own drawable. Every other domain shares the
        // taurus_icon_friend_fill icon font in taurusColorBlue at 36dp.
        if (domain.domainCode.equals("dingding")) {
            holder.settingItemView.setLeftImg(ResourceIds5.drawable.contact_icon_dingtalk);
        } else {
            holder.settingItemView.setLeftIconFont(
                    holder.itemView.getResources().getString(ResourceIds5.string.taurus_icon_friend_fill));
            holder.settingItemView.setLeftIconFontColor(
                    holder.itemView.getResources().getColor(ResourceIds5.color.taurusColorBlue));
            holder.settingItemView.setLeftIconFontSize(
                    DensityUtil2.dp2px(holder.settingItemView.getContext(), 36F));
        }
    }

    private void onDomainClick(ContactDomain domain, CrossDomainViewHolder holder, View v) {
        // The disabled check reads the field again at click time. A code added by
        // setDisabledDomainCodes therefore blocks the tap even on a row not yet rebound.
        if (disabledDomainCodes != null && disabledDomainCodes.contains(domain.domainCode)) {
            ToastUtil.show(holder.settingItemView.getContext(),
                    holder.settingItemView.getContext().getString(ResourceIds5.string.contact_select_disable_domain_select_tips));
        } else {
            if (onItemClickListener != null) {
                onItemClickListener.onContactDomainItemClick(v, domain);
            }
        }
    }

    public void setOnItemClickListener(OnContactDomainItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return domains == null ? 0 : domains.size();
    }

    static class CrossDomainViewHolder extends RecyclerView.ViewHolder {
        SettingItemView settingItemView;

        public CrossDomainViewHolder(@NonNull View itemView) {
            super(itemView);
            settingItemView = (SettingItemView) ((FrameLayout) itemView).getChildAt(0);
            settingItemView.setPadding(DensityUtil2.dp2px(itemView.getContext(), 16F), 0,
                    DensityUtil2.dp2px(itemView.getContext(), 16F), 0);
            itemView.setLayoutParams(
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnContactDomainItemClickListener {
        void onContactDomainItemClick(View view, ContactDomain domain);
    }
}
