/*
 * Answer of the app badge call (NavigatorRepository2.fetchAppBadges): the unread count of each
 * requested app, keyed by app id.
 */
package com.alibaba.taurus.navigator.bean

class NavigatorBadgeData(
    var badges: HashMap<String, Int> = HashMap()
)
