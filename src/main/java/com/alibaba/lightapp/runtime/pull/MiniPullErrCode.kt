/*
 * Server error codes of the pull-down mini-app list RPC (ScreenPullDownMiniAppIService) that the
 * provider reacts to. isInvalidParams tells whether the server rejected an add as invalid
 * parameters; then MiniProgramProvider removes the beans it had just written and refetches the list.
 * The server's code for "invalid params" is not named anywhere in this tree, so INVALID_PARAMS_CODES
 * holds none yet and every server error takes the provider's log-only branch.
 */
package com.alibaba.lightapp.runtime.pull

object MiniPullErrCode {

    /** The server's "invalid params" codes of the pull RPC (none known in this tree). */
    @JvmField
    val INVALID_PARAMS_CODES: Set<String> = emptySet()

    @JvmStatic
    fun isInvalidParams(code: String?): Boolean {
        return code != null && INVALID_PARAMS_CODES.contains(code)
    }
}
