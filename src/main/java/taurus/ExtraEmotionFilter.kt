/*
 * Extends the emotion list given to the parser. New identifiers are spliced in right after six
 * anchor entries, and then entries whose key is on the block list are taken out. filter changes
 * the caller's list in place and returns the removed entries, or null when the list is null.
 */
package taurus

import com.alibaba.android.dingtalkbase.widgets.EmotionParser

class ExtraEmotionFilter : EmotionParser.EmotionFilter {
    /**
     * 黑名单 ，这些表情不显示
     */
    override fun filter(list: MutableList<EmotionParser.EmotionIdentifier>?): List<EmotionParser.EmotionIdentifier>? {
        if (list != null) {
            // Insertion runs before blocking, so the block list also applies to the added
            // emotions.
            insertExtraEmotions(list)
            val blockedList = ArrayList<EmotionParser.EmotionIdentifier>()
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val identifier = iterator.next()
                if (mBlockEmotionKeys.contains(identifier.key)) {
                    iterator.remove()
                    blockedList.add(identifier)
                }
            }
            return blockedList
        }
        return null
    }

    private fun insertExtraEmotions(list: MutableList<EmotionParser.EmotionIdentifier>) {
        // Every anchor starts at -1. The scan overwrites the value on each match, so a duplicated
        // anchor keeps its last position, and an absent anchor stays -1 and is skipped.
        val keyIndexes = LinkedHashMap<String, Int>(6)
        keyIndexes["[送花花]"] = -1
        keyIndexes["[举手]"] = -1
        keyIndexes["[奶茶]"] = -1
        keyIndexes["[电话]"] = -1
        keyIndexes["[月饼]"] = -1
        keyIndexes["[对勾]"] = -1
        val size = list.size
        for (i in 0 until size) {
            val identifier = list[i]
            if (keyIndexes.containsKey(identifier.key)) {
                keyIndexes[identifier.key] = i
            }
        }
        // The seven new identifiers are numbered in sequence from emotionList.size - 1, and the
        // last one uses the counter without incrementing it. With 100 entries they get indexes 99
        // through 105.
        var emotionIndex = EmotionParser.emotionList.size - 1
        val extraEmotions = LinkedHashMap<String, List<EmotionParser.EmotionIdentifier>>(6)
        extraEmotions["[送花花]"] = listOf(EmotionParser.EmotionIdentifier("[加油干]", "[MakeEffort]", ResourceIds7.DrawableIds.emotion_178, emotionIndex++))
        extraEmotions["[举手]"] = listOf(EmotionParser.EmotionIdentifier("[开车]", "[Driving]", ResourceIds7.DrawableIds.emotion_177, emotionIndex++))
        extraEmotions["[奶茶]"] = listOf(EmotionParser.EmotionIdentifier("[茶]", "[Tea]", ResourceIds7.DrawableIds.emotion_202, emotionIndex++))
        extraEmotions["[对勾]"] = listOf(EmotionParser.EmotionIdentifier("[气泡]", "[Bubble]", ResourceIds7.DrawableIds.emotion_174, emotionIndex++))
        extraEmotions["[电话]"] = listOf(
            EmotionParser.EmotionIdentifier("[时间]", "[Time]", ResourceIds7.DrawableIds.emotion_203, emotionIndex++),
            EmotionParser.EmotionIdentifier("[公文包]", "[Briefcase]", ResourceIds7.DrawableIds.emotion_201, emotionIndex++)
        )
        extraEmotions["[月饼]"] = listOf(EmotionParser.EmotionIdentifier("[鸡腿]", "[ChickenLeg]", ResourceIds7.DrawableIds.emotion_173, emotionIndex))
        // 每次插入后，后面的插入位置需要加上已插入的数量
        var offset = 1
        // Batches go in keyIndexes' iteration order. For example, with anchors at 3 and 7, the
        // first batch goes in at 4, and then offset 2 places the next at 9, right after the
        // shifted anchor. This holds while the anchors appear in the list in this same order.
        for ((key, index) in keyIndexes) {
            if (index >= 0) {
                val value = extraEmotions.getValue(key)
                list.addAll(index + offset, value)
                offset += value.size
            }
        }
    }

    companion object {
        /**
         * Shared by every filter instance through the companion object.
         */
        private val mBlockEmotionKeys: MutableList<String> = ArrayList()

        init {
            mBlockEmotionKeys.add("[钉钉]")
        }
    }
}
