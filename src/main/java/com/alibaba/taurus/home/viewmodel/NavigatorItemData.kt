/*
 * One tab of the home navigator as configured: its id, code, name and type, icon, the page it
 * opens (url, app id or schema, whether it needs the VPN), and what the user may do with it
 * (delete it, move it between the main and the extended navigation), whether it shows and is
 * selected first, its AI-agent settings, and the flags NavigatorTabFactory sets for extension tabs
 * (enabled, a tab, visible, reusing its web view).
 */
package com.alibaba.taurus.home.viewmodel

data class NavigatorItemData(
    val id: String = "",
    val code: String = "",
    val name: String = "",
    val type: String = "",
    val iconUrl: String = "",
    val deletable: Boolean = false,
    val deletableFromMainTab: Boolean = true,
    var url: String? = "",
    val appId: String? = null,
    val schema: String? = null,
    val needVPN: Boolean = false,
    val enableShowNavigator: Boolean = true,
    val defaultSelected: Boolean = false,
    val enableMoveToDefaultNavigation: Boolean = true,
    val enableMoveToExtendsNavigation: Boolean = true,
    val aiAgent: Boolean = false,
    val aiAgentExtensions: HashMap<String, String> = HashMap(),
    val isEnable: Boolean = true,
    val isTab: Boolean = true,
    val getVisibility: Boolean = true,
    val isReuseWebView: Boolean = true
)
