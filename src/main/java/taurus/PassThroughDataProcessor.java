/*
 * Hands the incoming model on unchanged as the card's bean; an argument that is not an
 * AlertCardModel fails the cast.
 */
package taurus;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

public class PassThroughDataProcessor extends BaseDataProcessor {
    public PassThroughDataProcessor(Card card) {
        super(card);
    }

    @Override
    public Object convertToBean(Object object) {
        return passThrough((AlertCardModel)object);
    }

    public AlertCardModel passThrough(AlertCardModel model) {
        return model;
    }
}
