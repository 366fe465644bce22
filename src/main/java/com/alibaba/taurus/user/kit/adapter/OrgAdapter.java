/*
 * Lists organizations from the paging BaseAdapter's data, each row showing the name and forwarding
 * taps to an optional OrgAdapterListener. showArrow is fixed at construction and exposed through
 * isShowArrow. When showLastDivider is set, the row whose organization equals the last data item
 * draws an 8dp divider in the window background color, with no start margin. Creation and binding
 * go through onCreateHolder and onBindHolder into the create and bind helpers.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import taurus.AppResources13;
import taurus.DensityUtil2;

public class OrgAdapter extends BaseAdapter<Organization> {

    private OrgAdapterListener listener;
    /**
     * Defaults to true; only the two-argument constructor changes it.
     */
    private boolean showArrow = true;

    public OrgAdapter(PageableRecyclerView recyclerView) {
        super(recyclerView);
    }

    public OrgAdapter(boolean showArrow, PageableRecyclerView recyclerView) {
        super(recyclerView);
        this.showArrow = showArrow;
    }

    /**
     * Read during bind, so it affects only rows bound after it is set.
     */
    private boolean showLastDivider = false;

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    /**
     * Overrides the base class hook with the value chosen at construction.
     */
    @Override
    public boolean isShowArrow() {
        return showArrow;
    }

    public BaseViewHolder createOrgViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources13.Layout.item_contact_unit, parent, false);
        return new OrgViewHolder(contactView);
    }

    public void bindOrgViewHolder(BaseViewHolder<Organization> holder, int position) {
        // Position must lie inside getDataList().
        holder.bind(getDataList().get(position));
    }


    class OrgViewHolder extends BaseViewHolder<Organization> {

        TextView nameText;

        IconFontImageView arrowIcon;
        View divider;

        private boolean dividerDefaultsSaved = false;
        private int defaultDividerHeight;
        private int defaultDividerMarginStart;
        private Drawable defaultDividerBackground;

        private void saveDividerDefaults() {
            if (dividerDefaultsSaved) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            defaultDividerHeight = params.height;
            defaultDividerMarginStart = params.getMarginStart();
            defaultDividerBackground = divider.getBackground();
            dividerDefaultsSaved = true;
        }

        OrgViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(AppResources13.Id.unit);
            arrowIcon = itemView.findViewById(AppResources13.Id.icon_arrow);
            divider = itemView.findViewById(AppResources13.Id.view_divider);
        }

        @Override
        public void bind(Organization org) {
            if (org == null) {
                return;
            }

            // The org is captured per bind, while the listener is read at click time, so a
            // listener set later still receives taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrgClick(org);
                    }
                }
            });

            nameText.setText(org.getName());

            if (showLastDivider) {
                //将最后一项改变背景色
                if (getDataList() != null && getDataList().size() > 0) {
                    // The last row is found by equals against the final data element, so any row
                    // whose organization equals that element gets the same styling.
                    Organization lastOrg = getDataList().get(getDataList().size() - 1);
                    saveDividerDefaults();
                    if (org.equals(lastOrg)) {
                        Context context = itemView.getContext();
                        // The cast requires the divider's parent to be a RelativeLayout. The
                        // height is 8dp converted to pixels for this context, and a zero start
                        // margin lets the divider run from the row's start edge.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                        params.height = DensityUtil2.dp2px(context, 8f);
                        params.setMarginStart(0);
                        divider.setLayoutParams(params);
                        divider.setBackground(new ColorDrawable(
                                context.getResources().getColor(AppResources13.Color.windowBackground)));
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                        params.height = defaultDividerHeight;
                        params.setMarginStart(defaultDividerMarginStart);
                        divider.setLayoutParams(params);
                        divider.setBackground(defaultDividerBackground);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return createOrgViewHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The raw cast holds because onCreateHolder only returns OrgViewHolder.
        bindOrgViewHolder((BaseViewHolder) holder, position);
    }

    public interface OrgAdapterListener {
        void onOrgClick(Organization selectedData);
    }

    public void setListener(OrgAdapterListener listener) {
        this.listener = listener;
    }

}
