/*
 * The certificate (CA) step of the login screen (login type CA). The CA plugin signs a fresh
 * value with the user's certificate (it puts the signature into the Bundle it is handed, under
 * "signedData"); the value and its signature are exchanged for a token (CertLoginTask), then go
 * through the secret-service activation and the end-of-login steps. A success records CA as the
 * latest login type and opens home; a refused signature or login is shown on the page.
 */
package com.alibaba.taurus.account.kit.login.ca

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.R
import com.alibaba.taurus.account.kit.login.model.LoginType
import taurus.AndroidSchedulers
import taurus.CaPluginBase
import taurus.CaStore
import taurus.CertLoginTask
import taurus.EndLoginPostProcessor
import taurus.FaceAuthGateway
import taurus.KeyValueStore2
import taurus.LoginItemManager
import taurus.LoginResultObserver
import taurus.LoginRouterManager
import taurus.Router
import taurus.RxLoginModel
import taurus.Schedulers
import taurus.SecretActivationLogin

class CertLoginFragment : Fragment() {

    companion object {
        private const val SIGNED_DATA_KEY = "signedData"

        fun create(): CertLoginFragment = CertLoginFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cert_login, container, false)
        view.findViewById<View>(R.id.login_submit).setOnClickListener { sign() }
        // The other configured login types (LoginItemManager's sheet), when there are any
        view.findViewById<View>(R.id.login_more).apply {
            visibility = if (LoginItemManager.hasMultipleLoginTypes()) View.VISIBLE else View.GONE
            setOnClickListener { LoginItemManager.showLoginSheet(requireActivity(), LoginType.CA) }
        }
        return view
    }

    private fun sign() {
        val plugin = KeyValueStore2.getInstance().getService(CaPluginBase::class.java)
        val activity = activity
        if (plugin == null || activity == null) {
            showMessage(getString(R.string.account_login_failed))
            return
        }
        val original = System.currentTimeMillis().toString()
        val signed = Bundle()
        plugin.signData(activity, CaStore.caUid ?: "", original, signed) { done ->
            val signature = signed.getString(SIGNED_DATA_KEY)
            if (done == true && !signature.isNullOrEmpty()) {
                login(original, signature)
            } else {
                activity.runOnUiThread { showMessage(getString(R.string.account_login_failed)) }
            }
        }
    }

    private fun login(original: String, signature: String) {
        CertLoginTask(FaceAuthGateway(), original, signature).login()
            .subscribeOn(Schedulers.from(ThreadPool.getInstance().executor))
            .flatMap { SecretActivationLogin().process(it) }
            .flatMap { EndLoginPostProcessor().process(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultObserver())
    }

    private fun showMessage(message: String) {
        view?.findViewById<TextView>(R.id.login_message)?.text = message
    }

    private inner class ResultObserver : LoginResultObserver() {

        override fun handleResult(model: RxLoginModel) {
            super.handleResult(model)
            val activity = activity ?: return
            if (model.isSuccess) {
                LoginRouterManager.saveLatestLoginType(LoginType.CA)
                Router.getInstance().build("/common/home.html").withBoolean("isLoginIn", true).navigation(activity)
                activity.finish()
            } else {
                showMessage(model.errorMsg)
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            showMessage(getString(R.string.account_login_failed))
        }
    }
}
