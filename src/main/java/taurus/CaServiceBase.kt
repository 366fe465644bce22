/*
 * Base for certificate-authority services. Subclasses must implement user-info query, certificate
 * init, binding, unlocking, revoking, number lookup and document signing, all reporting through
 * CaBaseCallBack. Optional operations have defaults that call success synchronously on the calling
 * thread without doing any work. The support check succeeds; password, file-signing and presence
 * calls report false; the cert type is "1"; cert info is an empty CaSignResult; and capabilities
 * are all enabled.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.taurus.ca.interfaze.CaBaseCallBack

public abstract class CaServiceBase {

    public abstract fun queryUserInfo(
        context: Context?,
        callback: CaBaseCallBack<CaUserInfo2?>?
    )

    public abstract fun initCertificate(
        context: Context?,
        userInfo: String?,
        callback: CaBaseCallBack<Boolean?>?
    )

    public abstract fun signDocument(
        context: Context?,
        documentId: String?,
        content: String?,
        signParams: Bundle?,
        callback: CaBaseCallBack<Boolean?>?
    )

    public abstract fun bindCertificate(
        context: Context?,
        certId: String?,
        challengeInfo: String?,
        callback: CaBaseCallBack<Boolean?>?
    )

    public abstract fun getCertNumber(
        context: Context?,
        callback: CaBaseCallBack<String?>?
    )

    public abstract fun unlockCertificate(
        context: Context?,
        params: String?,
        callback: CaBaseCallBack<Boolean?>?
    )

    public abstract fun revokeCertificate(
        context: Context?,
        certId: String?,
        callback: CaBaseCallBack<Boolean?>?
    )

    /**
     * The default reports support unconditionally and ignores extra.
     */
    public open fun checkSupport(
        context: Context,
        callback: CaBaseCallBack<Boolean?>,
        extra: Bundle
    ) {
        callback.success(true)
    }

    /**
     * The default rejects every password, but as a success result carrying false, so callers
     * cannot tell "unsupported" from "wrong password".
     */
    public open fun verifyPassword(
        context: Context,
        pwd: String,
        callback: CaBaseCallBack<Boolean?>
    ) {
        callback.success(false)
    }

    public open fun resetPassword(
        context: Context,
        pwd: String,
        callback: CaBaseCallBack<Boolean?>
    ) {
        callback.success(false)
    }

    /**
     * The default ignores pwd and date and returns a CaSignResult with blank signData and certNo.
     */
    public open fun getCertInfo(context: Context, pwd: String, date: String, callback: CaBaseCallBack<CaSignResult?>) {
        callback.success(CaSignResult())
    }

    /**
     * The default reports false through success for any file, paths or type without touching them.
     */
    public open fun signFile(
        context: Context,
        fileTitle: String,
        filePath: String,
        savePath: String,
        type: String,
        extra: Bundle,
        callback: CaBaseCallBack<Boolean?>
    ) {
        callback.success(false)
    }

    /**
     * The default certificate type is the string "1".
     */
    public open fun getCertType(
        context: Context,
        callback: CaBaseCallBack<String?>
    ) {
        callback.success("1")
    }

    /**
     * The default claims no certificate is present.
     */
    public open fun hasCertificate(
        context: Context,
        callback: CaBaseCallBack<Boolean?>
    ) {
        callback.success(false)
    }

    /**
     * Returns a fresh all-true CaCapabilities on each call; override to advertise a narrower set.
     */
    public open fun getCapabilities(context: Context): CaCapabilities {
        return CaCapabilities()
    }
}
