/*
 * The CaPluginBase the registry (ServiceRegistry3) builds for "taurus_ca_plugin": a plain stand-in
 * for the certificate (CA) provider's plug-in, which this build does not have. It holds no
 * certificate, so it reports no user and no serial, and no binding, signing, verification, import
 * or removal as done; the optional checks keep CaPluginBase's answers (CA unavailable). It keeps
 * the RawConfig the plug-in manager hands it.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.taurus.ca.interfaze.CaBaseCallBack

class CaPluginImpl : CaPluginBase(), RawConfigAware {

    override var rawConfig: RawConfig? = null

    override fun getUserInfo(activity: Context, callback: CaBaseCallBack<CaUserInfo>) {
        callback.success(null)
    }

    override fun bindCertificate(activity: Context, paramsJson: String, callback: CaBaseCallBack<Boolean>) {
        callback.success(false)
    }

    override fun signData(activity: Context, certInfo: String, dataToSign: String, signedData: Bundle, callback: CaBaseCallBack<Boolean>) {
        callback.success(false)
    }

    override fun verifySignature(activity: Context, dataToVerify: String, signature: String, callback: CaBaseCallBack<Boolean>) {
        callback.success(false)
    }

    override fun getCertSerial(activity: Context, callback: CaBaseCallBack<String>) {
        callback.success(null)
    }

    override fun importCertificate(activity: Context, certInfo: String, callback: CaBaseCallBack<Boolean>) {
        callback.success(false)
    }

    override fun removeCertificate(activity: Context, certSerial: String, callback: CaBaseCallBack<Boolean>) {
        callback.success(false)
    }
}
