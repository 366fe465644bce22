/*
 * Runs the final local setup after a successful login, then passes the same LoginResponse on as
 * success. On subscription it clears the first-login flag, stores user info and tokens, refreshes
 * employee info and writes trace tags. It then starts contact sync and IM login. Those last calls
 * and the dynamic-extension check are guarded, so their failures are only logged.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class EndLoginPostProcessor() : LoginUseCase() {

    override fun createSuccessObservable(response: LoginResponse): Observable<RxLoginModel> {
        return Observable.create { emitter: ObservableEmitter<RxLoginModel> ->
            FirstLoginPwdHelper.clearFirstLoginFlag()

            // 账号
            Logger7.log("Auth-Adapter", "account_id :${response.account_id}")
            // These saves come before the LoginManager reads below, so tenant id, employee code
            // and account are read only after them.
            AccountUtil.saveUserInfoFromLogin(response)
            AccountUtil.saveTokens(response)

            // 加载员工信息
            val tenantId = LoginManager.getInstance().tenantId
            VipInfoManager.refreshVipInfo(tenantId, LoginManager.getInstance().accountInfo.employeeCode)

            TraceLogger2.logPairTagged(LoginManager.getInstance().accountInfo.account,
                LoginManager.getInstance().accountInfo.accountId)
            TraceLogger2.logCounter("ding_tenantid", LoginManager.getInstance().tenantId)

            // 发起接口请求
            try {
                // 拉取所有联系人
                val contactService = ServiceLocator2.get(ContactService::class.java)!!
                // Contact refresh and IM login share one try block; if the contact service is
                // missing or refresh throws, IM login is skipped too.
                contactService.getCurrentStaffDetail(true, true, null)

                //初始化im
                val account = ImAccount(response.account_id.toString(), response.dd_domain, response.realm_id)
                val imCore = ServiceLocator2.get(ImCore::class.java)!!
                // Both callbacks are empty, so the IM login outcome never affects this step or its
                // result.
                imCore.login(account, object : ListenerPair {
                    override fun onStart() {
                    }

                    override fun onResult(code: String, errorMsg: String) {
                    }

                })
            } catch (e: Exception) {
                Logger7.error("RxEndLogin", "", e)
            }

            try {
                val dynamicExtensionService =
                    ServiceLocator2.get(DynamicExtensionService::class.java)
                // The property is read and its value discarded; any Throwable from the lookup or
                // the read is only logged.
                dynamicExtensionService?.isDynamicEnabled()
            } catch (e: Throwable) {
                Logger7.error("RxEndLogin", "", e)
            }

            // Once reached, the result is always success with the unchanged response, whatever
            // happened in the guarded steps above.
            emitter.onNext(RxLoginModel.FACTORY.success(response))
        }
    }
}
