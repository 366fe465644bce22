/*
 * Passes building of list rows straight to one DefaultAvScheduleListBuilder made per transformer.
 */
package taurus

class ScheduleListTransformer : AvScheduleListBuilder {
    private val delegate: AvScheduleListBuilder = DefaultAvScheduleListBuilder()

    override fun build(mergedList: List<AvScheduleInfo>, region: Map<String, Any?>?): List<AvListItem> {
        return delegate.build(mergedList,region)
    }
}
