/*
 * Adds a step after a successful login that makes sure the account's secret service is activated
 * before the LoginResponse is passed on as success. The Observable emits success at once when
 * DecryptManager is disabled, the service is missing or the account is already activated. When the
 * state allows activation, it emits success after a bounded wait. In every other case it emits a
 * failure with code "2", the activation-failed message and AKDC_KEY. Negotiation runs on a pool
 * thread while the subscribing thread blocks on a latch.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.util.ThreadPool
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SecretActivationLogin() : LoginUseCase() {
    /**
     * 如果dingsecret没开，按原流程走
     * 如果dingsecret开了：
     * 1.dingsecret判断是否激活
     * 2.如果没有激活，就去激活，等待结束后完成登录
     * 3.如果状态不是未激活，就返回登录失败
     */

    private val secretService: CryptoService? = ServiceLocator2.get(CryptoService::class.java)

    /**
     * secretService was looked up once when this instance was built, so a service registered later
     * is not seen here.
     */
    override fun createSuccessObservable(loginResponse: LoginResponse): Observable<RxLoginModel> {
        return Observable.create { emitter: ObservableEmitter<RxLoginModel> ->
           val manager: DecryptManager = DecryptManager.getInstance()

            // DingSecret没有启用，只需要维持原流程，直接返回成功就行了
            if (!manager.isEnabled) {
                emitter.onNext(
                    RxLoginModel.FACTORY.success(loginResponse)
                )
                return@create
            }

            // 判断是否激活，没有服务时按原流程走
            if (secretService == null || secretService.isActivated(loginResponse.account_id.toString(), loginResponse.access_token, loginResponse.realm_id)) {
                // A null service goes straight to success; isActivated gets the account id as
                // text, the access token and the realm id, and the state is read only when it
                // returns false.
                emitter.onNext(
                    RxLoginModel.FACTORY.success(loginResponse)
                )
                return@create
            }

            // 获取激活状态
            val secretState = secretService?.state
            // 判断激活状态，如果是未激活，则走激活流程，否则直接报错
            if (secretState != null && secretState.getStatus() == 0) {
                // 执行激活逻辑
                val countDownLatch = CountDownLatch(1)
                // 另起线程执行同步协商
                ThreadPool.getInstance().getExecutor().execute(object : Runnable {
                    // countDown runs even if negotiate throws, so the waiting thread is released.
                    override fun run() {
                        try {
                            secretService?.negotiate()
                        } catch (e: java.lang.Exception) {
                            Logger7.error("RxDSecretActive", "negotiation failed", e)
                        } finally {
                            countDownLatch.countDown()
                        }
                    }
                })

                try {
                    // Waits at most getTimeoutSeconds seconds; with 10 it blocks up to 10 s. The
                    // await result is not checked, so success follows whether negotiation finished
                    // or timed out.
                    countDownLatch.await(secretService!!.getTimeoutSeconds().toLong(), TimeUnit.SECONDS)
                } catch (e: java.lang.Exception) {
                    // An interrupted wait is logged and the interrupt flag is restored; like a
                    // timeout, the flow still falls through to success.
                    Logger7.error("RxDSecretActive", "negotiation sync", e)
                    Thread.currentThread().interrupt()
                }

                // 等待结束后继续完成登录
                emitter.onNext(RxLoginModel.FACTORY.success(loginResponse))

            }
            else {
                // 激活失败后的处理逻辑
                emitter.onNext(
                    RxLoginModel.FACTORY.failure(
                        2.toString(),
                        AppContext2.getApp().getString(R.string.dingsecret_activate_failed),
                        AppConstants3.AKDC_KEY
                    )
                )
            }
        }
    }
}
