package taurus

/**
 * 行为请求接口
 */
interface ActionRequester {

    /**
     * 发起行为请求
     *
     * @param action   行为名称
     * @param target   行为目标
     * @param callback 结果回调
     */
    fun requestWithCallback(action: String, target: String, callback: ActionCallback2)
}
