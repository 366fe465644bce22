/*
 * Works out a placement's pixel size as {width, height}: each creative's picHeight is scaled to
 * the screen width by its picWidth, and the tallest result wins. A width taken from extInfoMap, or
 * else the screen width minus both horizontal margins, then rescales that height and becomes the
 * returned width. Without such a width the returned width stays -1.
 */
package taurus;

import android.content.Context;

import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.util.UcdpLog;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.util.DisplayMetricsUtil;

public class ViewSizeUtil {
    private static final String LOG_TAG = "ViewUtil";

    public static int[] getViewSizeByPosition(Context context, PositionInfo positionInfo) {
        if (context == null || positionInfo == null || positionInfo.creativeList == null || positionInfo.creativeList.size() == 0) {
            UcdpLog.warn(LOG_TAG, "ViewUtil.getViewSizeByPosition params are invalide positionInfo: " + positionInfo);
            // Invalid or creative-less input gets the fixed pair width -1, height -2, and nothing
            // is computed.
            return new int[]{-1, -2};
        }
        int resultHeight = 0;
        int resultWidth = -1;
        for (CreativeInfo creativeInfo : positionInfo.creativeList) {
            // Creatives that are null, have no renderParams or lack a picHeight key are skipped
            // and do not affect the maximum.
            if (!(creativeInfo == null || creativeInfo.renderParams == null || !creativeInfo.renderParams.containsKey("picHeight"))) {
                int height;
                try {
                    height = Integer.parseInt(creativeInfo.renderParams.get("picHeight"));
                } catch (Exception e) {
                    UcdpLog.error(LOG_TAG, "ViewUtil.getViewSizeByPosition() error when parsing view height", e);
                    height = 0;
                }
                int width;
                try {
                    // A missing picWidth key hands null to parseInt, which throws, so the -1
                    // fallback applies and the height is left unscaled.
                    width = Integer.parseInt(creativeInfo.renderParams.get("picWidth"));
                } catch (Exception e2) {
                    UcdpLog.error(LOG_TAG, "ViewUtil.getViewSizeByPosition() error when parsing view width", e2);
                    width = -1;
                }
                if (width != -1) {
                    // Example: picWidth 750 and picHeight 300 on a 1080 px wide screen give 300 *
                    // 1080 / 750 = 432.
                    height = scaleHeightToScreen(context, width, height);
                }
                if (height > resultHeight) {
                    resultHeight = height;
                }
            }
        }
        int specifiedWidth = 0;
        if (positionInfo.extInfoMap != null && positionInfo.extInfoMap.containsKey("REQ_INFO_SPECIFIED_WIDTH")) {
            specifiedWidth = Integer.parseInt(positionInfo.extInfoMap.get("REQ_INFO_SPECIFIED_WIDTH"));
        } else if (positionInfo.renderParams != null && positionInfo.renderParams.containsKey("marginHorizontal")) {
            // The margin is given in dp and converted to px; a margin of 0 or less leaves
            // specifiedWidth at 0, so no rescaling happens.
            int margin = DensityUtil.dip2px(context, Integer.parseInt(positionInfo.renderParams.get("marginHorizontal")));
            if (margin > 0) {
                specifiedWidth = DisplayMetricsUtil.getWidthPixels(context) - (margin * 2);
            }
        }
        if (specifiedWidth > 0) {
            if (resultHeight > 0) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                UcdpLog.info(LOG_TAG, "ViewUtil.getViewSizeByPosition SPACE_INFO_PICVIEW_WIDTH code:" + positionInfo.positionCode + ", specifiedWidth: " + specifiedWidth + "px, preResultHeight: " + resultHeight + "px, preResultWidth: " + screenWidth + "px");
                // Integer math; example: height 432, specified width 1000 and screen width 1080
                // give 432 * 1000 / 1080 = 400.
                resultHeight = (resultHeight * specifiedWidth) / screenWidth;
                resultWidth = specifiedWidth;
            } else {
                resultWidth = specifiedWidth;
            }
        }
        UcdpLog.info(LOG_TAG, "ViewUtil.getViewSizeByPosition code:" + positionInfo.positionCode + " use resultHeight:" + resultHeight + ", resultWidth: " + resultWidth);
        return new int[]{resultWidth, resultHeight};
    }

    public static int scaleHeightToScreen(Context context, int width, int height) {
        // A zero width or height returns 0, which also avoids dividing by zero; otherwise the
        // height is multiplied by screen width over width and truncated.
        return (height == 0 || width == 0) ? 0 : (height * DisplayMetricsUtil.getWidthPixels(context)) / width;
    }
}
