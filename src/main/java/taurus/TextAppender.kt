/*
 * Callers supply the indent and line separator that appendTo writes with.
 */
package taurus

/**
 * 表示可将文本拼接到StringBuilder中的能力
 */
interface TextAppender {
    fun appendTo(builder: StringBuilder, indent: String, newLine: String)
}
