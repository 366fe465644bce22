/*
 * Stand-in for WorkbenchViewHolder of the Alipay fortune-alert card SDK (outside code that no registry
 * serves): the single holder of the workbench card, binding a FinWorkBenchModel into its UcdpWorkBenchView.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.workbench;

import com.alipay.mobile.fortunealertsdk.ucdp.model.FinWorkBenchModel;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

public class WorkbenchViewHolder extends LSViewHolder<FinWorkBenchModel, WorkbenchDataProcessor> {
    private final UcdpWorkBenchView view;

    public WorkbenchViewHolder(UcdpWorkBenchView view, WorkbenchDataProcessor dataProcessor) {
        super(view, dataProcessor);
        this.view = view;
    }

    @Override
    public void bindData(int position, FinWorkBenchModel cardModel) {
        view.bindData(cardModel);
    }

    public void onDestroy() {
        view.onDestroy();
    }
}
