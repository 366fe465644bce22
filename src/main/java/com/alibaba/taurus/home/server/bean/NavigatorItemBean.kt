/*
 * One navigation entry as the server sends it (navigation list, save and recovery responses):
 * id, name, icon media id, how it opens (openSchema: type plus url / app id / schema), whether it
 * needs the VPN (1 = yes), and what the user may do with it. NavigatorMapperKt turns it into
 * NavigatorItemData. Every field has a default, so JSON parsing can create it empty.
 */
package com.alibaba.taurus.home.server.bean

class NavigatorItemBean(
    var id: String = "",
    var itemName: String = "",
    var itemIcon: String? = null,
    var openSchema: OpenSchema? = null,
    var enableDelete: Boolean = false,
    var deletableFromMainTab: Boolean = true,
    var needVpn: Int = 0,
    var enableShowNav: Boolean = true,
    var defaultSelected: Boolean = false,
    var enableMoveToDefaultNavigation: Boolean = true,
    var enableMoveToExtendsNavigation: Boolean = true,
    var aiAgent: Boolean = false,
    var aiAgentExtensions: HashMap<String, String> = HashMap()
) {

    /** How the entry opens: its schema type and the target. */
    class OpenSchema(
        var schemaType: String? = null,
        var schema: Schema? = null
    )

    class Schema(
        var url: String? = null,
        var appId: String? = null,
        var schema: String? = null
    )
}
