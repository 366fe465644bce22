/*
 * Contract for adding and removing listeners that hear about organization changes.
 */
package taurus

interface CurrentOrgService : MeetingComponent {
    fun addListener(listener: OrgChangeListener)
    fun removeListener(listener: OrgChangeListener)
}
