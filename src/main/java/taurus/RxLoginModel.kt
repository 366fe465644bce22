/*
 * Carries the outcome of one login step as an immutable value: either a success holding a
 * LoginResponse, or a failure with a code, a message and optionally the response. Every
 * constructor is private, so instances come only from the Factory functions. LoginUseCase reads
 * isSuccess and response to decide how to go on. The factory also sorts error codes, telling
 * callers which failures may be retried and which call for a network check.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse

class RxLoginModel {

    /**
     * Set once by whichever constructor ran and exposed read-only through isSuccess.
     */
    private val success: Boolean
    val response: LoginResponse?
    val errorMsg: String
    val errorCode: String
    val isSuccess: Boolean get() = success
    val step: String

    /**
     * On success errorCode is fixed to "-1" and errorMsg is empty, so callers should test
     * isSuccess rather than the code.
     */
    private constructor(content: LoginResponse, step: String = "") {
        success = true
        response = content
        this.errorCode = "-1"
        errorMsg = ""
        this.step = step
    }

    private constructor(errorCode: String, errorMsg: String, content: LoginResponse, step: String = "") {
        success = false
        response = content
        this.errorCode = errorCode
        this.errorMsg = errorMsg
        this.step = step
    }

    /**
     * Failure without a body: this is the only constructor that leaves response null.
     */
    private constructor(errorCode: String, errorMsg: String, step: String = "") {
        success = false
        response = null
        this.errorCode = errorCode
        this.errorMsg = errorMsg
        this.step = step
    }

    companion object FACTORY {
        const val NETWORK_ERROR_CODE = "-50001"
        const val SESSION_ERROR_CODE = "240125"

        /**
         * 业务成功
         */
        fun success(content: LoginResponse) = RxLoginModel(content, "")

        /**
         * 业务失败
         */
        fun failure(errorCode: String, errorMsg: String, content: LoginResponse, step: String = "") =
                RxLoginModel(errorCode, errorMsg, content, step)

        fun failure(errorCode: String, errorMsg: String, step: String = "") =
                RxLoginModel(errorCode, errorMsg, step)

        /**
         * Exact string match against a fixed set of codes, so a padded or zero-prefixed form such
         * as "0240125" is not matched.
         */
        fun isRetryableCode(errorCode: String) = errorCode == 240123.toString()
                || errorCode == 240127.toString()
                || errorCode == 240124.toString()
                || errorCode == 240120.toString()
                || errorCode == 240101.toString()
                || errorCode == 240125.toString()
                || errorCode == SESSION_ERROR_CODE
                || errorCode == NETWORK_ERROR_CODE

        /**
         * True for any code that parses to a negative int, e.g. "-50001", or that is exactly "2".
         * "02" parses to 2 but fails the string test, so it gives false. A non-numeric code makes
         * parseInt throw; the exception is logged and the result is false.
         */
        fun isNetworkCheckNeeded(errorCode: String): Boolean {
            try {
                Integer.parseInt(errorCode).run {
                    return this < 0
                            || errorCode == 2.toString()
                }
            } catch (e: Exception) {
                Logger7.error("RxLoginModel", "needCheckNetwork", e)
            }
            return false
        }

    }

}
