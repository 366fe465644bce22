/*
 * Lets a child view or fragment of the running-conference screen hand an action up to its host
 * fragment: a back/minimise action, a refresh, a single tap, showing or hiding, or toggling the
 * controls. Hosts override what they handle (usually passing it on to their own parent); the rest
 * is ignored.
 */
package taurus

interface BackActionCallback {
    fun onBackAction(value: Boolean?) {}

    fun onRefresh(dropState: Boolean?) {}

    fun onSingleTap() {}

    fun setVisible(visible: Boolean) {}

    fun toggleControls(show: Boolean?) {}
}
