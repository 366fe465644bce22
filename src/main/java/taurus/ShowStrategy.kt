/*
 * Decides whether a keyed guide may show, and records its shows and dismissals.
 */
package taurus

/**
 * 新手引导展示策略。
 */
interface ShowStrategy {
    fun shouldShow(key: String?): Boolean
    fun recordShown(key: String?)
    fun markDismissed(key: String?)
}
