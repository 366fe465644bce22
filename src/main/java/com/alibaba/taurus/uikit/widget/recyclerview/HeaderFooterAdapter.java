/*
 * Places at most one header row at position 0 and one footer row at the last position around data
 * rows supplied by a subclass. getItemViewType gives those positions TYPE_HEADER or TYPE_FOOTER;
 * the create dispatcher wraps the stored view in a plain BaseHolder, and the bind dispatcher skips
 * them. All other rows go to createItemViewHolder and bindItemViewHolder. Setting or removing
 * either view calls notifyDataSetChanged, since every data position shifts.
 */
package com.alibaba.taurus.uikit.widget.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderFooterAdapter<M, VH extends BaseHolder> extends RecyclerView.Adapter {
    /**
     * Reserved view types; data view types from getDataItemViewType must differ from both.
     */
    public static final int TYPE_HEADER = 1024;
    public static final int TYPE_FOOTER = 1025;
    private View headerView;
    protected Context context;
    protected View footerView;

    public HeaderFooterAdapter(Context context) {
        this.context = context;
    }

    public abstract void bindItemViewHolder(VH holder, int position);

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return dispatchCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        dispatchBindViewHolder((BaseHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the adapter position, so an item's id changes when rows shift.
        return position;
    }

    final public BaseHolder dispatchCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Wraps the stored view itself rather than inflating one.
            return new BaseHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new BaseHolder(footerView);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    final public void dispatchBindViewHolder(BaseHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            return;
        } else if (viewType == TYPE_FOOTER) {
            return;
        } else {
            // The position is the adapter position, header included; BaseRecyclerAdapter.getItem
            // converts it.
            bindItemViewHolder((VH) holder, position);
        }
    }

    @Override
    final public int getItemViewType(int position) {
        // The header is checked first, so when only one row exists and both views are set it is
        // treated as the header.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // With a header, 3 data rows and a footer, getItemCount is 5 and position 4 is the footer.
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getDataItemViewType(position);
    }

    /**
     * 设置头部 View 对象
     *
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        // Null is ignored; removeHeaderView is the way to clear it.
        if (headerView == null) {
            return;
        }
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * 移除头部 View 对象
     */
    public void removeHeaderView() {
        if (headerView != null) {
            this.headerView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置底部 View 对象
     *
     * @param footerView
     */
    public void setFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /**
     * 移除底部 View 对象
     */
    public void removeFooterView() {
        if (footerView != null) {
            this.footerView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * 获取头部 View 和底部 View 的总数量
     *
     * @return 数量
     */
    public int getHeaderAndFooterCount() {
        // Gives 0, 1 or 2, added to the data size in getItemCount.
        int count = 0;
        if (headerView != null) {
            count += 1;
        }

        if (footerView != null) {
            count += 1;
        }
        return count;
    }

    /**
     * 获取头部 View 的数量
     *
     * @return 0: 无头部 view，1: 有头部 view
     */
    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * 获取底部 View 的数量
     *
     * @return 0: 无底部 view，1: 有底部 view
     */
    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    public int getDataItemViewType(int position) {
        return 0;
    }
}
