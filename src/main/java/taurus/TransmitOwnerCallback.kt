/*
 * Ends an ownership transfer. On success it shows a toast, closes the loading dialog and stores
 * the new owner id as a string under owner_id in the conversation's local extras; on failure it
 * shows a toast and closes the loading dialog.
 */
package taurus

 class TransmitOwnerCallback(val plugin: QuitGroupMenuPlugin, val ownerId: Long) : com.alibaba.wukong.Callback<Void?> {
    override fun onProgress(result: Void?, progress: Int) {
    }

    override fun onSuccess(result: Void?) {
        ActivityUtils.showToast(ResourceIds.string.conversation_transmit_success)
        plugin.hideLoading()

        val map = plugin.mPluginContext.conversation.localExtras()
        map.put("owner_id", ownerId.toString())
        plugin.mPluginContext.conversation.updateLocalExtras(map);
    }

    override fun onException(code: String, reason: String) {
        ActivityUtils.showToast(ResourceIds.string.conversation_transmit_error)
        plugin.hideLoading()
    }
}
