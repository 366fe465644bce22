/*
 * Answer of the navigation save and fetch calls (NavigatorApi, NavigatorRepository2.saveNavigators);
 * also the second JSON shape of the cached navigation.
 */
package com.alibaba.taurus.home.server.bean

class TotalNavigator(
    var navigationItem: NavigatorBean = NavigatorBean()
)
