/*
 * Tells the launch flow whether the user agreement still has to be shown: it is required until
 * the user has accepted it (AgreementUtils keeps that state).
 */
package taurus

import android.content.Context

object PrivacyAgreementHelper {

    @JvmStatic
    fun isAgreementRequired(context: Context): Boolean = !AgreementUtils.isAgreed(context)
}
