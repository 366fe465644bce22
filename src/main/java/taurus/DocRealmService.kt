/*
 * Contract for document-signing and realm subscription calls, each returning its result through a
 * DataCallback.
 */
package taurus

import android.content.Context
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeParamModel
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeResultModel
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeParamModel
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeResultModel

/**
 * Every method has an empty default body, so implementers override only what they need. A method
 * left at the default never invokes its listener.
 */
interface DocRealmService {
    fun subscribeRealm(context: Context, paramModel: RealmSubscribeParamModel, listener: DataCallback<RealmSubscribeResultModel?>) {
    }

    fun unsubscribeRealm(context: Context, paramModel: RealmUnsubscribeParamModel, listener: DataCallback<RealmUnsubscribeResultModel?>) {
    }

    fun docSign(context: Context, paramModel: DocSignParamModel, listener: DataCallback<DocSignResultModel?>) {
    }

    fun setConfig(key: String, value: String) {
    }
}
