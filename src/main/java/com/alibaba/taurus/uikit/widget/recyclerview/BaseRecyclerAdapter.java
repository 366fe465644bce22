/*
 * Keeps the list of data models for a header/footer adapter and turns list changes into
 * RecyclerView notifications. Subclasses supply holder creation and binding. getItem takes an
 * adapter position and subtracts the header, while removeItem takes a data index and its
 * notification, like the append and prepend ones, adds the header. getItemCount adds the
 * optional header and footer rows to the data size.
 */
package com.alibaba.taurus.uikit.widget.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView Adapter基类
 */
public abstract class BaseRecyclerAdapter<M, VH extends BaseHolder>
        extends HeaderFooterAdapter<M, VH> {
    /**
     * Set only by the single-argument constructor; stays null when the adapter is built with
     * models.
     */
    public Context context2;
    /**
     * Backing list, created in both constructors so it is never null afterwards.
     */
    private List<M> items;

    public BaseRecyclerAdapter(Context context) {
        super(context);
        this.context2 = context;
        items = new ArrayList<M>();
    }

    public BaseRecyclerAdapter(Context context, Collection<M> models) {
        super(context);
        items = new ArrayList<M>();
        if (models != null) {
            // Elements are copied into the adapter's own list, so later changes to the passed
            // collection do not affect it.
            items.addAll(models);
        }
    }

    /**
     * Subclasses create and bind their rows in onCreateHolder and onBindHolder.
     */
    @Override
    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(VH holder, int position) {
        onBindHolder(holder, position);
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(VH holder, int position);

    /**
     * Returns the live list; changes made through it send no notifications.
     */
    protected List<M> getItems() {
        return items;
    }

    /**
     * 设置Adapter数据
     *
     * @param models -- Adapter数据
     * @return true -- 设置成功
     */
    public boolean setItems(Collection<M> models) {
        // Cleared before the null check, so null empties the adapter; the result is false for null
        // or an empty collection, since addAll then reports no change.
        items.clear();

        boolean result = false;
        if (models != null) {
            result = items.addAll(models);
        }

        notifyDataSetChanged();
        return result;
    }

    /**
     * Same as setItems but without notifying; the caller has to notify the adapter before the next
     * layout.
     */
    public boolean setItemsSilently(Collection<M> models) {
        items.clear();

        boolean result = false;
        if (models != null) {
            result = items.addAll(models);
        }

        return result;
    }

    /**
     * 将数据添加到Adapter元数据尾部
     *
     * @param models -- 待追加数据
     * @return true -- 添加成功
     */
    public boolean appendItems(Collection<? extends M> models) {
        if (models != null) {
            int positionStart = items.size();
            if (items.addAll(models)) {
                // The start is the old data size plus the header: 5 items plus 3 appended notifies
                // an insertion at 5 of 3 rows, or at 6 with a header.
                notifyItemRangeInserted(positionStart + getHeaderCount(), models.size());
                return true;
            }
        }
        return false;
    }

    /**
     * 将数据添加到Adapter元数据的头部
     *
     * @param models -- 待追加数据
     * @return true -- 添加成功
     */
    public boolean prependItems(Collection<M> models) {
        if (models != null) {
            // Inserted at data index 0, ahead of all existing items.
            if (items.addAll(0, models)) {
                notifyItemRangeInserted(getHeaderCount(), models.size());
                return true;
            }
        }
        return false;
    }

    /**
     * 根据位置获取item, 若指定位置不存在item则返回null
     *
     * @param position 位置
     * @return Item
     */
    public M getItem(int position) {
        // With a header, adapter position 3 maps to data index 2, and position 0 is the header
        // row, which has no item.
        int dataPosition = position - getHeaderCount();
        // Positions before the data, such as the header row, and past it, such as the footer row,
        // give null.
        return dataPosition >= 0 && dataPosition < items.size() ? items.get(dataPosition) : null;
    }

    /**
     * 根据VH找到其对应的Item数据
     *
     * @param holder -- 查找的VH
     * @return -- 返回的Item
     */
    public M getItemForHolder(VH holder) {
        // Uses the holder's current adapter position, so getItem handles the header offset.
        int adapterPosition = holder.getAdapterPosition();
        return getItem(adapterPosition);
    }

    /**
     * 根据位置从Adapter中删除Item
     *
     * @param index -- 待删除的Item位置
     * @return true -- 删除成功
     */
    public boolean removeItem(int index) {
        // The index is a data index; out-of-range values are rejected without notifying.
        if (index >= items.size() || index < 0) {
            return false;
        }

        removeItemAt(index);
        return true;
    }

    private void removeItemAt(int index) {
        items.remove(index);
        notifyItemRemoved(index + getHeaderCount());
    }

    /**
     * 清空Adapter的数据并通知刷新
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 当前Adapter现有数据是否为空（仅数据部分）
     *
     * @return true -- 为空
     */
    public boolean isEmpty() {
        return getDataCount() == 0;
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with both header and footer give 12 rows.
        return items.size() + getHeaderAndFooterCount();
    }

    /**
     * 获取当前Adapter数据个数（仅数据部分）
     */
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 默认就是0
     *
     * @param position
     * @return
     */
    @Override
    public int getDataItemViewType(int position) {
        // Every data row is type 0 unless overridden; an override must avoid 1024 and 1025, which
        // the dispatchers treat as header and footer.
        return 0;
    }
}
