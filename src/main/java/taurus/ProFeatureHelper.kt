/*
 * Detects the "feature.ty-pro" tag in a list of feature tags and builds a text-plus-icon span that
 * labels such entries.
 */
package taurus

import android.text.SpannableString
import android.text.TextUtils

object ProFeatureHelper {

    private const val PRO_FEATURE_KEY = "feature.ty-pro"

    /**
     * 判断标签集合中有无 ty-pro tag
     */
    fun containsProFeature(tags: List<TagItem2>?): Boolean {
        // A null or empty list gives false. The loop stops at the first matching tagCode.
        tags ?: return false
        if (tags.isEmpty()) {
            return false
        }
        for (tag: TagItem2 in tags) {
            if (TextUtils.equals(tag.tagCode, PRO_FEATURE_KEY)) {
                return true
            }
        }
        return false
    }

    /**
     * 构建 PRO 标签的图文混合内容
     */
    fun buildProIcon(text: String?): SpannableString? {
        // Null or empty text yields null. Otherwise the profession icon is appended to the text at
        // a size of 10dp.
        text ?: return null
        if (text.isEmpty()) {
            return null
        }
        val builder = IconSpanBuilder(text)
        val bitmapHolder = builder.appendIcon(
            R.drawable.im_icon_profession,
            DisplayUtil.dp2px(null, 10f),
            true)
        return bitmapHolder.build()
    }
}
