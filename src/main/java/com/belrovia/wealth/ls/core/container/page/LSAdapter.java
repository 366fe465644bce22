/*
 * Feeds a RecyclerView from a CardContainerManager, which maps flat positions to cards and
 * supplies counts, view types, holders and binding. Loading new cards only updates the manager;
 * callers then notify through notifyCardChanged. That method refreshes just one card's rows when
 * it safely can and falls back to a full refresh otherwise, recording the item count each time for
 * the next comparison.
 */
package com.belrovia.wealth.ls.core.container.page;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardListResult;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertRequestContext;

import java.util.List;

import taurus.CardContainerManager;
import taurus.CardPosition;
import taurus.TraceLog;

public class LSAdapter extends RecyclerView.Adapter {
    private static final String TAG = "LSAdapter";
    private CardContainerManager cardManager;
    /**
     * Total view count recorded at the end of the previous notify; it starts at 0, so the first
     * targeted notify with any rows does a full refresh.
     */
    private int lastItemCount = 0;


    public LSAdapter(CardContainerManager cardManager) {
        this.cardManager = cardManager;
    }


    /**
     * No notify is sent here; the list changes only after notifyAllChanged or notifyCardChanged.
     */
    public void updateCards(AlertCardListResult cardListResult,AlertRequestContext alertRequestContext) {
        cardManager.bindSdkOriginData(cardListResult, alertRequestContext);
    }

    public void notifyAllChanged() {
        notifyCardChanged(null);
    }

    public void notifyCardChanged(String cardTypeId) {
        if (cardTypeId == null) {
            TraceLog.info2(TAG, "lsNotifyDataSetChanged refreshAll cardTypeID=null");
            notifyDataSetChanged();
        } else {
            CardPosition result = cardManager.findCardPosition(cardTypeId);
            // A ranged update is valid only if the row count is unchanged since the last notify.
            // For example, 10 rows then 12 forces a full refresh, as do an unknown card or a
            // negative position.
            if (lastItemCount != getItemCount() || result == null || result.card == null || result.position < 0) {
                notifyDataSetChanged();
                TraceLog.info2(TAG, "lsNotifyDataSetChanged refreshAll source: " + cardTypeId);
            } else if (result.card.getItemCount2() == 0) {
                TraceLog.info2(TAG, "lsNotifyDataSetChanged refreshAll position=" + result + ", cardTypeId=" + cardTypeId + ", count: " + result.card.getItemCount2());
                notifyDataSetChanged();
            } else {
                TraceLog.info2(TAG, "lsNotifyDataSetChanged refreshPosition position=" + result + ", cardTypeId=" + cardTypeId + ", count: " + result.card.getItemCount2());
                // For example, a card at position 3 with 2 views refreshes rows 3 and 4, and the
                // "Refresh" payload routes them through the payload bind.
                notifyItemRangeChanged(result.position, result.card.getItemCount2(), "Refresh");
            }
        }
        // Recorded after every path, including the full refreshes, so the next call compares
        // against the count the RecyclerView was last told about.
        lastItemCount = getItemCount();
    }


    @Override
    public int getItemCount() {
        return cardManager.getItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindCardViewHolder((LSViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((LSViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    /**
     * The payloads are only logged; binding is always the full bind.
     */
    public void bindCardViewHolder(LSViewHolder holder, int position, List<Object> payloads) {
        TraceLog.info2(TAG, "#onBindViewHolder , pos: " + position + ", payloads " + payloads);
        bindCardViewHolder(holder, position);
    }

    public void bindCardViewHolder(LSViewHolder holder, int position) {
        TraceLog.info2(TAG, "#onBindViewHolder , pos: " + position);
        cardManager.bindViewHolder(holder, position);
    }

    public LSViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        TraceLog.info2(TAG, "#onCreateViewHolder  viewType: " + viewType);
        return cardManager.createViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return cardManager.getItemViewType(position);
    }
}
