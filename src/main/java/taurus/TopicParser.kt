/*
 * Turns a topic's raw content string into key-value data, or null.
 */
package taurus

interface TopicParser {
    fun parse(content: String): Map<String?, String?>?
}
