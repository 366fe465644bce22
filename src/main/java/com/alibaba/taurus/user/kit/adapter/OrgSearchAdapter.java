/*
 * Shows ContactNode search results in one of two styles chosen at construction. In selectable mode
 * each row draws connector lines above and below a marker, hides them at the list ends and for
 * level -1 nodes, and sets the marker background and text color from isAddition and isSelected.
 * Otherwise the marker area is hidden, and a selected row gets a white background, a check icon
 * and blue text. setNodes replaces the whole list and redraws, and taps report the row position to
 * an optional SearchItemListener.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.taurus.user.kit.widget.search.ContactNode;

import java.util.List;

import taurus.AppResources13;

public class OrgSearchAdapter extends RecyclerView.Adapter {

    private SearchItemListener listener;
    private final Context context;

    private boolean selectable = true;
    private List<ContactNode> nodes;

    public List<ContactNode> getNodes() {
        return nodes;
    }

    public OrgSearchAdapter(Context context, boolean selectable) {
        this.selectable = selectable;
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, the same object getNodes returns, and redraws every
     * row.
     */
    public void setNodes(List<ContactNode> nodes) {
        this.nodes = nodes;
        this.notifyDataSetChanged();
    }

    private void bindNameAndClick(SearchViewHolder holder, final int position) {
        // A null or empty list skips binding, and a null node leaves the name and click listener
        // as they were.
        if (nodes != null && nodes.size() > 0) {
            ContactNode node = nodes.get(position);
            if (node != null) {
                holder.nameText.setText(node.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the position captured at bind time rather than the node
                            // itself.
                            listener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context instead of the parent's.
        View contactView = LayoutInflater.from(context)
                .inflate(AppResources13.Layout.item_org_search, parent, false);
        return new SearchViewHolder(contactView);
    }

    public void bindSearchViewHolder(SearchViewHolder holder, int position) {
        bindNameAndClick(holder, position);
        if (selectable) {
            // Lines, background and text color are reset first so that a recycled row does not
            // keep end-of-list styling from an earlier position.
            holder.leftArea.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.radiusView.setBackgroundResource(AppResources13.DrawableRes.common_btn);
            holder.nameText.setTextColor(context.getResources().getColor(AppResources13.Color.textColorPrimary));
            // Example with 3 nodes: row 0 hides line1, row 2 hides line2 and gets
            // border_blue_radius, and row 1 keeps both lines.
            if (position == 0) {
                holder.line1.setVisibility(View.GONE);
            } else if (position == nodes.size() - 1) {
                holder.line2.setVisibility(View.GONE);
                holder.radiusView.setBackgroundResource(AppResources13.DrawableRes.border_blue_radius);
            }


            if (nodes.get(position) != null) {
                // A level of -1 hides both connector lines whatever the row's position.
                if (nodes.get(position).level == -1) {
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.GONE);
                    holder.radiusView.setBackgroundResource(AppResources13.DrawableRes.border_blue_radius);
                }

            }

            // A single node is both first and last, but the else-if above only handled the first
            // case, so line2 is hidden here. Row 0 of a one-item list ends with no lines.
            if (nodes.size() == 1) {
                holder.line2.setVisibility(View.GONE);
            }
            // This check runs last, so it alone decides the marker background. For example, the
            // last row with isAddition false ends with common_btn despite the border set above.
            if (nodes.get(position) != null && nodes.get(position).isAddition) {
                holder.radiusView.setBackgroundResource(AppResources13.DrawableRes.border_blue_radius);
            } else {
                holder.radiusView.setBackgroundResource(AppResources13.DrawableRes.common_btn);
            }

            if (nodes.get(position) != null && nodes.get(position).isSelected) {
                holder.nameText.setTextColor(context.getResources().getColor(AppResources13.Color.color_3296FA));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(AppResources13.Color.textColorPrimary));
            }

        } else {

            // INVISIBLE hides the left area but keeps its layout space.
            holder.leftArea.setVisibility(View.INVISIBLE);
            if (nodes.get(position) != null && nodes.get(position).isSelected) {
                //背景白
                holder.contentLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                holder.checkIcon.setVisibility(View.VISIBLE);
                //字体蓝色
                holder.nameText.setTextColor(context.getResources().getColor(AppResources13.Color.color_3296FA));
            } else {
                // 透明色
                holder.contentLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.checkIcon.setVisibility(View.GONE);
                holder.nameText.setTextColor(context.getResources().getColor(AppResources13.Color.textColorPrimary));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSearchViewHolder((SearchViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return nodes == null ? 0 : nodes.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        ImageView checkIcon;
        TextView nameText;

        View leftArea;
        View line1;
        View line2;
        View radiusView;

        SearchViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(AppResources13.Id.ll_content);
            checkIcon = itemView.findViewById(AppResources13.Id.iv_checked);
            nameText = itemView.findViewById(AppResources13.Id.name);

            leftArea = itemView.findViewById(AppResources13.Id.rel_left);
            line1 = itemView.findViewById(AppResources13.Id.view_line1);
            line2 = itemView.findViewById(AppResources13.Id.view_line2);
            radiusView = itemView.findViewById(AppResources13.Id.view_radius);
        }
    }


    public interface SearchItemListener {
        void onItemClick(int position);
    }

    public void setListener(SearchItemListener listener) {
        this.listener = listener;
    }

}
