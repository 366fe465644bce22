/*
 * Template for BN cards: it shows exactly one row, built as a BNHolder from the ls_bn_card layout.
 */
package taurus;

import android.view.ViewGroup;

import com.belrovia.wealth.ls.core.container.card.biz.bn.BNHolder;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

public class BnCardTemplate extends BaseBnCardTemplate {

    public BnCardTemplate(Card card) {
        super(card);
    }

    @Override
    public LSViewHolder<BnCardBean, BnDataProcessor> onCreateViewHolder(ViewGroup parent, int viewType, BnCardBean cardBeanModel) {
        // Every view type gives the same layout, and the holder receives the template's data
        // processor.
        return new BNHolder(inflate(R.layout.ls_bn_card, parent), dataProcessor);
    }

    @Override
    public int getItemCount(BnCardBean cardBeanModel) {
        // The bean is ignored; the card always has one row.
        return 1;
    }
}
