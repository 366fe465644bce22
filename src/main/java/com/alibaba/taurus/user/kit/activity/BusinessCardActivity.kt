/*
 * The business card page (/setting/business_card.html) that the Me tab's card "二维码" opens: the
 * signed-in user's name and personal QR code, drawn from the code that the contact service gets
 * from the server (getMyPersonalQrCode); a failure is shown on the page.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.dingtalk.zxing.CodeEncoder
import com.alibaba.dinggov.bundle.contact.model.QrCodeInfo
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.ContactService
import taurus.ErrorInfo
import taurus.Presenter
import taurus.R
import taurus.ResultCallback
import taurus.ServiceLocator2
import taurus.UserLookupService

class BusinessCardActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_business_card
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.mine_card_qr_code))
        val user = ServiceLocator2.get(UserLookupService::class.java)?.getLoginUser()
        findViewById<TextView>(R.id.tv_card_name).text =
            if (TextUtils.isEmpty(user?.displayName)) user?.name else user?.displayName
        ServiceLocator2.get(ContactService::class.java)?.getMyPersonalQrCode(object : ResultCallback<QrCodeInfo> {
            override fun onSuccess(result: QrCodeInfo?) {
                runOnUiThread { showCode(result?.code) }
            }

            override fun onError(errorInfo: ErrorInfo?) {
                runOnUiThread { showCode(null) }
            }
        })
    }

    private fun showCode(code: String?) {
        val size = (240 * resources.displayMetrics.density).toInt()
        val bitmap = if (TextUtils.isEmpty(code)) null else CodeEncoder.createQrCode(code, size)
        if (bitmap == null) {
            findViewById<TextView>(R.id.tv_card_message).setText(R.string.business_card_qr_failed)
        } else {
            findViewById<ImageView>(R.id.iv_card_qr_code).setImageBitmap(bitmap)
        }
    }
}
