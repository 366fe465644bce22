/*
 * Builds the home navigator's NavigatorData from navigation-bar extension points, and maps between
 * the short tab ids used there and the longer native tab keys. buildNavigatorData reads the
 * default-open id from the tab container's extension map and normalizes it through TAB_ID_MAP. It
 * then passes each bar to buildItemFromExtension or buildItemFromBar and sorts the results into
 * fixed and non-fixed lists. Both builders take the card code from DynamicExtensionService and
 * mark an item selected when its id equals the normalized default. mapTabIds runs the map
 * backwards.
 */
package taurus

import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.action.EpAction
import com.alibaba.android.dingtalk.openapi.navigationbar.extensionpoint.EpNavigationBar
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.home.viewmodel.NavigatorData
import com.alibaba.taurus.home.viewmodel.NavigatorItemData

object NavigatorTabFactory {

    private const val DEFAULT_OPEN_EXTENSION_KEY = "defaultOpenExtensionId"

    const val TAB_CONTAINER_KEY = "tab_container\$navigation_tab"

    /**
     * Keys are native tab keys and values are the ids that items carry. toMap keeps insertion
     * order. Two keys share "meeting", so mapTabIds resolves that value on its own.
     */
    private val TAB_ID_MAP = listOf(
        "taurus_navigation_tab_im" to "conversationList",
        "taurus_navigation_tab_schedule" to "schedule",
        "taurus_navigation_tab_work" to "work",
        "taurus_navigation_tab_contact" to "contact",
        "taurus_navigation_tab_mine" to "mine",
        "taurus_navigation_tab_ei_av_meeting" to "meeting",
        "taurus_navigation_tab_dt_tele" to "meeting",
        "taurus_navigation_tab_ding" to "ding"
    ).toMap()

    fun buildNavigatorData(tabList: List<EpNavigationBar>): NavigatorData {
        // If the service or the map is missing, the default id becomes an empty string.
        val extList = ServiceLocator.get(DynamicExtensionService::class.java)
            ?.getExtensionPointMap(TAB_CONTAINER_KEY)
        var defaultOpenExtensionId = extList?.get(DEFAULT_OPEN_EXTENSION_KEY) ?: ""

        // A configured native key such as "taurus_navigation_tab_im" becomes "conversationList" so
        // it can match item ids. An unknown value is kept as it is.
        TAB_ID_MAP[defaultOpenExtensionId]?.let { defaultOpenExtensionId = it }

        var fixedList = ArrayList<NavigatorItemData>()
        var notFixedList = ArrayList<NavigatorItemData>()

        // Input order is kept within each list. Bars of any other type, and prototype extensions
        // of other types, produce no item and are skipped at the continue.
        for (bar in tabList) {
            var item1: NavigatorItemData? = null
            var fixed = false

            if (bar is NavigationBarBase) {
                val (item, isFixed) = buildItemFromExtension(
                    bar, defaultOpenExtensionId
                )
                item1 = item
                fixed = isFixed
            } else if (bar is Prototype)
                if (bar.getExtensionType() in listOf("H5", "Mobile_H5", "LightApp")) {
                    val (item, isFixed) = buildItemFromBar(
                        bar, defaultOpenExtensionId
                    )
                    item1 = item
                    fixed = isFixed
                }
            if (item1 == null) continue

            if (fixed) {
                fixedList.add(item1)
            } else {
                notFixedList.add(item1)
            }
        }
        val navigatorData = NavigatorData(fixedList, notFixedList)

        return navigatorData
    }

    private fun buildItemFromExtension(
        bar: NavigationBarBase, defaultOpenExtensionId: String
    ): Pair<NavigatorItemData, Boolean> {
        // Native keys are shortened through TAB_ID_MAP, and any other unique id is used unchanged.
        val tabId = TAB_ID_MAP[bar._getUniqueId()] ?: bar._getUniqueId()

        val cartId = ServiceLocator.get(DynamicExtensionService::class.java)
            ?.getExtensionCode(bar as EpAction) ?: ""
        val name = bar.name

        val payload = CardPayload(bar as Prototype)
        val fixed = bar.isFixed
        val iconUrl = payload.getIconUrl()
        val visible = bar.isVisible

        // Items built on this path always have an empty URL, app id and schema. They are enabled
        // only when the bar reports itself visible.
        val combinedItem = NavigatorItemData(
            id = tabId,
            code = cartId,
            name = name,
            type = "tabItem",
            iconUrl = iconUrl,
            isEnable = visible,
            isTab = true,
            url = "",
            appId = "",
            schema = "",
            needVPN = false,
            enableShowNavigator = true,
            defaultSelected = defaultOpenExtensionId == tabId,
            getVisibility = true,
            isReuseWebView = true
        )
        return Pair(combinedItem, fixed)
    }

