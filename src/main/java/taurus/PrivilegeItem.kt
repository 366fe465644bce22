package taurus

/**
 * 特权功能项目
 */
data class PrivilegeItem(
    // 标题
    val title: String?,
    // 描述
    val description: String?
)
