/*
 * Stand-in for the wealth card container's BN (template card) holder (com.belrovia): the row that
 * hosts a BN template view. The template engine is not here, so binding renders nothing: it keeps
 * the bean and, when asked to, shows the row only for a valid bean. Subclasses supply the event
 * handler and plug-in factory the engine would take.
 */
package com.belrovia.wealth.ls.core.container.card.biz.bn;

import android.view.View;

import com.alipay.android.app.template.FBPluginFactory;
import com.alipay.android.app.template.event.TElementEventHandler;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import taurus.BnCardBean;
import taurus.BnDataProcessor;

public class BNHolder extends LSViewHolder<BnCardBean, BnDataProcessor> {
    private final boolean visibilityFlag;
    protected BnCardBean data;

    public BNHolder(View itemView, BnDataProcessor dataProcessor) {
        this(itemView, dataProcessor, false);
    }

    public BNHolder(View itemView, BnDataProcessor dataProcessor, boolean visibilityFlag) {
        super(itemView, dataProcessor);
        this.visibilityFlag = visibilityFlag;
    }

    @Override
    public void bindData(int position, BnCardBean data) {
        this.data = data;
        if (visibilityFlag) {
            itemView.setVisibility(data != null && data.isValid() ? View.VISIBLE : View.GONE);
        }
    }

    public TElementEventHandler getElementEventHandler() {
        return null;
    }

    public FBPluginFactory getPluginFactory() {
        return null;
    }
}
