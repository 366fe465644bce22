/*
 * Holds a page of special-attention user ids along with its paging fields.
 */
package com.alibaba.taurus.dingtalkadapter.im.special

import java.util.ArrayList

class SpecialFocusUserIDModel {
    var nextIndex = ""
    var pageSize = 0
    var totalSize: Long = 0L
    var specialAttentionUserIdAndDomain = ArrayList<String>()
}
