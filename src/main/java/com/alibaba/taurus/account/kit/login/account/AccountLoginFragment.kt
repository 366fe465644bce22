/*
 * The account/password step of the login screen (login type REF). The account and password go
 * to the account server (PasswordLoginTask) on the shared pool, then through the secret-service
 * activation and the end-of-login steps; a success records REF as the latest login type and opens
 * home, a refusal shows the server's message on the page.
 */
package com.alibaba.taurus.account.kit.login.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.R
import com.alibaba.taurus.account.kit.login.model.LoginType
import taurus.AndroidSchedulers
import taurus.EndLoginPostProcessor
import taurus.LoginItemManager
import taurus.LoginResultObserver
import taurus.LoginRouterManager
import taurus.PasswordLoginTask
import taurus.Router
import taurus.RxLoginModel
import taurus.Schedulers
import taurus.SecretActivationLogin

class AccountLoginFragment : Fragment() {

    companion object {
        fun create(): AccountLoginFragment = AccountLoginFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account_login, container, false)
        view.findViewById<View>(R.id.login_submit).setOnClickListener {
            val account = view.findViewById<EditText>(R.id.login_account).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.login_password).text.toString()
            login(account, password)
        }
        // The other configured login types (LoginItemManager's sheet), when there are any
        view.findViewById<View>(R.id.login_more).apply {
            visibility = if (LoginItemManager.hasMultipleLoginTypes()) View.VISIBLE else View.GONE
            setOnClickListener { LoginItemManager.showLoginSheet(requireActivity(), LoginType.REF) }
        }
        return view
    }

    private fun login(account: String, password: String) {
        PasswordLoginTask(account, password).login()
            .subscribeOn(Schedulers.from(ThreadPool.getInstance().executor))
            .flatMap { SecretActivationLogin().process(it) }
            .flatMap { EndLoginPostProcessor().process(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultObserver())
    }

    private inner class ResultObserver : LoginResultObserver() {

        override fun handleResult(model: RxLoginModel) {
            super.handleResult(model)
            val activity = activity ?: return
            if (model.isSuccess) {
                LoginRouterManager.saveLatestLoginType(LoginType.REF)
                Router.getInstance().build("/common/home.html").withBoolean("isLoginIn", true).navigation(activity)
                activity.finish()
            } else {
                view?.findViewById<TextView>(R.id.login_message)?.text = model.errorMsg
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            view?.findViewById<TextView>(R.id.login_message)?.setText(R.string.account_login_failed)
        }
    }
}
