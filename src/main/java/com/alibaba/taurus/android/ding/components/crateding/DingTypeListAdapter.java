/*
 * Displays a list of DingTypeModel entries as DingTypeWidget cards and keeps exactly one index
 * marked as selected. Any change to the list or the selection calls notifyDataSetChanged, so every
 * visible card is bound again and picks up its new selected state. A tap goes from the card to
 * onItemClicked. A disabled model only shows a toast there. An enabled one becomes the selection
 * and is then passed on to the listener. The clickable flag is read only while binding, so
 * changing it affects cards bound after that.
 */
package com.alibaba.taurus.android.ding.components.crateding;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.android.ding.components.crateding.widget.DingTypeWidget;
import com.alibaba.taurus.ding.model.createding.DingTypeModel;

import java.util.List;

import taurus.AppContext2;

public class DingTypeListAdapter extends RecyclerView.Adapter {
    private List<DingTypeModel> models;
    /**
     * Starts at 0, so the first entry is highlighted until a valid position is set.
     */
    private int selectedPosition = 0;
    private OnItemClickListener2 itemClickListener;
    private boolean clickable = true;

    public DingTypeListAdapter(List<DingTypeModel> models) {
        this.models = models;
    }

    public DingTypeViewHolder createDingTypeViewHolder(ViewGroup parent, int viewType) {
        return new DingTypeViewHolder(new DingTypeWidget(parent.getContext()));
    }

    public void bindViewHolder(DingTypeViewHolder holder, int position) {
        DingTypeModel model = models.get(position);
        // With clickable false, unselected cards get the gray background. Selected cards always
        // keep the normal one.
        holder.widget.setGrayWhenUnselected(clickable);
        holder.widget.bind(model.name, model.desc, model.importantGrade);
        if(clickable == true){
            // The position is captured when the card is bound. This stays correct because every
            // list or selection change rebinds all cards.
            holder.widget.setOnClickListener((view) -> onItemClicked(model,position,holder,view));
        }
        // Done after bind, because the widget's setSelected resizes the card and rebinds it with
        // the values just stored.
        holder.widget.setSelected(this.selectedPosition == position);
    }

    private void onItemClicked(DingTypeModel model, int position, DingTypeViewHolder holder, View view) {
        // A disabled entry shows its disableTip and returns early. The selection does not change
        // and the listener is not called.
        if(!model.enabled){
            ToastUtil.show(AppContext2.getContext(), model.disableTip);
            return;
        }
        // The selection is updated before the listener runs, so the listener sees the new
        // highlighted card.
        setSelectedPosition(position);
        OnItemClickListener2 listener = itemClickListener;
        if (listener != null) {
            listener.onItemClick(holder.widget, position, model);
        }
    }

    public void setModels(List<DingTypeModel> models) {
        this.models = models;
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Out-of-range values keep the old selection but still refresh the list. For example, with
        // 3 items, -1 or 3 leaves the selection at its previous index.
        if (position >= 0 && position < this.getItemCount()) {
            this.selectedPosition = position;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as passed by the constructor, counts as zero rows.
        return models == null ? 0 : models.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 clickListener) {
        itemClickListener = clickListener;
    }

    public void setClickable(boolean clickable) {
        // No refresh happens here. The new value applies when cards are next bound.
        this.clickable = clickable;
    }

    static class DingTypeViewHolder extends RecyclerView.ViewHolder {
        DingTypeWidget widget;

        public DingTypeViewHolder(View itemView) {
            super(itemView);
            // This cast relies on every holder being built by createDingTypeViewHolder, which
            // always wraps a DingTypeWidget.
            widget = (DingTypeWidget) itemView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DingTypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDingTypeViewHolder(parent, viewType);
    }

    public interface OnItemClickListener2 {
        void onItemClick(DingTypeWidget v, int position, DingTypeModel model);
    }
}
