/*
 * Converts navigator data between server beans, UI data, view-model items and processor models,
 * and checks whether two snapshots differ. Server data enters as a NavigatorBean, becomes
 * NavigatorData through toNavigatorData, and its NavigatorItemData entries are then turned into
 * NavigatorItem, NavigatorCombineItemData or NavigatorProcessorModel. Every function that joins
 * the two groups puts fixed or default items first and expand or extend items after them.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel
import com.alibaba.taurus.home.server.bean.NavigatorBean
import com.alibaba.taurus.home.server.bean.NavigatorItemBean
import com.alibaba.taurus.home.viewmodel.NavigatorData
import com.alibaba.taurus.home.viewmodel.NavigatorItemData

/**
 * The arguments are positional, so their order must follow the NavigatorItem constructor exactly.
 */
fun NavigatorItemData.toNavigatorItem() = NavigatorItem(
    id,
    code,
    name,
    iconUrl,
    deletable,
    deletableFromMainTab,
    enableMoveToDefaultNavigation,
    enableMoveToExtendsNavigation,
    aiAgent,
    aiAgentExtensions
)


fun NavigatorData.toNavigatorItemList(): List<NavigatorCombineItemData> {
    val items = mutableListOf<NavigatorCombineItemData>()
    // Each level keeps its own counter, so positions are per level rather than global. For
    // example, two fixed and three expand items give FIXED 0 and 1, then EXPAND 0, 1 and 2.
    var expandIndex = 0
    var fixedIndex = 0
    fixedData.forEach {
        items.add(
            NavigatorCombineItemData(
                item = it.toNavigatorItem(),
                position = NavigatorItemPosition(NavigatorItemPositionLevel.FIXED, fixedIndex++)
            )
        )
    }
    expandData.forEach {
        items.add(
            NavigatorCombineItemData(
                item = it.toNavigatorItem(),
                position = NavigatorItemPosition(NavigatorItemPositionLevel.EXPAND, expandIndex++)
            )
        )
    }
    return items
}

/**
 * Uses named arguments, so only the listed fields are copied, and the order of the model's
 * constructor parameters does not matter.
 */
fun NavigatorItemData.toItemModel() = NavigatorProcessorModel(
    id = id,
    code = code,
    type = type,
    name = name,
    url = url,
    appId = appId,
    schema = schema,
    needVPN = needVPN,
    enableShowNav = enableShowNavigator,
    defaultSelected = defaultSelected,
    aiAgent = aiAgent,
    aiAgentExtensions = aiAgentExtensions
)

// 从接口返回的数据类型，转换成UI所需要的数据类型
fun NavigatorItemBean.toNavigatorItemData(): NavigatorItemData {
    // The icon becomes a URL only when itemIcon is recognised as a media id. Any other value
    // leaves iconUrl empty rather than passing the raw value through.
    val iconUrl = if (MediaIdUtil.isMediaId(itemIcon)) {
        MediaIdUtil.toUrl(itemIcon)
    } else {
        ""
    }
    // The code field is always set to an empty string here. The type becomes an empty string when
    // openSchema or its schemaType is null. needVpn maps to true only when it equals 1, so 0 or
    // any other value gives false.
    return NavigatorItemData(
        id,
        "",
        itemName,
        openSchema?.schemaType ?: "",
        iconUrl,
        enableDelete,
        deletableFromMainTab,
        openSchema?.schema?.url,
        openSchema?.schema?.appId,
        openSchema?.schema?.schema,
        needVpn == 1,
        enableShowNav,
        defaultSelected,
        enableMoveToDefaultNavigation,
        enableMoveToExtendsNavigation,
        aiAgent,
        aiAgentExtensions
    )
}

/**
 * A missing default or extend list becomes an empty list, so callers of NavigatorData never handle
 * null lists.
 */
fun NavigatorBean.toNavigatorData() = NavigatorData(
    defaultNavigationItems?.map { it.toNavigatorItemData() } ?: listOf(),
    extendNavigationItems?.map { it.toNavigatorItemData() } ?: listOf(),
    forceReplace,
    hintMsg
)

/**
 * Null lists are skipped. The result keeps the server order: default items first, then extend
 * items.
 */
fun NavigatorBean.collectNavigationItems(): List<NavigatorItemBean> {
    val list = mutableListOf<NavigatorItemBean>()
    defaultNavigationItems?.let {
        list.addAll(it)
    }
    extendNavigationItems?.let {
        list.addAll(it)
    }
    return list
}

fun NavigatorData.flattenItemData(): List<NavigatorItemData> {
    val list = mutableListOf<NavigatorItemData>()
    list.addAll(fixedData)
    list.addAll(expandData)
    return list
}

/**
 * Sizes are checked first, so a size mismatch returns true before any element is compared. After
 * that, items are compared index by index with equals, so the same items in a new order also count
 * as changed. forceReplace and hintMsg are not compared.
 */
fun NavigatorData.isDataChanged(another: NavigatorData): Boolean {
    if(this.fixedData.size != another.fixedData.size || this.expandData.size != another.expandData.size){
        return true
    }
    for (i in this.fixedData.indices) {
        if (this.fixedData[i] != another.fixedData[i]) {
            return true
        }
    }
    for (i in this.expandData.indices) {
        if (this.expandData[i] != another.expandData[i]) {
            return true
        }
    }
    return false
}
