/*
 * Classifies an AlertCardModel by the type string in its client config, compared
 * case-insensitively with the constants below. Every type check first goes through
 * hasClientConfig, so none can throw on a null model or a missing config chain. Tab and single
 * cards must also have at least one child, while rotation and isCardType ignore children.
 */
package taurus;

import android.text.TextUtils;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 * 工具方法
 */
public class AlertCardUtils {
    public static final String TYPE_TAB = "tab";
    public static final String TYPE_SINGLE = "single";
    public static final String TYPE_ROTATION = "rotation";

    /**
     * 是否有下级卡片
     * @param model 卡片model对象
     */
    public static boolean hasChildren(AlertCardModel model){
        // False both for a null model and for a model whose children ListUtils reports as empty.
        return (model != null && !ListUtils.isEmpty(model.children));
    }

    /**
     * 是否有前端配置项
     */
    public static boolean hasClientConfig(AlertCardModel model){
        // Each link in model.configModelEntryPB.clientConfig must be non-null before the other
        // checks may read clientConfig.type.
        return (model != null && model.configModelEntryPB != null && model.configModelEntryPB.clientConfig != null);
    }

    /**
     * 是单卡片展示(非tab切换)
     */
    public static boolean isSingleCard(AlertCardModel model){
        return hasClientConfig(model) && TYPE_SINGLE.equalsIgnoreCase(model.configModelEntryPB.clientConfig.type) && hasChildren(model);
    }

    /**
     * 是tab卡片
     */
    public static boolean isTabCard(AlertCardModel model){
        return hasClientConfig(model) && TYPE_TAB.equalsIgnoreCase(model.configModelEntryPB.clientConfig.type) && hasChildren(model);
    }

    /**
     * 是滚动卡片
     */
    public static boolean isRotationCard(AlertCardModel model){
        return hasClientConfig(model) && TYPE_ROTATION.equalsIgnoreCase(model.configModelEntryPB.clientConfig.type);
    }

    /**
     * 判断是否为某个类型的卡片
     */
    public static boolean isCardType(AlertCardModel model, String type){
        // A null type gives false rather than matching a null config type; a type of "TAB" matches
        // a config type of "tab".
        return hasClientConfig(model) && type != null && type.equalsIgnoreCase(model.configModelEntryPB.clientConfig.type);
    }

    /**
     * 判断是否不是一个有效的model
     *
     * @param model 当前卡片的model
     * @return <ul>
     * <li>true - 不合法的数据</li>
     * <li>false - 合法的数据</li>
     * </ul>
     */
    public static boolean isInvalidCard(AlertCardModel model) {
        // Invalid when alert or cardTypeId is null or "", or when the client config chain is
        // missing; a card whose config type is null still counts as valid.
        if (model == null || TextUtils.isEmpty(model.alert) || TextUtils.isEmpty(model.cardTypeId)
            || !hasClientConfig(model)) {
            return true;
        }
        return false;
    }

}
