/*
 * Stand-in for BnConvertData of the Alipay fortune-alert card SDK (outside code that no registry serves):
 * the pre-converted BirdNest template data a card model may carry, read by BirdNestDataProcessor.
 * FinWorkBenchModel is one kind of it.
 */
package com.alipay.mobile.fortunealertsdk.containermix.data.convert;

import com.alibaba.fastjson.JSONObject;

public class BnConvertData {
    private JSONObject mBnData;

    public JSONObject getBnData() {
        return mBnData;
    }

    public void setBnData(JSONObject bnData) {
        mBnData = bnData;
    }
}
