/*
 * Declares the string accessors that a prototype-backed extension exposes, each bound by the Slot
 * annotation to one key in the companion object. All values are returned as plain strings, and
 * callers such as the payload parser do the parsing.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot

/**
 * 提供扩展点的特定常量和方法
 */
interface Prototype {

    /**
     * 获取扩展点的ID
     *
     * @return 扩展点的ID
     */
    @Slot(EXTENSION_ID_KEY)
    fun getExtensionId(): String

    /**
     * 获取扩展点的类型
     *
     * @return 扩展点的类型
     */
    @Slot(EXTENSION_TYPE_KEY)
    fun getExtensionType(): String

    /**
     * 获取扩展点的载荷信息
     *
     * @return 扩展点的载荷信息
     */
    @Slot(PAYLOADS_KEY)
    fun getPayloads(): String

    /**
     * 获取扩展点本身的业务字段
     *
     * @return 扩展点的配置信息
     */
    @Slot(CONSTRAINTS_KEY)
    fun getConstraints(): String

    /**
     * 获取扩展点的唯一标识
     *
     * @return 扩展点的唯一标识
     */
    @Slot(CODE_KEY)
    fun getCode(): String

    /**
     * 获取扩展点的启动参数
     *
     * @return 扩展点的启动参数
     */
    @Slot(LAUNCH_PARAMS_KEY)
    fun getLaunchParams(): String

    /**
     * Every slot key starts with taurus_prototype_, which differs from PROTOTYPE_PREFIX. Changing
     * a key changes which slot its accessor is bound to.
     */
    companion object {
        const val PROTOTYPE_PREFIX = "prototype_"
        const val CODE_KEY = "taurus_prototype_code"
        const val EXTENSION_ID_KEY = "taurus_prototype_extension_id"
        const val EXTENSION_TYPE_KEY = "taurus_prototype_extension_type"
        const val PAYLOADS_KEY = "taurus_prototype_payloads"
        const val CONSTRAINTS_KEY = "taurus_prototype_constraints"
        const val LAUNCH_PARAMS_KEY = "taurus_prototype_launch_params"
    }
}
