/*
 * Control bar whose accept button opens a door for the conference host's device uid and reports
 * the outcome by toast. It is its own callback for DoorGuardUtil.openDoor. On success it shows the
 * accepted toast and on failure the network error toast, and each toast is handed to
 * ThreadDispatcher.runOnMainThread rather than shown inside the callback.
 */
package taurus

import android.view.View

class GuestControlBar: BaseInitView(), ResultCallback<Void> {
    companion object {
        private const val TAG = "GuestControlBar"
    }

    /**
     * Returning false leaves view creation to a later createView call instead of doing it at init.
     */
    override fun shouldCreateViewOnInit(): Boolean {
        return false
    }

    override fun createView() {
        super.createView()
        val conference = initContext.confSession
        // Read once at view creation; a null session or host gives a null uid, which is still
        // passed to openDoor on click.
        val deviceUid = conference?.host?.uid
        Logger3.log(TAG, "initView deviceUid=$deviceUid")
        val acceptButton = rootView?.findViewById<View>(R.id.conf_door_guard_accept_guest)
        acceptButton?.setOnClickListener { v: View? ->
            Logger3.log(TAG, "accept button clicked")
            DoorGuardUtil.openDoor(deviceUid, this)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.tele_ui_door_guard_control_bar
    }

    override fun onSuccess(`object`: Void?) {
        Logger3.log(TAG, "onSuccess")
        inflateDefaultView()
    }

    override fun onFailure(error: CallResult?) {
        Logger3.log(TAG, "onFail reason=" + error?.message)
        scheduleNetworkErrorToast()
    }

    private fun inflateDefaultView() {
        ThreadDispatcher.runOnMainThread { showUnbindedToast() }
    }

    private fun showUnbindedToast() {
        ToastProvider.getProvider()
            .showToast(R.string.dt_conf_door_guard_toast_accept_unbinded)
    }

    private fun scheduleNetworkErrorToast() {
        ThreadDispatcher.runOnMainThread { showNetworkErrorToast() }
    }

    private fun showNetworkErrorToast() {
        ToastProvider.getProvider()
            .showToast(R.string.dt_conf_door_guard_toast_accept_binded_network_error)
    }


}
