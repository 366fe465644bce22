/*
 * Answer of the navigation list and recovery calls (NavigatorRepository2); navigationItem is
 * absent when the server has none.
 */
package com.alibaba.taurus.home.server.bean

class NavigatorListResponse(
    var navigationItem: NavigatorBean? = null
)
