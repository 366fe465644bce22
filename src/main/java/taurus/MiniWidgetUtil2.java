/*
 * Turns card records and widget requests into the metadata and JSON that a mini widget renders.
 * buildEnvelope wraps the output of buildCardData under "data" with an "env" tag. buildCardData
 * builds one card's JSON, adds optional fields behind a feature switch, and for aggregation cards
 * appends each child card's JSON as a list. buildWidgetInfo merges card values with request
 * values, and toInteractiveCards runs interactive card objects through buildEnvelope to make list
 * items.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MiniWidgetUtil2 {


    /**
     * 从WidgetRequest构建WidgetInfo
     *
     * @param info    卡片信息
     * @param request 请求对象
     * @return WidgetInfo对象
     */
    public static WidgetInfo buildWidgetInfo(CardInfo info, WidgetRequest request) {
        WidgetInfo widgetInfo = new WidgetInfo();

        if (info != null) {
            if (request != null) {
                // Platform-specific values from the card take precedence over the request's own
                // appId and widgetName.
                widgetInfo.appId = info.getAppId(request.platform);
                widgetInfo.widgetName = info.getWidgetName(request.platform);
            }
            // Sequence and revision come from the card even when the request is null.
            widgetInfo.sequence = info.getCardId();
            widgetInfo.revision = info.getCardVersion();

        } else {
            CardLogger.log("MiniWidgetUtil", "[buildWidgetInfo] info is null.");
        }

        if (request != null) {
            // Request values only fill gaps. For example, a null info leaves appId null, so
            // request.appId is used.
            if (widgetInfo.appId == null) {
                widgetInfo.appId = request.appId;
            }

            if (widgetInfo.widgetName == null) {
                widgetInfo.widgetName = request.widgetName;
            }

            // These three fields come only from the request and are never set when it is null.
            widgetInfo.uniqueId = request.uniqueId;
            widgetInfo.width = request.width;
            widgetInfo.height = request.height;
        }

        return widgetInfo;
    }

    /**
     * 创建卡片数据Envelope
     *
     * @param info    卡片信息
     * @param request 请求对象
     * @return 包装后的JSONObject
     */
    public static JSONObject buildCardData(CardInfo info, WidgetRequest request) {
        // Returns null when either input is null. buildEnvelope still wraps that null under
        // "data".
        if (info == null || request == null) {
            return null;
        }

        // One flag governs the top-level card and every child card alike.
        boolean useRawData = request.useRawData();
        JSONObject cardJSON = buildCardJson(info, useRawData, request.renderContext);

        // Optional fields go on the top-level JSON only, never on the aggregated children.
        fillOptionalFields(cardJSON, info, request);

        if (info instanceof AggregationCardInfo) {
            AggregationCardInfo aggregationCardInfo = (AggregationCardInfo) info;
            JSONArray aggregationList = new JSONArray();
            List<CardInfo> cardInfos = aggregationCardInfo.getCardList();
            // A null child list still yields the "aggregationCardDataList" key, holding an empty
            // array.
            if (cardInfos != null) {
                for (CardInfo cardInfo : cardInfos) {
                    aggregationList.add(buildCardJson(cardInfo, useRawData, request.renderContext));
                }
            }

            cardJSON.put("aggregationCardDataList", aggregationList);
        }

        return cardJSON;
    }

    /**
     * 填充可选字段
     */
    private static void fillOptionalFields(JSONObject cardJSON, CardInfo info, WidgetRequest request) {
        // With the switch off, none of extension, cardAtIdMapping or trackingRule is added.
        if (!FeatureSwitch.isCardExtensionEnabled()) {
            return;
        }

        // A null parse result leaves out the key. trackingRule is added whenever the request
        // string is non-empty.
        JSONObject extension = ContextValidator.parseExtension(info.getExtension());
        if (extension != null) {
            cardJSON.put("extension", extension);
        }

        JSONObject cardAtIdMapping = ContextValidator.parseAtIdMapping(info.getAtIdMapping());
        if (cardAtIdMapping != null) {
            cardJSON.put("cardAtIdMapping", cardAtIdMapping);
        }

        if (!TextUtils.isEmpty(request.trackingRule)) {
            cardJSON.put("trackingRule", JsonUtils3.parse(request.trackingRule));
        }
    }

    /**
     * 构建卡片JSON对象
     */
    private static JSONObject buildCardJson(CardInfo info, boolean useRawString, String renderContext) {
        JSONObject object = new JSONObject();

        // 构建基础卡片JSON
        if (useRawString) {
            // In this branch each string field is parsed into JSON by JsonUtils3.parse before it
            // is stored.
            object.put("cardInstanceId", info.getCardId());
            object.put("cardData", JsonUtils3.parse(info.getData()));
            object.put("cardPrivateData", JsonUtils3.parse(info.getPrivateData()));
            object.put("localData", JsonUtils3.parse(info.getLocalData()));
            object.put("createTime", info.getCreateTime());

            // renderContext is added only when it is non-null, in both branches.
            if (renderContext != null) {
                object.put("renderContext", JsonUtils3.parse(renderContext));
            }

            // 添加格式化数据
            if (FeatureSwitch.isFormatDataEnabled()) {
                object.put("formatData", JsonUtils3.parse(info.getFormatData()));
                object.put("formatStatus", info.getFormatStatus());
            }
        } else {
            // This branch stores the strings as they are and never adds formatData or
            // formatStatus, whatever the switch says.
            object.put("cardInstanceId", info.getCardId());
            object.put("cardData", info.getData());
            object.put("cardPrivateData", info.getPrivateData());
            object.put("localData", info.getLocalData());
            object.put("createTime", info.getCreateTime());

            if (renderContext != null) {
                object.put("renderContext", renderContext);
            }
        }

        return object;
    }

    /**
     * 创建JSON Envelope包装器
     *
     * @param info    卡片信息
     * @param request 请求对象
     * @return 包装后的JSON对象
     */
    public static JSONObject buildEnvelope(CardInfo info, WidgetRequest request) {
        JSONObject cardJSON = buildCardData(info, request);
        // The envelope is always built, even when cardJSON is null.
        JSONObject envelope = new JSONObject();
        envelope.put("env", "android");
        envelope.put("data", cardJSON);
        return envelope;
    }


    /**
     * 交互卡转为miniWidget的条目.
     *
     * @param collection 交互卡列表
     * @param <T>        InteractiveCardObject类型
     * @return miniWidget的条目列表
     */
    public static <T> List<BaseItem> toInteractiveCards(Collection<T> collection) {
        // A null collection gives null, while an empty one gives an empty list.
        if (collection == null) {
            return null;
        }

        List<BaseItem> itemList = new ArrayList<BaseItem>(collection.size());

        for (T object : collection) {
            // Elements that are not InteractiveCardObject are dropped, so the result can be
            // shorter than the collection.
            if (!(object instanceof InteractiveCardObject)) {
                continue;
            }

            InteractiveCardObject cardObject = (InteractiveCardObject) object;

            // A new request is built for each card, with only appId, widgetName and type set here.
            WidgetRequest request = new WidgetRequest();
            request.appId = cardObject.miniAppId;
            request.widgetName = cardObject.widgetName;
            request.type = 2;

            TimedItem timedItem = new TimedItem();
            timedItem.appId = cardObject.miniAppId;
            timedItem.widgetName = cardObject.widgetName;
            timedItem.expireTime = cardObject.cardInstanceId;
            // Each item carries its own envelope, built from this card and its request.
            timedItem.cardJson = MiniWidgetUtil2.buildEnvelope(cardObject, request);

            itemList.add(timedItem);
        }

        return itemList;
    }
}
