/*
 * Shows a blue, dimmed guide popup with an arrow, anchored to a view, and holds small helpers for
 * the navigator feature: agent-name pattern matching, a debug-mode switch and a check that the
 * current agent is supported. showPopup and showPopupAt both pass through to showPopupWithOffsets.
 * That method inflates the layout, sizes the popup to the measured text and makes the close icon
 * dismiss the popup. isDebugMode and isAgentSupported look up services through ServiceLocator2 on
 * every call. When nothing is registered, they fall back to false or to a resource flag.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taurus.R;
import com.alibaba.taurus.config.ConfigService;

import java.util.Map;

/**
 * 引导Popup工具类
 */
public class NavigatorUtils {

    private static final String TAG = "NavigatorUtils";

    /**
     * These keys are shared by senders and receivers of the add-app flow; only their string values
     * tie the two sides together.
     */
    public static final String ADD_APP_BROADCAST = "navigator_add_app_broadcast";

    public static final String ADD_APP_REQUEST_DATA = "navigator_add_app_request_data";

    public static final String RETURN_MODULAR_DATA = "navigator_return_add_modular_date";

    /**
     * 智能体名称
     */
    private static final String AGENT_NAME_KEY = "agentName";

    /**
     * isDebugMode reads this key from ConfigService; the boolean resource it falls back to is a
     * separate setting.
     */
    public static final String DEBUG_MODE_KEY = "navigation_debug_mode";

    // 水平垂直居中
    public static final int POPUP_GRAVITY = Gravity.CENTER;

    /**
     * 显示引导PopupWindow
     *
     * @param anchor     PopupWindow的锚点View
     * @param contentStr 引导文本
     */
    public static void showPopup(Context mContext, View anchor, String contentStr) {
        // showPopupWithOffsets checks anchor again; passing gravity 0 here sends the zero offset
        // to the X axis.
        if (anchor == null) {
            return;
        }
        showPopupWithOffsets(mContext, anchor, contentStr, 0, 0);
    }

    /**
     * The offset is fixed at 0, so only gravity differs from showPopup; showPopupWithOffsets
     * rejects a null anchor.
     */
    public static void showPopupAt(Context context, View anchor, String contentStr, int gravity) {
        showPopupWithOffsets(context, anchor, contentStr, gravity, 0);
    }

    /**
     * 支持偏移量的showPopup方法
     *
     * @param context      上下文
     * @param anchor       锚点View
     * @param contentStr   内容文本
     * @param gravity      显示位置
     * @param offsetFactor 偏移量(dp)
     */
    public static void showPopupWithOffsets(Context context, View anchor, String contentStr, int gravity, int offsetFactor) {
        if (anchor == null) {
            return;
        }
        // The layout is inflated without a parent, so the popup's size comes from the builder
        // arguments below, not from the XML root's layout params.
        View contentView = LayoutInflater.from(context).inflate(R.layout.navigator_pop_layout, null);
        // 设置guide提示文本
        TextView guideContent = contentView.findViewById(R.id.navigator_guide_content);
        // The same text is measured below to size the popup. Width is the text's pixel width plus
        // dp2px(40), and height is dp2px(42). For example, text measuring 150px plus a 40dp
        // padding that converts to 80px gives a popup 230px wide.
        guideContent.setText(contentStr);
        ImageView guideCloseIcon = contentView.findViewById(R.id.navigator_guide_close);
        // 构建Popup
        PopupBuilder popupBuilder = new PopupBuilder(context,
                (int) guideContent.getPaint().measureText(contentStr) + DensityUtil2.dp2px(context, 40.0F),
                DensityUtil2.dp2px(context, 42.0F))
                .setContentView(contentView)
                .setElevation(15)
                .setDimEnabled(true)
                .setBackgroundColor(context.getResources().getColor(R.color.blueColor))
                .setArrowSize(DensityUtil2.dp2px(context, 18.0F), DensityUtil2.dp2px(context, 10.0F))
                .setArrowDirection(3)
                .setGravity(gravity)
                .setCornerRadius(DensityUtil2.dp2px(context, 8.0F));
        // Gravity 0 (Gravity.NO_GRAVITY) shifts the popup sideways by offsetFactor dp; any other
        // gravity, including POPUP_GRAVITY, shifts it vertically. For example, gravity 0 with
        // offsetFactor 12 sets offsetX to dp2px(12), while Gravity.CENTER with 12 sets offsetY
        // instead.
        if (gravity == 0) {
            popupBuilder.setOffsetX(DensityUtil2.dp2px(context, (float) offsetFactor));
        } else {
            popupBuilder.setOffsetY(DensityUtil2.dp2px(context, (float) offsetFactor));
        }
        // The listener captures the same builder that is shown on the next line, so tapping the
        // close icon dismisses exactly this popup.
        guideCloseIcon.setOnClickListener(view -> dismissPopup(popupBuilder, view));
        popupBuilder.show(anchor);

    }

    private static void dismissPopup(PopupBuilder popupBuilder, View view) {
        if (popupBuilder != null) {
            popupBuilder.dismiss();
        }
    }

    /**
     * 判断agentName是否与elements相同，或elements中是否包含"*"+agentName。
     *
     * @param agentName 要匹配的名称
     * @param elements  待匹配的标识
     * @return 匹配则返回 true；否则返回 false。
     */
    public static boolean matchesAgentPattern(String agentName, String elements) {
        // A null or empty value on either side never matches.
        if (TextUtils.isEmpty(agentName) || TextUtils.isEmpty(elements)) {
            return false;
        }
        if (agentName.equals(elements)) {
            return true;
        }
        // This is a substring test, so elements can list several starred names. For example,
        // agentName "chat" matches elements "*mail*chat" because it contains "*chat". A name
        // without the star matches only through the full-equality check above.
        return elements.contains("*" + agentName);
    }


    /**
     * Either source can turn debug mode on. A true config value returns at once; otherwise the
     * result is the boolean resource navigation_debug_mode, which defaults to false.
     */
    public static boolean isDebugMode() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null && configService.getBooleanValue(DEBUG_MODE_KEY, false)) {
            return true;
        }
        return ConfigResolver.getBoolean(R.string.navigation_debug_mode, false);
    }

    /**
     * Asynchronous form of a support check; it delivers the true/false answer through onResult.
     */
    public interface SupportCallback {
        void onResult(boolean isSupported);
    }

    /**
     * 判断上下文中的Agent是否支持
     *
     * @param contextInfoMap 上下文参数
     */
    public static boolean isAgentSupported(Map<String, String> contextInfoMap) {
        // contextInfoMap must not be null; only its agentName entry is read.
        String agentName = contextInfoMap.get(AGENT_NAME_KEY);
        if (ConversationIdUtil.isEmpty(agentName)) {
            return false;
        }
        // With no ExternalNavigator registered, the agent counts as unsupported. Otherwise the
        // agent is supported only when its name appears in getAgentNames().
        ExternalNavigator forwardRouterService = ServiceLocator2.getService(ExternalNavigator.class);
        if (forwardRouterService != null) {
            return forwardRouterService.getAgentNames().contains(agentName);
        }
        return false;
    }
}
