/*
 * Callback contract reporting a move of focus between two member nodes.
 */
package taurus

interface NodeFocusListener {
    fun onFocusNodeChange(oldNode: MemberNode?, newNode: MemberNode?)
}
