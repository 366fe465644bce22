/*
 * Keeps a bounded list of subtitle items in seqId order, in which a newer segment of a sentence
 * replaces older segments from the same user.
 */
package com.alibaba.android.teleconf.mozi.biz.subtitle

import java.util.LinkedList

import taurus.SubtitleItem

class SubtitleList(private val maxSize: Int = 10, private val optSubtitleRefresh: Boolean = false) : LinkedList<SubtitleItem>() {
    private val comparator = SubtitleOrderComparator()

    override fun add(element: SubtitleItem): Boolean {
        if (optSubtitleRefresh && maxSize == 1) {
            // 只显示最新的刷新
            clear()
            addFirst(element)
            return true
        } else {
            val oldSize = size

            // 1. 排除掉所有的旧的翻译记录
            removeAll { oldItem: SubtitleItem ->
                oldItem.uid == element.uid
                        && oldItem.sentenceId == element.sentenceId
                        && oldItem.seqId < element.seqId
            }

            // 2. 将当前消息插入到正确的位置
            val iterator = listIterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Inserts before the first item with a larger seqId, so items with equal seqIds
                // keep their arrival order. The cursor then stays before that larger item, so the
                // append below is skipped.
                if (comparator.compare(item, element) > 0) {
                    iterator.previous()
                    iterator.add(element)
                    break
                }
            }

            if (iterator.hasNext().not()) {
                iterator.add(element)
            }

            // 3. trim最大值
            trimToSize(maxSize)
            // Returns false when the new item only replaced an older segment or pushed out the
            // head. For example, at maxSize 10 with 10 items, adding a new sentence gives 11 and
            // the trim brings it back to 10.
            return size > oldSize
        }
    }

    private fun trimToSize(maxSize: Int) {
        if (size > maxSize) {
            removeFirst()
        }
    }
}
