/*
 * Receives parsed topic data; the data is null when the topic has no parser.
 */
package taurus

interface TopicConsumer {
    fun accept(data: Map<String?, String?>?)
}
