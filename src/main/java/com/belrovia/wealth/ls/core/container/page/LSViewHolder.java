/*
 * Base row holder that carries the card's data processor next to its itemView; subclasses fill the
 * views in bindData.
 */
package com.belrovia.wealth.ls.core.container.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import taurus.BaseDataProcessor;

public abstract class LSViewHolder<M, P extends BaseDataProcessor> extends RecyclerView.ViewHolder {

    public P dataProcessor;

    public LSViewHolder(View itemView, P dataProcessor) {
        super(itemView);
        this.dataProcessor = dataProcessor;
    }

    public abstract void bindData(int position, M cardModel);
}
