/*
 * Holds the guide, the action, and the base and advanced feature lists for a privileged meeting,
 * all optional and defaulting to null.
 */
package taurus

import com.alibaba.android.teleconf.mozi.biz.PrivilegeAction
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeGuide

/**
 * 特权会议详情
 */
data class PrivilegeDetails(
    // 特权引导信息
    val privilegeGuide: PrivilegeGuide? = null,
    // 特权Action
    val privilegeAction: PrivilegeAction? = null,
    // 基础功能
    val baseFunctions: List<PrivilegeItem>? = null,
    // 高级功能
    val advancedFunctions: List<PrivilegeItem>? = null,
) {
    /**
     * 检查是否有功能列表
     */
    fun hasFunctions(): Boolean {
        // True only when both lists are non-null and non-empty; a single empty list is enough to
        // return false.
        return !baseFunctions.isNullOrEmpty() && !advancedFunctions.isNullOrEmpty()
    }
}
