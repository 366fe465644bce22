package taurus

import android.content.Context
import android.graphics.drawable.Drawable
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.extension.dynamic.model.ContextParam

/**
 * description：原型解析，为原型的数据接口适配，仅适配原型的相关操作
 */
abstract class PrototypeParser {

    /**
     * description：设置原型
     */
    abstract fun setPrototype(prototype: Prototype)

    /**
     * description：获取元数据数据值
     */
    abstract fun getPayload(key: String?): String

    /**
     * 获取元数据数据值，无值时，返回默认值
     */
    abstract fun getPayloadOrDefault(key: String?, defaultString: String): String

    /**
     * description：获取页面资源
     */
    @Deprecated("see getDrawablePayload(context: Context, key: String?, defaultDrawable: Drawable)")
    abstract fun getDrawableResId(key: String?): Int

    /**
     * description：获取配置参数
     */
    abstract fun getConfig(key: String?): String

    /**
     * description：获取页面资源
     */
    abstract fun getDrawablePayload(context: Context, key: String?, defaultDrawable: Drawable): Drawable

    /**
     * description：原型启动
     */
    abstract fun launch(context: Context, param: ContextParam?, callback: ApiCallback<JSONObject>?)

    /**
     * description：获取约束配置
     */
    abstract fun getConstraints(key: String?): List<String>
}
