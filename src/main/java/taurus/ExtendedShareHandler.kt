/*
 * A share handler with a title that defaults to multi-select.
 */
package taurus

interface ExtendedShareHandler : ShareHandler {
    //是否支持多选，默认支持
    override fun isMulti(): Boolean {
        return true
    }

    fun getTitle(): String?
}
