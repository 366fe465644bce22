/*
 * Accepts parsed maps but takes no action on any of them.
 */
package taurus

class EmptyMapReporter : TopicConsumer {
    override fun accept(prop: Map<String?, String?>?) {
        if (prop !=null && prop.isNotEmpty()) {
        }
    }
}
