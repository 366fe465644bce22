/*
 * Declares operations for creating or joining a conference, each reporting through an optional IPC
 * API event listener. It also lists conference users and adds or removes observers.
 */
package taurus

import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel
import com.alibaba.android.mozisdk.request.CreateConfRequest
import com.alibaba.android.mozisdk.request.JoinConfRequest

interface ConfRequestService {
    fun createConf(request: CreateConfRequest, listener: IApiEventListener?)

    fun joinConf(request: JoinConfRequest, listener: IApiEventListener?)
    fun addObserver(observer: TokenHolder)
    fun getConfUsers(): List<MoziConfUserModel>

    /**
     * Called to release the service once it is no longer used.
     */
    fun release()
    fun removeObserver(observer: LabelValue)
}
