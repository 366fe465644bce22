/*
 * The adapter for the workbench card. It shows at most one item and builds a single cached view
 * holder around a UcdpWorkBenchView. It releases that holder when the workbench lifecycle ends.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.workbench;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.mobile.fortunealertsdk.ucdp.lifecycle.WorkbenchLifecycle;
import com.alipay.mobile.fortunealertsdk.ucdp.model.FinWorkBenchModel;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import taurus.Card;
import taurus.CardViewAdapter;

/**
 * 工作台框架的卡片模板
 */
public final class WorkbenchCardTemplate extends CardViewAdapter
                                                                                                         implements
                                                                                                              WorkbenchLifecycle<LSViewHolder> {

    private WorkbenchViewHolder viewHolder;
    private String              cardType;

    public WorkbenchCardTemplate(Card card, String cardType) {
        super(card);
        this.cardType = cardType;
    }

    @Override
    public LSViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType,
                                           Object extra) {
        return createViewHolder(parent);
    }

    private LSViewHolder<FinWorkBenchModel, WorkbenchDataProcessor> createViewHolder(ViewGroup parent) {
        // The holder is created once and returned on every later call, so repeated creates share
        // one view until onDestroy clears it.
        if (viewHolder == null) {
            UcdpWorkBenchView view = new UcdpWorkBenchView(parent.getContext(), cardType);
            viewHolder = new WorkbenchViewHolder(view, (WorkbenchDataProcessor) dataProcessor);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount(Object extra) {
        // The item count comes from extra, which must be a FinWorkBenchModel or null.
        FinWorkBenchModel model = (FinWorkBenchModel) extra;
        return resolveItemCount(model);
    }

    private static int resolveItemCount(FinWorkBenchModel model) {
        if (isEmptyModel(model))
            return 0;
        else
            return 1;
    }

    /**
     * A model counts as empty when it has no title or no content items. For example, a title with
     * an empty contentList gives 0 items, and a title with one content item gives 1.
     */
    private static boolean isEmptyModel(FinWorkBenchModel model) {
        return model == null || TextUtils.isEmpty(model.cardTitle) || model.contentList == null
               || model.contentList.size() == 0;
    }

    @Override
    public void onDestroy() {
        // Called through WorkbenchLifecycle, for example by WorkbenchEventHandler. Clearing the
        // field lets a later onCreateViewHolder build a fresh holder.
        if (viewHolder != null) {
            viewHolder.onDestroy();
        }
        this.viewHolder = null;
    }

    @Override
    public int getItemViewType(int position, Object extra) {
        // A single view type, matching the single cached holder.
        return 0;
    }
}
