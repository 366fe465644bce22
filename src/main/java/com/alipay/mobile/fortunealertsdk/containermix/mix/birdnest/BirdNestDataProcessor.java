/*
 * Turns an AlertCardModel into the BnCardBean that a BirdNest card renders. An LSBNCardModel that
 * already carries BnConvertData is built straight from that pre-converted data, unless the
 * "UCDP_BNDATA_PROCESS_OPT_DISABLE" switch is on. In every other case the superclass conversion is
 * used. For an LSBNCardModel on that fallback, the log model and ext fields are also added to
 * bnData.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.birdnest;

import com.alipay.mobile.fortunealertsdk.containermix.config.SwitchConfig;
import com.alipay.mobile.fortunealertsdk.containermix.data.convert.BnConvertData;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import taurus.BnCardBean;
import taurus.BnDataProcessor;
import taurus.Card;

public final class BirdNestDataProcessor extends BnDataProcessor {
    public BirdNestDataProcessor(Card context) {
        super(context);
    }

    @Override
    public final BnCardBean convertToBean(AlertCardModel cardModel) {
        BnCardBean bnCardBean = null;
        if (cardModel instanceof LSBNCardModel) {
            LSBNCardModel lsbnCardModel = (LSBNCardModel) cardModel;
            // With the switch on, the shortcut is off, so even models holding BnConvertData take
            // the superclass path below.
            boolean disabled = SwitchConfig.isSwitchOn("UCDP_BNDATA_PROCESS_OPT_DISABLE");
            if ((lsbnCardModel.convertData instanceof BnConvertData) && !disabled) {
                bnCardBean = new BnCardBean();
                BnConvertData convertedData = lsbnCardModel.convertData;
                bnCardBean.alert = cardModel.alert;
                bnCardBean.cardTypeId = cardModel.cardTypeId;
                // The template id comes from the card protocol, not from the model.
                bnCardBean.templateId = getProtocol().getTemplateId();
                bnCardBean.bnData = convertedData.getBnData();
            } else {
                bnCardBean = super.convertToBean(cardModel);
                // These two keys are written only on the fallback path; the pre-converted path
                // uses getBnData() as it is.
                bnCardBean.bnData.put("bnLogModel", lsbnCardModel.bnLogModel);
                bnCardBean.bnData.put("bnExt", lsbnCardModel.bnExt);
            }
        } else {
            bnCardBean = super.convertToBean(cardModel);
        }
        return bnCardBean;
    }

    @Override
    public final boolean isBeanValid(BnCardBean cardBean) {
        // A bean must pass both the superclass check and its own isValid.
        return super.isBeanValid(cardBean) && cardBean.isValid();
    }
}
