/*
 * The boot-splash configuration: the list of plans the server currently offers, as fetched and
 * cached by SplashCacheManager.
 */
package com.alibaba.taurus.home.splash

data class SplashPlanConfig(
    var plans: MutableList<SplashPlanItem>? = null
)
