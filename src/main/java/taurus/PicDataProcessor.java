/*
 * Converts an incoming card model into PicRenderData for a picture card. Only a UcdpCardModel
 * whose creativeInfo.renderParams is non-empty produces data; any other model gives null. The URL,
 * the action URL and the layout text are copied straight from renderParams, an optional bitmap map
 * comes from extData under "drawMap", and the size is parsed from picHeight and picWidth.
 */
package taurus;

import android.graphics.Bitmap;

import com.alipay.android.phone.businesscommon.ucdp.data.model.UcdpCardModel;
import com.alipay.android.phone.businesscommon.ucdp.log.LogUtil;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import java.util.Map;

public class PicDataProcessor extends BaseDataProcessor {

    private static final String TAG = "LSPicDataProcessor";

    public PicDataProcessor(Card card) {
        super(card);
    }


    @Override
    public Object convertToBean(Object object) {
        // The cast runs before the type check in toPicData, so an argument that is not an
        // AlertCardModel throws ClassCastException here.
        return toPicData((AlertCardModel)object);
    }

    public PicRenderData toPicData(AlertCardModel model) {
        if (!(model instanceof UcdpCardModel)) {
            LogUtil.warn(TAG, "LSPicDataProcessor convertToBean cardModel class invalid");
            return null;
        }

        UcdpCardModel cardData = (UcdpCardModel)model;
        if (cardData.creativeInfo == null || cardData.creativeInfo.renderParams == null || cardData.creativeInfo.renderParams.isEmpty()) {
            LogUtil.warn(TAG, "LSPicDataProcessor convertToBean params is null");
            return null;
        }
        PicRenderData data = new PicRenderData();
        data.creativeInfo = cardData.creativeInfo;
        data.url = cardData.creativeInfo.renderParams.get("url");
        data.actionUrl = cardData.creativeInfo.renderParams.get("actionUrl");
        data.layoutTextElements = cardData.creativeInfo.renderParams.get("layoutTextElements");
        if (cardData.extData != null && cardData.extData.containsKey("drawMap")) {
            Object drawMap = cardData.extData.get("drawMap");
            // Only the Map type is checked; the String keys and Bitmap values are taken on trust.
            if (drawMap != null && drawMap instanceof Map) {
                data.drawMap = (Map<String, Bitmap>)drawMap;
            }
        }
        // Height is parsed first: if picHeight fails, width is never parsed and both stay 0; if
        // only picWidth fails, height keeps its value. The data is returned in either case.
        try {
            data.height = Integer.parseInt(cardData.creativeInfo.renderParams.get("picHeight"));
            data.width = Integer.parseInt(cardData.creativeInfo.renderParams.get("picWidth"));
        } catch (Exception e) {
            LogUtil.error(TAG, "LSPicDataProcessor convertToBean parse img size error! ", e);
        }
        return data;
    }
}
