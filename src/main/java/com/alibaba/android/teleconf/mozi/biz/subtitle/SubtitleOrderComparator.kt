/*
 * Orders subtitle items by ascending seqId only, so items with an equal seqId compare as equal.
 */
package com.alibaba.android.teleconf.mozi.biz.subtitle

import java.util.Comparator

import taurus.SubtitleItem

/**
 * @description: 当前翻译排序比较器
 */
internal class SubtitleOrderComparator : Comparator<SubtitleItem> {
    override fun compare(o1: SubtitleItem, o2: SubtitleItem): Int {
        return compareValues(o1.seqId, o2.seqId)
    }
}
