package taurus

/**
 * 权限动作回调接口
 */
interface PermissionCallback {

    /**
     * 授权通过
     */
    fun onPermit()

    /**
     * 拒绝授权
     */
    fun onDeny()

    /**
     * 授权异常
     */
    fun onError(code: String?, reason: String?)
}
