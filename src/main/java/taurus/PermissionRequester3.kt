package taurus

/**
 * 权限请求接口
 */
interface PermissionRequester3 {

    /**
     * 发起权限请求
     *
     * @param action   动作
     * @param target   目标
     * @param callback 权限结果回调
     */
    fun requestAction(action: String?, target: String?, callback: PermissionCallback)
}
