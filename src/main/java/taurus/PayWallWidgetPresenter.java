/*
 * Decides whether to show a pay-wall tag for a corp and what its popover holds. showPayWall hides
 * the view, checks its arguments, the language and a settings switch, stores the invoker info,
 * then calls ProOpenService.getProInfo; the reply is converted to a ProInfoObject. If the status
 * is one of four known values and isDisplay is set, setProInfo fills missing popover fields, picks
 * the tag config and expands ${key} placeholders, and then the view shows the tag. refresh reuses
 * the stored status and popConfig, so it expects a completed load; before one, both are still
 * null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.idl.promotion.ProInfoVO;
import com.alibaba.android.dingtalkbase.rpc.promotion.ProOpenService;
import com.alibaba.android.dingtalkbase.widgets.promotion.PayWallWidget;
import com.alibaba.android.dingtalkbase.widgets.promotion.ProInfoObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayWallWidgetPresenter implements PayWallContract.Presenter {

    private static final String TAG = "PayWallWidgetPresenter";

    private final PayWallContract.View2 view;
    /**
     * Popover defaults from the caller. setProInfo applies them before the per-status local
     * config, and fillFromConfig only fills null fields, so these values win over the local ones.
     */
    private final PayWallStatus.PopModel customConfig;

    // invoker info
    private String corpId;
    private String channel;
    private String locationTag;

    /**
     * Set only when the load path reaches showTag; the tracking params and refresh read it.
     */
    private String proStatus;

    /**
     * Both are rebuilt on every setProInfo call; buttonConfig is null when no tag model exists for
     * the status.
     */
    private PayWallStatus.TagModel buttonConfig;
    private PayWallStatus.PopModel popConfig;

    public PayWallWidgetPresenter(PayWallContract.View2 view, PayWallStatus.PopModel config) {
        this.view = view;
        this.customConfig = config;
    }

    /**
     * Any other value, including null or a different letter case, counts as invalid, so the widget
     * stays hidden.
     */
    private boolean isValidStatus(String proStatus) {
        return TextUtils.equals("None", proStatus)
                || TextUtils.equals("Purchased", proStatus)
                || TextUtils.equals("Expiring", proStatus)
                || TextUtils.equals("Expired", proStatus);
    }

    @Override
    public void showPayWall(final String corpId, String locationTag, String channel, final PayWallWidget.Listener callback) {
        // Hiding first means every early return and every negative reply leaves nothing on screen.
        view.hide();
        // Any empty argument reports "params error" and returns before the fields are touched.
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(locationTag) || TextUtils.isEmpty(channel)) {
            Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]loadPromotionInfo failed:params error");
            if (callback != null) callback.onError("params error");
            return;
        }

        if (!ActivityUtils.isChineseLanguage()) {
            Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]loadPromotionInfo failed:unsupported language");
            if (callback != null) callback.onError("unsupported language");
            return;
        }

        SettingModel pushSettings = SettingsHolder.getInstance().getSettings();
        if (!pushSettings.isPayWallWidgetEnabled()) {
            Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]loadPromotionInfo failed:disable PayWallWidget");
            if (callback != null) callback.onError("disable PayWallWidget");
            return;
        }

        // Stored only after all checks pass, so a rejected call keeps the previous invoker info
        // for tracking.
        this.corpId = corpId;
        this.locationTag = locationTag;
        this.channel = channel;

        DataCallback<ProInfoObject> businessDataCallback = new DataCallback<ProInfoObject>() {
            @Override
            public void onDataReceived(ProInfoObject data) {
                onProInfoLoaded(data);
            }

            @Override
            public void onProgress(Object data, int progressCode) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]loadPromotionInfo exception:" + errorCode);
                view.hide();
                if (null != callback) {
                    callback.onError("getProInfo failed");
                }
            }

            // A null reply, an unknown status or isDisplay false all end in onResult(false),
            // meaning "not shown" rather than an error; only the service exception path calls
            // onError.
            void onProInfoLoaded(ProInfoObject proInfoObject) {
                if (proInfoObject == null) {
                    Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]loadPromotionInfo success: proInfoObject == null corpId = " + corpId);
                } else {
                    Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]loadPromotionInfo success:" + proInfoObject.toString() + " corpId = " + corpId);
                }
                if (proInfoObject == null || !isValidStatus(proInfoObject.proStatus) || !proInfoObject.isDisplay) {
                    view.hide();
                    if (null != callback) {
                        callback.onResult(false);
                    }
                } else {
                    // Recorded before showTag so the track params built on the next line carry the
                    // status.
                    PayWallWidgetPresenter.this.proStatus = proInfoObject.proStatus;
                    setProInfo(proInfoObject);
                    boolean loaded = view.showTag(buttonConfig, buildTrackParams(null));
                    if (null != callback) {
                        // The caller gets whatever view.showTag returns, so a missing tag config
                        // can still yield false here.
                        callback.onResult(loaded);
                    }
                }
            }
        };

        // Wraps the business callback: the service delivers ProInfoVO, convertDo turns it into
        // ProInfoObject, and the result reaches onDataReceived above.
        ConvertingCallback<ProInfoVO, ProInfoObject> dtCallback = new ConvertingCallback<ProInfoVO, ProInfoObject>(businessDataCallback) {
            @Override
            public ProInfoObject convertDo(final ProInfoVO idlScheduleVO) {
                return toProInfoObject(idlScheduleVO);
            }

            @Override
            public void addBeforeFiler(RequestFilter filter) {
                // The filter passed in is ignored; DtHeaderFilter is registered in its place for
                // this request.
                super.addBeforeFiler(DtHeaderFilter.getInstance());
            }

            ProInfoObject toProInfoObject(ProInfoVO proInfoVO) {
                return ProInfoObject.fromIdlModel(proInfoVO);
            }
        };

        ProOpenService service = ServiceFactory.get(ProOpenService.class);
        service.getProInfo(corpId, locationTag, dtCallback);
    }

    /**
     * Adds a "dt" header with value "j" only when the request has none, so a value set elsewhere
     * is kept.
     */
    static class DtHeaderFilter implements RequestFilter {
        private static DtHeaderFilter INSTANCE;

        public static DtHeaderFilter getInstance() {
            if (INSTANCE == null) INSTANCE = new DtHeaderFilter();
            return INSTANCE;
        }

        private DtHeaderFilter() {
        }

        @Override
        public void filter(RpcRequestWrapper requestWrapper) {
            if (requestWrapper != null) {
                Request.Builder builder = requestWrapper.getRequestBuilder();
                List<String> dts = builder.headers("dt");
                if (dts == null || dts.isEmpty()) {
                    builder.header("dt", "j");
                }
            }
        }
    }

    @Override
    public void setProInfo(ProInfoObject proInfoObject) {
        if (proInfoObject != null && !TextUtils.isEmpty(proInfoObject.proStatus)) {
            fillFromConfig(proInfoObject, this.customConfig, "custom");
            PayWallConfig configManager = PayWallConfig.getInstance();
            // May be null for a status with no local entry; fillFromConfig then logs and does
            // nothing.
            PayWallStatus.PopModel config = configManager.getPopModels().get(proInfoObject.proStatus);
            fillFromConfig(proInfoObject, config,"local");

            buttonConfig = findButtonConfig(proInfoObject);
            formatButtonText(proInfoObject, buttonConfig);

            popConfig = buildPopConfig(proInfoObject);
            formatPopData(proInfoObject, popConfig);

        } else {
            view.hide();
        }
    }

    private void formatButtonText(ProInfoObject proInfoObject, PayWallStatus.TagModel buttonConfig) {
        if (null == buttonConfig) return;

        // For "Expiring" the state text is used as a format string. Example: state "%d days left"
        // with remainDays 3 gives "3 days left".
        if (TextUtils.equals("Expiring", proInfoObject.proStatus)) {
            buttonConfig.state = String.format(buttonConfig.state, proInfoObject.remainDays);
        }
    }

    /**
     * Only actionLink, allRightsLink and popoverContent are expanded; popoverTitle and actionName
     * keep any placeholders as written.
     */
    private void formatPopData(ProInfoObject proInfoObject, PayWallStatus.PopModel config) {
        if (null == config) return;

        Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]formatPopData begin: " + config.toString());

        Map<String, String> params = buildTemplateParams(proInfoObject);

        String actionLink = config.actionLink;
        String allRightsLink = config.allRightsLink;
        config.actionLink = formatTemplate(actionLink, params);
        config.allRightsLink = formatTemplate(allRightsLink, params);
        config.popoverContent = formatTemplate(config.popoverContent, params);

        Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]formatPopData end: " + config.toString());
    }

    /**
     * Keys match the placeholder names: corpId, channel, endDate, remainDays. The channel is
     * URL-encoded because it goes into links; for example "a b" becomes "a+b". If encoding throws,
     * the raw channel is kept. A null endDate becomes an empty string; otherwise it is formatted
     * as yyyy-MM-dd.
     */
    private Map<String, String> buildTemplateParams(ProInfoObject proInfoObject) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("corpId", corpId);
        String channel = this.channel;
        try {
            channel = URLEncoder.encode(channel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("channel", channel);

        Date date = proInfoObject.endDate;
        String endDate = date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
        params.put("endDate", endDate);
        params.put("remainDays", String.valueOf(proInfoObject.remainDays));
        return params;
    }

    /**
     * Non-greedy, so "${a}-${b}" yields the two keys a and b rather than one key spanning both.
     */
    private static final String PLACEHOLDER_PATTERN = "\\$\\{(.*?)\\}";

    // Replaces the ${key} placeholders found in the original template with the values from params
    private String formatTemplate(String template, Map<String, String> params) {
        if (TextUtils.isEmpty(template) || params == null) return template;
        String last = template;
        Pattern pattern = Pattern.compile(PLACEHOLDER_PATTERN);
        Matcher matcher = pattern.matcher(template);
        // The matcher walks the unchanged input, while replace swaps every occurrence of the
        // placeholder in the working copy. Keys with no param stay as they are. Example:
        // "p?c=${corpId}&x=${other}" with corpId "42" gives "p?c=42&x=${other}". An empty "${}" is
        // skipped.
        while (matcher.find()) {
            String key = matcher.group(1);
            if (TextUtils.isEmpty(key)) continue;
            String variate = "${"+ key +"}";
            String value = params.get(key);
            if (value != null && !TextUtils.isEmpty(template)) {
                template = template.replace(variate,value);
                Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]format param: "+variate+" --> " + value);
                last = template;
            }
        }
        Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]format: " + template + " --> " + last);
        return last;
    }

    private PayWallStatus.TagModel findButtonConfig(ProInfoObject info) {
        // No tag config when isDisplay is false; otherwise the tag model for the status, which may
        // be null.
        if (!info.isDisplay) return null;
        PayWallConfig configManager = PayWallConfig.getInstance();
        String proStatus = info.proStatus;
        return configManager.getTagModels().get(proStatus);
    }

    private PayWallStatus.PopModel buildPopConfig(ProInfoObject info) {
        // A fresh PopModel built from the already-filled info, so the template expansion in
        // formatPopData changes this copy and not customConfig or the local config object.
        PayWallStatus.PopModel config = new PayWallStatus.PopModel();
        config.popoverTitle = info.popoverTitle;
        config.popoverContent = info.popoverContent;
        config.actionName = info.actionName;
        config.actionLink = info.actionLink;
        config.allRightsLink = info.allRightsLink;
        return config;
    }

    /**
     * Each of the five popover fields is copied only when info's value is null and config's is
     * not, so an empty string from the server counts as set. The filled fields are logged under
     * the given tag.
     */
    void fillFromConfig(ProInfoObject info, PayWallStatus.PopModel config, String tag) {
        if (null == config) {
            Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]filterProInfoByConfig of " + tag + ": config = null");
            return;
        }

        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();

        if (null == info.popoverTitle && null != config.popoverTitle) {
            ddStringBuilder.append("popoverTitle  --> " + config.popoverTitle + "; ");
            info.popoverTitle = config.popoverTitle;
        }

        if (null == info.popoverContent && null != config.popoverContent) {
            ddStringBuilder.append("popoverContent  --> " + config.popoverContent + "; ");
            info.popoverContent = config.popoverContent;
        }

        if (null == info.allRightsLink && null != config.allRightsLink) {
            ddStringBuilder.append("allRightsLink  --> " + config.allRightsLink + "; ");
            info.allRightsLink = config.allRightsLink;
        }

        if (null == info.actionName && null != config.actionName) {
            ddStringBuilder.append("actionName  --> " + config.actionName + "; ");
            info.actionName = config.actionName;
        }

        if (null == info.actionLink && null != config.actionLink) {
            ddStringBuilder.append("actionLink  --> " + config.actionLink + ";");
            info.actionLink = config.actionLink;

        }
        Logger3.log("PayWallWidget", TAG, "[PayWallWidgetPresenter]filterProInfoByConfig of " + tag + ": " + ddStringBuilder.toString());
    }

    @Override
    public void refresh() {
        // The event name embeds the status; for example "Expired" gives
        // "Button_dd_pro_Expired_click_tag".
        Tracker2.getInstance().ctrlClicked(String.format("Button_dd_pro_%s_click_tag", proStatus), buildTrackParams(null));
        view.showPopover(this.popConfig, proStatus,  buildTrackParams(null));
    }

    /**
     * Always has the same five keys. Every caller shown passes a null link, and HashMap accepts
     * null values, so the key is present with null.
     */
    private final Map<String, String> buildTrackParams(String link) {
        final Map<String, String> params = new HashMap<String, String>(5);
        params.put("corpId", corpId);
        params.put("channel", channel);
        params.put("locationTag", locationTag);
        params.put("proStatus", proStatus);
        params.put("link", link);
        return params;
    }

    /**
     * The presenter holds no listeners or running work of its own, so the lifecycle hooks have
     * nothing to do.
     */
    public void onResume() {
        // no-op
    }

    public void onPause() {
        // no-op
    }

    @Override
    public void onDestroy() {
        // no-op
    }
}
