/*
 * Loads all live sessions once through LiveUtils, reduces them to one LiveScheduleInfo per live
 * id, then keeps the list current with a change listener. Both outcomes of the load notify with
 * true and then subscribe, so later pushes rebuild items and notify with false. pause detaches the
 * listener, stop detaches it and empties the current list, and reset only empties the list.
 */
package taurus

import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.Callback

@RegisterPlugin("tele_impl_live_schedule_list_data_source")
open class LiveScheduleDataSource : AbstractDataSource() {

    private var items: MutableList<AvScheduleInfo>? = null
    /**
     * Non-null only while registered with LiveUtils; subscribe and pause both rely on it.
     */
    private var listener: LiveListChangeListener? = null

    override fun getItems(): List<AvScheduleInfo> {
        return items ?: mutableListOf()
    }

    override fun reset() {
        items?.clear()
    }

    override fun start() {
        LiveUtils.getAllLiveList2(object : Callback<List<LiveConversationObject>> {
            override fun onException(s: String, s1: String) {
                DDLog.c("live_list_model", "onException: s = [$s], s1 = [$s1]")
                notifyListeners(true)
                subscribe()
            }

            override fun onProgress(list: List<LiveConversationObject>?, i: Int) {
            }

            override fun onSuccess(list: List<LiveConversationObject>?) {
                items = buildItems(list)
                notifyListeners(true)
                subscribe()
            }

        })
    }

    override fun pause() {
        listener?.let {
            LiveUtils.removeLiveListChangeListener2(it)
            listener = null
        }
    }

    override fun stop() {
        pause()
        items?.clear()
    }

    /**
     * Keeps one entry per live id; an entry of type 0 replaces an earlier one.
     */
    private fun buildItems(liveDataList: List<LiveConversationObject>?): MutableList<AvScheduleInfo> {
        val liveDataMap = hashMapOf<String, LiveConversationObject>()
        liveDataList?.forEach {
            // Example: A type 1, then A type 0, then A type 1 keeps the type 0 entry, since a
            // later non-zero entry never replaces one already kept; null or empty ids are skipped.
            if (it.liveUuid.isNotNullOrEmpty() && (liveDataMap[it.liveUuid] == null || it.type == 0)) {
                liveDataMap[it.liveUuid] = it
            }
        }
        // Output order follows HashMap iteration, not the order of the input list.
        return ListHelper.mapList(liveDataMap.toList()) {
            if (it != null) {
                LiveScheduleInfo(it.second)
            } else {
                null
            }
        }
    }

    private fun subscribe() {
        // Guards against registering the listener twice.
        if (listener == null) {
            listener = LiveListChangeListener {
                items = buildItems(it)
                notifyListeners(false)
            }
            LiveUtils.addLiveListChangeListener2(listener!!)
        }
    }
}
