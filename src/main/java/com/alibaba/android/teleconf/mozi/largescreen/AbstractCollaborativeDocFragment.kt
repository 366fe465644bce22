package com.alibaba.android.teleconf.mozi.largescreen

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment

import taurus.DocPaddingHandler

/**
 * 文档区域
 */
abstract class AbstractCollaborativeDocFragment: DingtalkBaseFragment(), DocPaddingHandler {
}
