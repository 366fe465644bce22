/*
 * Builds, once per process, the fixed tag texts, popover texts and action links for the four
 * subscription states, and hands out copies of them. The private constructor runs in a fixed
 * order: it fills the link table, then the tag models, then the popover models, then wires links
 * into the popover models, and finally logs the result. The wiring step needs both the link table
 * and the popover models to exist already. All three tables are static maps shared by every
 * caller. The getters return new maps whose values are still the same model objects.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import taurus.PayWallStatus.PopModel;
import taurus.PayWallStatus.TagModel;

public class PayWallConfig {

    private static PayWallConfig instance;

    /**
     * The second null check, made while holding the class lock, stops a thread that waited on the
     * lock from building a second instance after another thread has already set one.
     */
    public static PayWallConfig getInstance() {
        if (instance == null) {
            synchronized (PayWallConfig.class) {
                if (instance == null) {
                    instance = new PayWallConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by the PayWallStatus state strings. Entries are created by the constructor steps, and
     * the popover models are then changed in place by linkPopModels.
     */
    private static final Map<String, PopModel> popModels = new HashMap<>();
    private static final Map<String, TagModel> tagModels = new HashMap<>();
    /**
     * Maps an action name to its link template. The ${channel} and ${corpId} placeholders are
     * stored unsubstituted, and nothing in this class replaces them.
     */
    private static final Map<String, String> links = new HashMap<>();

    /**
     * Placeholder names used in the templates, for example ${endDate} in the Purchased popover
     * content and ${remainDays} in the Expiring one.
     */
    public static final String CHANNEL_KEY = "channel";
    public static final String CORP_ID_KEY = "corpId";
    public static final String REMAIN_DAYS_KEY = "remainDays";
    public static final String END_DATE_KEY = "endDate";

    /**
     * Keys into the links map, which linkPopModels looks up to pick each state's action link.
     */
    private static final String DETAIL_ACTION = "detail";
    private static final String PURCHASE_ACTION = "purchase";
    private static final String RIGHTS_ACTION = "rights";
    private static final String ALL_RIGHTS_ACTION = "allRights";

    private static final String DETAIL_LINK =
            "acme://acmeclient/page/link?pc_slide=true&redirect_type=jump&url=https%3A%2F%2Fpages.acme.example%2Fwow%2Fz%2Ftianyuan%2Fdefault%2Fpro-index%3Fchannel%3D${channel}%26corpId%3D${corpId}%26ddtab%3Dtrue%26wh_ttid%3Dphone";
    private static final String PURCHASE_LINK =
            "acme://acmeclient/page/link?pc_slide=true&redirect_type=jump&url=https%3A%2F%2Fh5.acme.example%2F40plan%2Fh5-official-order%2Forder-form.html%3FarticleCode%3DGOODS_acmememberf22%26channel%3D${channel}%26corpId%3D${corpId}%26ddtab%3Dtrue%23%2F";
    private static final String RIGHTS_LINK =
            "https://n.acme.example/acme/web-pro/pc_autoRightPage/index.html?corpId=${corpId}&channel=${channel}";
    /**
     * This template is the same string as DETAIL_LINK, so the None state's action link and
     * all-rights link open the same target.
     */
    private static final String ALL_RIGHTS_LINK =
            "acme://acmeclient/page/link?pc_slide=true&redirect_type=jump&url=https%3A%2F%2Fpages.acme.example%2Fwow%2Fz%2Ftianyuan%2Fdefault%2Fpro-index%3Fchannel%3D${channel}%26corpId%3D${corpId}%26ddtab%3Dtrue%26wh_ttid%3Dphone";

    private static final String CONFIG_JSON = "{\"None\":{\"popoverTitle\":\"欢迎使用Acme\",\"popoverContent\":\"升级后立享27项权益\",\"actionLink\":\"CURRENT_LINK_CONFIG.detail\",\"actionName\":\"立即升级\",\"allRightsLink\":\"CURRENT_LINK_CONFIG.allRights\"},\"Purchased\":{\"popoverTitle\":\"正在使用Acme专业版\",\"popoverContent\":\"有效期至${endDate}\",\"actionLink\":\"CURRENT_LINK_CONFIG.rights\",\"actionName\":\"查看权益\",\"adminActionLink\":\"CURRENT_LINK_CONFIG.adminRights\",\"allRightsLink\":\"\"},\"Expiring\":{\"popoverTitle\":\"专业版Acme即将到期\",\"popoverContent\":\"专业版还有${remainDays}天到期，请及时续费以免影响使用\",\"actionLink\":\"CURRENT_LINK_CONFIG.purchase\",\"actionName\":\"立即续费\",\"allRightsLink\":\"\"},\"Expired\":{\"popoverTitle\":\"专业版Acme已过期\",\"popoverContent\":\"企业的专业版已过期，请及时续费以免影响使用\",\"actionLink\":\"CURRENT_LINK_CONFIG.purchase\",\"actionName\":\"立即续费\",\"allRightsLink\":\"\"}}";

    /**
     * Order matters. linkPopModels dereferences the None, Purchased, Expiring and Expired popover
     * entries, so running it before initPopModels would throw NullPointerException. Running it
     * before initLinks would leave every action link null.
     */
    private PayWallConfig() {
        initLinks();
        initTagModels();
        initPopModels();
        linkPopModels();
        printLocalConfig();
    }

    /**
     * Clears the map before filling it, so a repeated call replaces entries instead of merging
     * them. Action links stay null here until linkPopModels sets them.
     */
    private void initPopModels() {
        popModels.clear();
        popModels.put(PayWallStatus.STATE_NONE, new PopModel("欢迎使用Acme",
                "升级后立享聊天记录云端搜索、聊天记录存储时效延长、1TB云盘存储空间等权益。",
                "立即升级"));
        popModels.put(PayWallStatus.STATE_PURCHASED, new PopModel("正在使用Acme专业版", "有效期至${endDate}", "查看权益"));
        popModels.put(PayWallStatus.STATE_EXPIRING, new PopModel("专业版Acme即将到期",
                "专业版还有${remainDays}天到期，请及时续费以免影响使用。", "立即续费"));
        popModels.put(PayWallStatus.STATE_EXPIRED, new PopModel("专业版Acme已过期",
                "企业的专业版使用数据仅保留30天，请及时续费以免影响使用。", "立即续费"));
    }

    /**
     * Every state shows the same profession text and differs only in its state label and
     * background. Purchased has a null label and background 0, which makes the controller hide the
     * state badge. Strings are resolved once, when the singleton is built.
     */
    private void initTagModels() {
        tagModels.clear();
        tagModels.put(PayWallStatus.STATE_NONE, new TagModel(PayWallStatus.STATE_NONE,
                StringResolver.getString(AppResources.StringIds.dt_pay_wall_profession),
                StringResolver.getString(AppResources.StringIds.dt_pay_wall_state_none),
                AppResources.DrawableIds._ui_private_bg_pay_wall_sub_tag_none));
        tagModels.put(PayWallStatus.STATE_PURCHASED, new TagModel(PayWallStatus.STATE_PURCHASED,
                StringResolver.getString(AppResources.StringIds.dt_pay_wall_profession), null, 0));
        tagModels.put(PayWallStatus.STATE_EXPIRING, new TagModel(PayWallStatus.STATE_EXPIRING,
                StringResolver.getString(AppResources.StringIds.dt_pay_wall_profession),
                StringResolver.getString(AppResources.StringIds.dt_pay_wall_state_expiring),
                AppResources.DrawableIds._ui_private_bg_pay_wall_sub_tag_expiring));
        tagModels.put(PayWallStatus.STATE_EXPIRED, new TagModel(PayWallStatus.STATE_EXPIRED,
                StringResolver.getString(AppResources.StringIds.dt_pay_wall_profession),
                StringResolver.getString(AppResources.StringIds.dt_pay_wall_state_expired),
                AppResources.DrawableIds._ui_private_bg_pay_wall_sub_tag_expired));
    }

    private void initLinks() {
        links.clear();
        links.put(DETAIL_ACTION, DETAIL_LINK);
        links.put(PURCHASE_ACTION, PURCHASE_LINK);
        links.put(RIGHTS_ACTION, RIGHTS_LINK);
        links.put(ALL_RIGHTS_ACTION, ALL_RIGHTS_LINK);
    }

    /**
     * None gets the detail link plus an all-rights link, Purchased gets the rights link, and
     * Expiring and Expired both get the purchase link. An empty all-rights link makes the
     * controller show plain content with no clickable suffix.
     */
    private void linkPopModels() {
        PopModel n = popModels.get(PayWallStatus.STATE_NONE);
        n.actionLink = links.get(DETAIL_ACTION);
        n.allRightsLink = links.get(ALL_RIGHTS_ACTION);
        PopModel p = popModels.get(PayWallStatus.STATE_PURCHASED);
        p.actionLink = links.get(RIGHTS_ACTION);
        p.allRightsLink = "";
        PopModel e = popModels.get(PayWallStatus.STATE_EXPIRING);
        e.actionLink = links.get(PURCHASE_ACTION);
        e.allRightsLink = "";
        PopModel ed = popModels.get(PayWallStatus.STATE_EXPIRED);
        ed.actionLink = links.get(PURCHASE_ACTION);
        ed.allRightsLink = "";
    }

    /**
     * Shallow copy: callers may add or remove entries freely, but changing a TagModel's fields
     * changes the shared model that every later caller receives.
     */
    public Map<String, TagModel> getTagModels() {
        return new HashMap<>(tagModels);
    }

    public Map<String, PopModel> getPopModels() {
        return new HashMap<>(popModels);
    }

    /**
     * Logs one line per popover model using its toString. The order follows HashMap iteration, not
     * the state order.
     */
    public void printLocalConfig() {
        if (popModels != null && popModels.size() > 0) {
            Set<String> keys = popModels.keySet();
            for (String key: keys) {
                Logger3.log("PayWallWidget", "PayWallWidgetConfigs"
                        , "[PayWallWidgetConfigs]printLocalConfig:" + popModels.get(key).toString());
            }
        }
    }
}
