/*
 * Passes building of list rows straight to one ScheduleListBuilderImpl made per transformer.
 */
package taurus

class ScheduleListTransformer : ScheduleListBuilder {
    private val delegate: ScheduleListBuilder = ScheduleListBuilderImpl()

    override fun build(mergedList: List<AvScheduleInfo>, region: Map<String, Any?>?): List<AvListItem> {
        return delegate.build(mergedList,region)
    }
}
