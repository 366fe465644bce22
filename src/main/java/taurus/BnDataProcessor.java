/*
 * Turns an AlertCardModel into a BnCardBean and accepts the bean only when both the base checks
 * and the bean's own field checks pass.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 *转换 AlertCardModel -> BnCardBean
 */
public class BnDataProcessor extends BaseDataProcessor<AlertCardModel, BnCardBean> {

    public BnDataProcessor(Card card) {
        super(card);
    }

    @Override
    public BnCardBean convertToBean(AlertCardModel cardModel) {
        BnCardBean cardBean = new BnCardBean();
        cardBean.alert = cardModel.alert;
        cardBean.cardTypeId = cardModel.cardTypeId;
        // The template id is taken from the card's protocol, not from the model.
        cardBean.templateId = getProtocol().getTemplateId();
        // The model's dataModelEntryPB must be present, because its jsonResult string is parsed
        // into the BN data.
        cardBean.bnData = JSONObject.parseObject(cardModel.dataModelEntryPB.jsonResult);
        return cardBean;
    }

    @Override
    public boolean isBeanValid(BnCardBean cardBeanModel) {
        // The base check runs first, and short-circuiting skips isValid when it fails.
        return super.isBeanValid(cardBeanModel) && cardBeanModel.isValid();
    }
}
