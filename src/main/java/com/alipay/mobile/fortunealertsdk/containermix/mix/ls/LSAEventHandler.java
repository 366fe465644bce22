/*
 * Base event handler for cards in the LS container. It records its Card's type and template, keeps
 * ids set from outside, and holds a copy of the view holders the container built. When a
 * data-refresh event names this card's type, it rebinds every held holder from the processor's
 * current bean model, so the card redraws into its existing views. onShow and onHide are empty
 * hooks for subclasses.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls;

import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.BaseDataProcessor;
import taurus.Card;
import taurus.CardEventHandler;
import taurus.CardViewAdapter;
import taurus.LsEventInfo;

public class LSAEventHandler<P extends BaseDataProcessor> extends CardEventHandler<P> {
    private String cardTypeId;
    private CardViewAdapter mCardTemplate;
    private String containerId;
    private String containerPageId;
    /**
     * LSABaseDataProcessor posts this action after a successful conversion, with "cardTypeId" in
     * the extras.
     */
    public static final String ACTION_DATA_REFRESH = "card_container_data_refresh";
    /**
     * Starts empty, so size checks and loops work before setHolders is called.
     */
    protected List<LSViewHolder> mHolders = Collections.emptyList();

    public LSAEventHandler(Card cardContext) {
        super(cardContext);
        this.cardTypeId = cardContext.getCardType();
        this.mCardTemplate = cardContext.getCardTemplate();
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setContainerPageId(String containerPageId) {
        this.containerPageId = containerPageId;
    }

    public String getContainerId() {
        return this.containerId;
    }

    public String getContainerPageId() {
        return this.containerPageId;
    }

    public void setHolders(List<LSViewHolder> mHolders) {
        // Copies the list, so later changes to the caller's list do not alter the holders seen
        // here.
        this.mHolders = new ArrayList<>(mHolders);
    }

    public void onShow() {

    }

    public void onHide() {

    }

    @Override
    public void onLSEvent(LsEventInfo event) {
        super.onLSEvent(event);
        String action = event.getAction();
        if (ACTION_DATA_REFRESH.equals(action)) {
            if (event.getExtras() != null && event.getExtras().containsKey("cardTypeId")) {
                String pCardTypeId = event.getExtras().getString("cardTypeId");
                // Rebinds only when the holder count equals the template's item count for the
                // current model. For example, 2 holders against 3 items is skipped, since item 2
                // would have no holder.
                if (pCardTypeId.equals(cardTypeId) && mHolders.size() == mCardTemplate.getItemCount(
                    dataProcessor.getCardBeanModel())) {
                    Object model = dataProcessor.getCardBeanModel();
                    for (int i = 0; i < mCardTemplate.getItemCount(model); i++) {
                        LSViewHolder holder = mHolders.get(i);
                        mCardTemplate.onBindViewHolder(holder, i, model);
                    }
                }
            }
        }
    }
}
