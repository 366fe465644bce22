/*
 * Supplies the text fields of a flash-minutes entry: title, category, source and unique id.
 */
package taurus

interface FlashMinutesTextInfo {
    /**
     * fm标题
     */
    fun getTitle(): String

    /**
     * flashMinute的分类
     */
    fun getCid(): String

    /**
     * fm的标识来自哪里,以及对应其id
     */
    fun getFrom(): String

    /**
     * fm唯一id
     */
    fun getUuid(): String
}
