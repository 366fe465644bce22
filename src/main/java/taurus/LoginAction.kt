/*
 * Common base for login strategies: each returns an Observable that emits RxLoginModel results to
 * its subscriber.
 */
package taurus

import io.reactivex.Observable

abstract class LoginAction {

    /**
     * 执行登录接口
     */
    abstract fun login(): Observable<RxLoginModel>
}
