/*
 * Base of the BN card templates: a BN card always shows exactly one row, bound to the
 * BnDataProcessor's BnCardBean; subclasses build that row's holder.
 */
package taurus;

public abstract class BaseBnCardTemplate extends CardViewAdapter<BnCardBean, BnDataProcessor> {

    public BaseBnCardTemplate(Card card) {
        super(card);
    }

    @Override
    public int getItemCount(BnCardBean cardBeanModel) {
        return 1;
    }
}
