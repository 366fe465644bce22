/*
 * Sends oral evaluation requests through the OralEvaluationService obtained from ServiceFactory.
 * initOral and sendFrag each reject a null request by calling onException with err_parameter as
 * both code and message. Otherwise they wrap the caller's callback in a ConvertingCallback
 * subclass, whose convertDo returns the service result unchanged.
 */
package taurus

import com.alibaba.android.dingtalkbase.oral.model.FragOralRequest
import com.alibaba.android.dingtalkbase.oral.model.InitOralRequest
import com.alibaba.android.dingtalkbase.oral.model.InitOralResponse
import com.alibaba.android.dingtalkbase.oral.service.OralEvaluationService
import com.selrovel.idl.client.ServiceFactory

object OralRequestClient {
    
    class FragCallback(
        private val delegate: DataCallback<Void>?,
        callback: DataCallback<Void>?
    ) : ConvertingCallback<Void, Void>(callback) {
        
        /**
         * The source passes through unchanged, null included.
         */
        override fun convertDo(source: Void?): Void? {
            return convertVoid(source)
        }
        
        fun convertVoid(bo: Void?): Void? {
            return bo
        }
    }
    
    fun sendFrag(request: FragOralRequest?, callback: DataCallback<Void>?) {
        // With a null callback, a null request is dropped without any report.
        if (request == null) {
            callback?.onException("err_parameter", "err_parameter")
            return
        }
        
        // The caller's callback is passed twice, as delegate and as the base-class callback.
        val convertCallback = FragCallback(callback, callback)
        val service = ServiceFactory.get(OralEvaluationService::class.java)
        service.frag(request, convertCallback)
    }
    
    class InitCallback(
        private val delegate: DataCallback<InitOralResponse>?,
        callback: DataCallback<InitOralResponse>?
    ) : ConvertingCallback<InitOralResponse, InitOralResponse>(callback) {
        
        override fun convertDo(source: InitOralResponse?): InitOralResponse? {
            // Same pass-through as FragCallback, typed for InitOralResponse.
            return convertResponse(source)
        }
        
        fun convertResponse(bo: InitOralResponse?): InitOralResponse? {
            return bo
        }
    }
    
    fun initOral(request: InitOralRequest?, callback: DataCallback<InitOralResponse>?) {
        if (request == null) {
            callback?.onException("err_parameter", "err_parameter")
            return
        }
        
        val convertCallback = InitCallback(callback, callback)
        val service = ServiceFactory.get(OralEvaluationService::class.java)
        service.init(request, convertCallback)
    }
}
