/*
 * Contract for turning schedule entries and optional dependency values into display rows.
 */
package taurus

interface AvScheduleListBuilder {

    fun build(mergedList: List<AvScheduleInfo>, dependency: Map<String, Any?>?): List<AvListItem>
}
