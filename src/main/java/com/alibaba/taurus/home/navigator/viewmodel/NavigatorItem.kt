/*
 * One tab as the navigator view shows it: id, code, name and icon, whether it may be deleted
 * (from the navigator, from the main tabs), whether it may move to the default or the expanded
 * navigation, and its AI-agent settings. Serializable, because HomeActivity passes item lists to and
 * from the add-module page as intent extras.
 */
package com.alibaba.taurus.home.navigator.viewmodel

import java.io.Serializable

data class NavigatorItem(
    val id: String,
    val code: String,
    val name: String,
    val iconUrl: String,
    val deletable: Boolean,
    val deletableFromMainTab: Boolean,
    val enableMoveToDefaultNavigation: Boolean,
    val enableMoveToExpandNavigation: Boolean,
    val aiAgent: Boolean,
    val aiAgentExtensions: HashMap<String, String>
) : Serializable
