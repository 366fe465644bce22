/*
 * The conversation categories of efficient mode, which the IM server keeps ("listCategories" of
 * the message bus). The loader asks the IM engine for them once, or again when forced, and keeps
 * the last answer; a failed request keeps what was loaded before.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMRpcRequestHeader
import com.alibaba.android.ark.AIMRpcRequestListener
import java.util.HashMap

class CategoryManager private constructor() {

    private val categoryLoader = CategoryLoader()

    fun getCategoryLoader(): CategoryLoader = categoryLoader

    class CategoryLoader {
        /** The server's last answer to listCategories, null until one arrives. */
        @Volatile
        var categories: ByteArray? = null
            private set

        fun load(force: Boolean) {
            if (categories != null && !force) {
                return
            }
            val rpc = ServiceLocator3.getAimManager()?.GetRpcService() ?: return
            rpc.Request(LIST_PATH, ByteArray(0), AIMRpcRequestHeader(), object : AIMRpcRequestListener {
                override fun OnSuccess(headers: HashMap<String, String>?, data: ByteArray?) {
                    categories = data
                }

                override fun OnFailure(error: AIMError?) {
                    TaurusLog2.logWarn(TAG, "load categories failed: $error")
                }
            })
        }

        /** The same load, under the name the category service's callers use. */
        fun loadCategories(force: Boolean) = load(force)
    }

    companion object {
        private const val TAG = "CategoryManager"
        private const val LIST_PATH = "/r/MessageBus/listCategories"
        private val INSTANCE = CategoryManager()

        @JvmStatic
        fun getInstance(): CategoryManager = INSTANCE
    }
}
