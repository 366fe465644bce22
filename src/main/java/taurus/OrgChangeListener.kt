/*
 * Callback that receives the newly selected organization id after a change.
 */
package taurus

interface OrgChangeListener {
    fun onOrgChanged(orgId: Long)
}
