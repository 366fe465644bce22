/*
 * Turns a WaterMarkConfig into JSON strings for H5 pages in two shapes. toH5Json flattens content,
 * style and per-page switches into fixed keys with small integer codes. toH5JsonV2 wraps the whole
 * config under watermark.ruleContent and adds a userInfo block. Both always return a string; if
 * fastjson throws a JSONException partway, the keys written before it are kept and an error is
 * logged.
 */
package taurus;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingtalk.openapi.security.model.WaterMarkConfig;

import java.util.ArrayList;
import java.util.List;

public class WatermarkJsonUtil {

    private static final String TAG = "WatermarkUtil";
    /**
     * Sets the order and names of entries in V1 targetPages; h5Page is derived from two other map
     * keys rather than read directly.
     */
    public final static String[] TARGET_PAGES = new String[]{"docPreview",
            "meetingDetail", "h5Page", "contactList", "contactDetail", "chat",
            "secretChat"};

    public final static String[] TARGET_PAGES_V2 = new String[]{"imSessionList","docPreview",
            "h5PageOther", "meetingDetail","h5PageBasic" ,"selectionComponent","contactList", "contactDetail", "chat",
            "secretChat","camera"};

    /**
     * 转化为h5需要的WatermarkConfig模型
     */
    public static String toH5Json(WaterMarkConfig waterMarkConfig) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("watermarkStatus", waterMarkConfig.enable);

            if (waterMarkConfig.watermarkContent != null) {
                jsonObject.put("account", waterMarkConfig.watermarkContent.lastFourPhoneNumber);
                jsonObject.put("userName", waterMarkConfig.watermarkContent.userName);
                jsonObject.put("contentCustom", waterMarkConfig.watermarkContent.customCopy);

                // Codes follow the inline comments: 0 for non-empty custom text, 1 for user name,
                // 2 for phone number, always in that order. Example: user name and phone enabled
                // with no custom text gives [1,2].
                List<Integer> contentTypes = new ArrayList<>();
                if (!TextUtils.isEmpty(waterMarkConfig.watermarkContent.customCopy)) {
                    contentTypes.add(0); //自定义文案
                }

                if (waterMarkConfig.watermarkContent.enableUsername == 1) {
                    contentTypes.add(1); //用户名
                }

                if (waterMarkConfig.watermarkContent.enablePhoneNumber == 1) {
                    contentTypes.add(2); //手机号
                }

                jsonObject.put("contentType", contentTypes);
            }

            if (waterMarkConfig.watermarkStyle != null) {
                // Stays 0 if the color string can't be parsed. That gives r=g=b=0, which lands in
                // fontColor 1.
                int color = 0;

                try {
                    color = Color.parseColor(waterMarkConfig.watermarkStyle.fontColor);
                } catch (Exception e) {
                    // ignore
                }

                // The masks keep only the RGB bytes and drop alpha. Example: #FF3366 gives r=255,
                // g=51, b=102, so red dominates and fontColor is 0; #3366FF gives 2. Comparisons
                // are strict, so ties such as #FF00FF fall to 1.
                int r = (color & 0xff0000) >> 16;
                int g = (color & 0x00ff00) >> 8;
                int b = (color & 0x0000ff);

                // 按主色调映射字体颜色
                int fontColor = 0;

                if (r > b && r > g) {
                    // 主色调为红色
                    fontColor = 0;
                } else if (b > r && b > g) {
                    // 主色调为蓝色
                    fontColor = 2;
                } else {
                    fontColor = 1;
                }
                jsonObject.put("fontColor", fontColor);
                jsonObject.put("fontDiaphaneity", waterMarkConfig.watermarkStyle.transparency); // 透明度
                jsonObject.put("fontSize", waterMarkConfig.watermarkStyle.fontSize);

                // Only a source value of 2 maps to 1; every other value becomes 0. The density
                // code below follows the same rule.
                int fontStyle = waterMarkConfig.watermarkStyle.fontStyle == 2 ? 1 : 0;
                jsonObject.put("fontStyle", fontStyle);

                int density = waterMarkConfig.watermarkStyle.showDensity == 2 ? 1 : 0;
                jsonObject.put("watermarkShowDensity", density);
            }

            JSONArray JSONArray = new JSONArray();
            // With a null effectPage, targetPages is still written, as an empty array.
            if (waterMarkConfig.effectPage != null) {
                for (int i = 0; i < TARGET_PAGES.length; i++) {
                    JSONObject JSONObject1 = new JSONObject();
                    JSONObject1.put("name", TARGET_PAGES[i]);

                    int value = 0;
                    if ("h5Page".equals(TARGET_PAGES[i])) {
                        // h5Page becomes 1 when either h5PageBasic or h5PageOther is 1, otherwise
                        // 0. The other pages copy the map value unchanged.
                        value = waterMarkConfig.effectPage.get("h5PageBasic") == 1
                                || waterMarkConfig.effectPage.get("h5PageOther") == 1 ? 1 : value;
                    } else {
                        value = waterMarkConfig.effectPage.get(TARGET_PAGES[i]);
                    }
                    JSONObject1.put("value", value);
                    JSONArray.add(JSONObject1);
                }
            }
            jsonObject.put("targetPages", JSONArray);

        } catch (JSONException e) {
            SecurityLogger.logError(TAG, "getH5WaterMarkConfig json parse error");
        }

        return jsonObject.toJSONString();
    }


    /**
     * 转化为h5需要的WatermarkConfigV2模型
     */
    public static String toH5JsonV2(WaterMarkConfig waterMarkConfig) {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject watermarkObject = new JSONObject();

            // The model object itself is stored, and fastjson serializes its fields at
            // toJSONString, so V2 carries every field the model holds.
            watermarkObject.put("ruleContent", waterMarkConfig);

            jsonObject.put("watermark", watermarkObject);

            JSONObject userInfoObject = new JSONObject();
            // userInfo is always written, and is an empty object when there is no watermark
            // content.
            if (waterMarkConfig.watermarkContent != null) {
                userInfoObject.put("userName", waterMarkConfig.watermarkContent.userName);
                userInfoObject.put("lastFourPhoneNo", waterMarkConfig.watermarkContent.lastFourPhoneNumber);
            }

            jsonObject.put("userInfo", userInfoObject);

        } catch (JSONException e) {
            SecurityLogger.logError(TAG, "getH5WaterMarkConfigV2 json parse error");
        }

        return jsonObject.toJSONString();
    }
}
