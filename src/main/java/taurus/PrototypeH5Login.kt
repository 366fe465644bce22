/*
 * Registers an abstract H5 login plugin under prototype_login_h5. Its login model is built from
 * payload values that PrototypeParser reads from this object.
 */
package taurus

import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("prototype_login_h5")
abstract class PrototypeH5Login : EpH5Login(), Prototype {

    companion object {
        private const val ENTITY_ID_KEY = "entityId"

        private const val PROTOCOL_KEY = "protocol"
        private const val SAML2_PROTOCOL = "saml2"
        private const val OAUTH2_PROTOCOL = "oauth2"
    }

    /**
     * Lazy, so the parser is created only on first use.
     */
    private val prototypeParser by lazy { CardPayload(this) }

    override fun getLoginModel(): H5LoginModel {
        val protocol = prototypeParser.getStringPayload("protocol")
        val entityId = prototypeParser.getStringPayload("entityId")
        // Only an exact "saml2" selects the SAML model. Any other protocol value, including none,
        // falls back to an OAuth2 model carrying the same entityId.
        return if (protocol == "saml2") {
            Saml2LoginModel().apply { this.entityId = entityId }
        } else {
            Oauth2LoginModel().apply { this.entityId = entityId }
        }
    }

    /**
     * Always true, so CustomH5LoginMethod counts this plugin as usable whenever it is listed in
     * the slot.
     */
    override fun isEnabled(): Boolean {
        return true
    }

}
