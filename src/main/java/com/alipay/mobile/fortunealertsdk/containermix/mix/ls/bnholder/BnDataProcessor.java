/*
 * Converts an AlertCardModel into a BnCardBean. It copies the alert and card type, takes the
 * template id from the protocol, and parses the model's dataModelEntryPB.jsonResult with fastjson
 * into bnData. As an LSABaseDataProcessor, its onConvertSuccess also posts a holder refresh.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.fortunealertsdk.containermix.mix.ls.LSABaseDataProcessor;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import taurus.BnCardBean;
import taurus.Card;

public final class BnDataProcessor extends LSABaseDataProcessor<AlertCardModel, BnCardBean> {
    public BnDataProcessor(Card context) {
        super(context);
    }

    @Override
    public BnCardBean convertToBean(AlertCardModel cardModel) {
        BnCardBean cardBean = new BnCardBean();
        cardBean.alert = cardModel.alert;
        cardBean.cardTypeId = cardModel.cardTypeId;
        cardBean.templateId = getProtocol().getTemplateId();
        cardBean.bnData = JSONObject.parseObject(cardModel.dataModelEntryPB.jsonResult);
        return cardBean;
    }

    @Override
    public boolean isBeanValid(BnCardBean cardBean) {
        return super.isBeanValid(cardBean) && cardBean.isValid();
    }
}
