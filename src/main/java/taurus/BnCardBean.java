/*
 * Bean for a BN card: the alert, the card type, the template id and the parsed BN JSON data that
 * BnDataProcessor builds from an AlertCardModel.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class BnCardBean {
    public String alert;
    public String cardTypeId;
    public String templateId;
    public JSONObject bnData;

    /**
     * True only when all three strings are non-empty and bnData is present.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(alert) && !TextUtils.isEmpty(cardTypeId) && !TextUtils.isEmpty(templateId)
                && bnData != null;
    }

    @Override
    public String toString(){
        return "alert: " + alert + ", cardTypeId: " + cardTypeId + ", templateId: " + templateId + ", bnData: " + bnData;
    }
}
