/*
 * One boot-splash plan as the server sends it (/screen/open/queryIsvScreenPlan): its id, image,
 * display window (startTime..endTime, milliseconds), priority and show quotas (per day and in
 * total, 0 or less for none). The app adds the local image path and the show counters
 * (the day they count for, shows that day, shows before that day) and caches it all as JSON.
 */
package com.alibaba.taurus.home.splash

data class SplashPlanItem(
    var planId: String? = null,
    var imageURL: String? = null,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var priority: Int = 0,
    var maxShowNumPerDay: Int = 0,
    var totalShowNum: Int = 0,
    var absolutePath: String? = null,
    var currentDate: String? = null,
    var currentDayShowNum: Int = 0,
    var allShowedNum: Int = 0
)
