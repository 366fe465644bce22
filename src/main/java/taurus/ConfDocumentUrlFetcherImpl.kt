/*
 * Fulfils ConfDocumentUrlFetcher by passing the conference id and callback unchanged to the
 * FlashMinutesInterface singleton.
 */
package taurus

import com.alibaba.dingtalk.flashminiutesinterface.FlashMinutesInterface

class ConfDocumentUrlFetcherImpl : ConfDocumentUrlFetcher {
    override fun fetchConfDocumentUrl(conferenceId: String?, callback: LoadCallback<FlashMinutesTextInfo>) {
        FlashMinutesInterface.getInterfaceImpl().createConfDocumentUrl(conferenceId, callback)
    }
}
