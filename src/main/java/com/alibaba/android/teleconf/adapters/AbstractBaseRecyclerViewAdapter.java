/*
 * Base adapter whose view holders keep the item they show (data) and report clicks on
 * themselves to the adapter's OnItemClickListener together with that holder.
 */
package com.alibaba.android.teleconf.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<AbstractBaseRecyclerViewAdapter.BaseViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, BaseViewHolder<T> holder);
    }

    public static class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        /** The item this holder shows. */
        public T data;
        protected final AbstractBaseRecyclerViewAdapter adapter;

        public BaseViewHolder(View itemView) {
            this(itemView, null);
        }

        public BaseViewHolder(View itemView, AbstractBaseRecyclerViewAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            if (adapter != null) {
                itemView.setOnClickListener(this);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            if (adapter != null && adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(v, this);
            }
        }
    }

    protected final Context context;
    protected List<T> dataList = new ArrayList<>();
    protected OnItemClickListener<T> itemClickListener;

    public AbstractBaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<T> list) {
        dataList = new ArrayList<>();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
