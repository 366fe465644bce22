/*
 * Supplies a list of recommended contacts and keeps the first non-empty result in a companion
 * field that all instances share. When that field is already filled, the caller gets the list
 * straight away. Otherwise a fixed request goes to RecommendIService. RecommendListCallback then
 * converts the IDL reply and stores it for later calls.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.idl.RecommendRequestModel
import com.alibaba.android.dingtalk.userbase.idl.RecommendResponseModelList
import com.alibaba.android.dingtalk.userbase.model.RecommendResponseObjectList
import com.alibaba.android.teleconf.sdk.idl.service.RecommendIService
import com.selrovel.idl.client.ServiceFactory

class RecommendCache {

    /**
     * If an earlier reply was cached, the listener is answered synchronously on the calling thread
     * and no request is sent. Otherwise the answer comes later through RecommendListCallback.
     */
    fun loadRecommendations(listener: DataCallback<RecommendResponseObjectList>) {
        val cached = cached_list
        if (cached != null) {
            listener.onDataReceived(cached)
            return
        }
        val b = RecommendListCallback(listener)
        val service = ServiceFactory.get(RecommendIService::class.java)
        val req = RecommendRequestModel()
        req.bizType = "contact.generalContacts"
        req.scene = "conf.tel.generalContacts"
        req.recommendType = "recommend"
        service.getRecommendModelList(req, b)
    }

    class RecommendListCallback(cb:DataCallback<RecommendResponseObjectList>):
        ConvertingCallback<RecommendResponseModelList, RecommendResponseObjectList>(cb)
    {
        override fun convertDo(response: RecommendResponseModelList?): RecommendResponseObjectList? {
            return response.parseResponse()
        }

        // Caches the converted list only when it holds at least one entry
        fun RecommendResponseModelList?.parseResponse(): RecommendResponseObjectList? {
            val cached = RecommendResponseObjectList.fromIdl(this)
            // A null or empty list is still returned from the conversion but is not cached, so the
            // next load asks the service again.
            if (cached != null && cached.recommendResponseObjectList.isNullOrEmpty() == false) {
                cached_list = cached
            }
            return cached;
        }
    }

    private companion object {
        /**
         * Stays null until the first non-empty reply arrives. Once set, it is never cleared.
         */
        private var cached_list : RecommendResponseObjectList? = null
    }
}