    private fun buildItemFromBar(
        bar: EpNavigationBar, defaultOpenExtensionId: String
    ): Pair<NavigatorItemData, Boolean> {
        val model = bar as Prototype
        val payload = CardPayload(model)
        val fixed = bar.isFixed
        val id = model.getExtensionId()
        val cardId = ServiceLocator.get(DynamicExtensionService::class.java)
            ?.getExtensionCode(bar as EpAction) ?: ""
        val title = bar.name
        val icon = payload.getIconUrl()

        // Only LightApp extensions read a schema. For H5 tabs the path stays empty and uri stays
        // null, so the flags below are false, appId is empty and type falls back to "h5".
        var path = ""
        if (model.getExtensionType() == "LightApp") {
            path = payload.getRawPayload("schema")
        }
        var uri: Uri? = null
        // A schema that fails to parse leaves uri null, giving the same defaults as a missing
        // schema.
        try {
            if (!TextUtils.isEmpty(path)) {
                uri = Uri.parse(path)
            }
        } catch (e: Exception) {
            // 解析失败时 uri 保持为 null
        }
        val isNeedVpn = parseBooleanFlag(uri?.getQueryParameter("needVpn"))
        val enableShowNav = parseBooleanFlag(uri?.getQueryParameter("enableShowNav"))

        // True only when open_type is exactly "embedded". Together with enableShowNav, it decides
        // showMiniPoints.
        val height = uri?.getQueryParameter("open_type") == "embedded"

        var openUrl = ""
        val appId = uri?.getQueryParameter("appId") ?: ""
        // A missing type, or "1", gives "h5". Any other value, for example "2", gives "miniApp".
        val type =
            if ((uri?.getQueryParameter("type")
                    ?: "1") == "1"
            ) "h5"
            else "miniApp"

        // H5 tabs build their link from payload fields, while LightApp tabs take the url query
        // parameter of the schema.
        if (model.getExtensionType() == "H5" || model.getExtensionType() == "Mobile_H5") {
            val param = mapOf(
                "url" to payload.getRawPayload("url"),
                "uri" to payload.getRawPayload("uri"),
                "host" to payload.getRawPayload("host"),
            )
            openUrl = buildOpenUrl(param)
        } else if (model.getExtensionType() == "LightApp") {
            openUrl = uri?.getQueryParameter("url") ?: ""
        }
        val combinedItem = NavigatorItemData(
            id = id,
            code = cardId,
            name = title,
            type = type,
            iconUrl = icon,
            isEnable = true,
            isTab = true,
            url = openUrl,
            appId = appId,
            schema = path,
            needVPN = isNeedVpn,
            enableShowNavigator = height || enableShowNav,
            defaultSelected = defaultOpenExtensionId == id,
            getVisibility = true,
            isReuseWebView = true
        )
        return Pair(combinedItem, fixed)
    }

    /**
     * A non-empty url wins. Otherwise host and uri are joined with one slash, after trimming a
     * single trailing slash from host and a single leading slash from uri: host "h/" and uri "/p"
     * give "h/p". An empty host yields "" whatever the uri is.
     */
    private fun buildOpenUrl(param: Map<String, String>): String {
        var url = param["url"] ?: ""
        if (TextUtils.isEmpty(url)) {
            var host = param["host"] ?: ""
            var uri = param["uri"] ?: ""
            if (TextUtils.isEmpty(host)) {
                return ""
            }
            if (host.endsWith("/")) {
                host = host.substring(0, host.length - 1)
            }
            if (uri.startsWith("/")) {
                uri = uri.substring(1, uri.length)
            }
            url = "$host/$uri"
        }
        return url
    }

    /**
     * Case-insensitive, so "TRUE" counts as true. Null or any other text is false.
     */
    private fun parseBooleanFlag(raw: String?): Boolean {
        return raw?.lowercase() == "true"
    }

    /**
     * Turns short ids back into native keys. "meeting" becomes the ei_av_meeting key when
     * supportEiAvMeeting() is true and the dt_tele key otherwise. Other known ids take the first
     * key with that value, so "work" gives "taurus_navigation_tab_work". Unknown ids pass through
     * unchanged.
     */
    fun mapTabIds(tabIdList: List<String>): List<String> {
        return tabIdList.map { tabId ->
            when {
                tabId == "meeting" -> {
                    if (MeetingModuleInterface.instance.supportEiAvMeeting()) {
                        "taurus_navigation_tab_ei_av_meeting"
                    } else {
                        "taurus_navigation_tab_dt_tele"
                    }
                }
                tabId in TAB_ID_MAP.values -> {
                    TAB_ID_MAP.entries.first { it.value == tabId }.key
                }
                else -> {
                    tabId
                }
            }
        }
    }
}
