/*
 * Logs each non-null, non-empty map as an app page_load alarm.
 */
package taurus

class PageLoadReporter : TopicConsumer {
    override fun accept(prop: Map<String?, String?>?) {
        if (prop !=null && prop.isNotEmpty()) {
            TraceLogger2.logAlarm("app","page_load", prop);
        }
    }
}
