package taurus

import com.alibaba.android.mozisdk.conf.ConfMember

/**
 * 全员看见状态
 */
class AllWatchState constructor(var member: ConfMember?, var commandTime: Long?)
