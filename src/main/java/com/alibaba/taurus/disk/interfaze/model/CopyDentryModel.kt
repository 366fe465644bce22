package com.alibaba.taurus.disk.interfaze.model

import taurus.Space2

/**
 * 拷贝文件 model
 * @param source 源文件
 * @param target 目标文件
 */
data class CopyDentryModel(val source: Space2, val target: Space2)
