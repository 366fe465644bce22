/*
 * Holds the layout settings of one card (margins, stickiness, sticky top offset, shown item count
 * and scrolling) read from the JSON styleValue in the card model's client config. fromAlertCard
 * never returns null, so callers always get an object; any missing or unparsable config gives
 * defaults of 0 and false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 * 记录卡片的样式相关配置，对应 clientConfig 中的 styleValue
 */
public class CardStyle {

    private static final String TAG = "LSCardStyle";

    public int topMargin;
    public int bottomMargin;
    public boolean sticky;
    public int showSize;
    public int stickyOffsetTop;
    public boolean scrollEnable;
    /**
     * A pager card whose height is MATCH_PARENT takes the list's height less heightOffsetDp.
     */
    public boolean fillParentHeight;
    public int heightOffsetDp;


    /**
     * from AlertCardModel configModelEntryPB clientConfig styleValue
     * @param cardModel
     */
    public static CardStyle fromAlertCard(AlertCardModel cardModel) {
        // The default instance is returned when the model, configModelEntryPB or clientConfig is
        // null, so callers need no null check.
        CardStyle result = new CardStyle();
        if (cardModel != null && cardModel.configModelEntryPB != null && cardModel.configModelEntryPB.clientConfig != null) {
            String styleValue = cardModel.configModelEntryPB.clientConfig.styleValue;
            if (TextUtils.isEmpty(styleValue)) {
                return result;
            }
            try {
                // Fields are matched by name to the JSON keys, and keys absent from the JSON keep
                // the Java defaults.
                result = JSON.parseObject(styleValue, CardStyle.class);
            } catch (Exception e) {
                TraceLog.error2(TAG, e.toString());
            }
        }
        return result;
    }

    @Override
    public String toString(){
        // Prints the tag and hash code followed by every style field, to tell instances apart in
        // logs.
        return new StringBuffer(TAG).append("@").append(hashCode()).append("{")
                .append("topMargin:").append(topMargin).append(", ")
                .append("bottomMargin:").append(bottomMargin).append(", ")
                .append("sticky:").append(sticky).append(", ")
                .append("showSize:").append(showSize).append(", ")
                .append("stickyOffsetTop:").append(stickyOffsetTop).append(", ")
                .append("scrollEnable:").append(scrollEnable).append("}").toString();
    }

}
