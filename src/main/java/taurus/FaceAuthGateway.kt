/*
 * Builds and sends form requests to one gateway for face-based login binding, and for certificate
 * state checks, application, revocation and certificate-based tokens. Every method follows the
 * same recipe: the gateway base URL and a path, then client_id, device_id and device_type, then
 * its own parameters. Optional values join the request only when they are non-null and not blank,
 * so a blank string and null produce the same form. Each method then looks up the registered
 * NetworkClient and returns its send result, typed to the expected response model. Apart from the
 * URL, no state is kept between calls, so any order the server needs must be kept by callers.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.BooleanResponse
import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.taurus.account.core.service.model.AdminPinResponse
import com.alibaba.taurus.account.core.service.model.CertApplyConfirmResponse
import com.alibaba.taurus.account.core.service.model.CertApplyResponse
import com.alibaba.taurus.account.core.service.model.CertDeleteResponse
import com.alibaba.taurus.account.core.service.model.CertRandomNumberResponse
import com.alibaba.taurus.account.core.service.model.CertStateCheckResponse
import com.alibaba.taurus.account.core.service.model.FaceAuthBindResponse
import com.alibaba.taurus.config.ConfigService

/**
 * The gateway URL is read from ConfigService once, when an instance is created. The !! throws at
 * construction if no ConfigService is registered, and a later config change does not reach an
 * existing instance.
 */
class FaceAuthGateway {

    // 2 is the gateway url type
    private val gatewayUrl: String = ServiceLocator2.getService(ConfigService::class.java)!!.envConfig.getUrl(2)

    /**
     * Binds a face image for this device with type fixed to open and entity_id fixed to
     * han-face-oauth. isOverride travels as the text true or false under face_keep_status.
     * bundle_id is the app's package name, read at call time.
     */
    fun faceAuthBind(
        bitmap: String,
        isOverride: Boolean,
        identityCode: String?
    ): ApiResponse2<FaceAuthBindResponse> {
        val context = AppContext2.getApplication()
        val bundleId = context.packageName
        val requestBuilder = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/face_auth_bind.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("image", bitmap)
            .putParam("namespace", "local")
            .putParam("bundle_id", bundleId)
            .putParam("type", "open")
            .putParam("entity_id", "han-face-oauth")
            .putParam("face_keep_status", isOverride.toString())
        // A null, empty or whitespace-only identityCode leaves identity_code out of the request
        // entirely. For example, passing " " sends the same form as passing null.
        if (identityCode != null && !identityCode.isBlank()) {
            requestBuilder.putParam("identity_code", identityCode)
        }
        val request = requestBuilder.build()
        // The client is looked up on every call rather than cached, here and in every other
        // method; the !! throws NullPointerException if no NetworkClient is registered.
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, FaceAuthBindResponse::class.java)
    }

    /**
     * Uses the same path as faceAuthBind but sends type close and no image or face_keep_status, so
     * the server can tell the two calls apart only by the type value.
     */
    fun closeFaceAuth(): ApiResponse2<BooleanResponse> {
        val context = AppContext2.getApplication()
        val bundleId = context.packageName
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/face_auth_bind.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("bundle_id", bundleId)
            .putParam("type", "close")
            .putParam("entity_id", "han-face-oauth")
            .build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, BooleanResponse::class.java)
    }

    /**
     * Exchanges a face id and an image for a LoginResponse. Unlike the bind calls, it sends
     * face_uid and no type parameter.
     */
    fun faceAccessToken(
        faceId: String,
        bitmap: String,
        identityCode: String?,
        name: String?
    ): ApiResponse2<LoginResponse> {
        val context = AppContext2.getApplication()
        val bundleId = context.packageName
        val requestBuilder = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/face_access_token.json")
            .putParam("face_uid", faceId)
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("image", bitmap)
            .putParam("bundle_id", bundleId)
            .putParam("entity_id", "han-face-oauth")
        if (identityCode != null && !identityCode.isBlank()) {
            requestBuilder.putParam("identity_code", identityCode)
        }
        // name is optional in the same way as identity_code, and each is checked on its own, so
        // either can be sent without the other.
        if (name != null && !name.isBlank()) {
            requestBuilder.putParam("name", name)
        }
        val request = requestBuilder.build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, LoginResponse::class.java)
    }

    /**
     * Every argument is sent as given, with no blank check. This includes type and entity_id,
     * which the face methods set themselves.
     */
    fun requestAdminPin(
        identityCode: String,
        type: String,
        entityId: String,
        subject: String,
        image: String
    ): ApiResponse2<AdminPinResponse> {
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/certAdminPin.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("identity_code", identityCode)
            .putParam("type", type)
            .putParam("entity_id", entityId)
            .putParam("subject", subject)
            .putParam("image", image)
            .build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, AdminPinResponse::class.java)
    }

    fun checkCertState(certSn: String?, entityId: String): ApiResponse2<CertStateCheckResponse> {
        val requestBuilder = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/certStateCheck.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("entity_id", entityId)
        // Without a non-blank certSn, the request carries only entity_id and the shared device
        // fields.
        if (certSn != null && !certSn.isBlank()) {
            requestBuilder.putParam("cert_sn", certSn)
        }
        val request = requestBuilder.build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, CertStateCheckResponse::class.java)
    }

    fun applyCert(
        identityCode: String,
        name: String,
        entityId: String,
        image: String?,
        p10: String,
        doubleP10: String,
        subject: String,
        phone: String
    ): ApiResponse2<CertApplyResponse> {
        val requestBuilder = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/certApply.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("identity_code", identityCode)
            .putParam("name", name)
            .putParam("entity_id", entityId)
            .putParam("p10", p10)
            .putParam("doubleP10", doubleP10)
            .putParam("subject", subject)
        // phone is non-nullable but is still dropped when blank, and image is dropped when null or
        // blank. All other fields, including both p10 values, are always sent, even when empty.
        if (!phone.isBlank()) {
            requestBuilder.putParam("phone", phone)
        }
        if (image != null && !image.isBlank()) {
            requestBuilder.putParam("image", image)
        }
        val request = requestBuilder.build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, CertApplyResponse::class.java)
    }

    fun confirmCertApply(
        certApplyKey: String,
        confirmStatus: Boolean,
        entityId: String,
        certSn: String
    ): ApiResponse2<CertApplyConfirmResponse> {
        // confirmStatus is sent as the text true or false, and certApplyKey goes out under the
        // name key.
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/certApplyConfirm.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("key", certApplyKey)
            .putParam("confirm_status", confirmStatus.toString())
            .putParam("entity_id", entityId)
            .putParam("cert_sn", certSn)
            .build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, CertApplyConfirmResponse::class.java)
    }

    /**
     * Beyond the shared device fields, this sends only ca_uid and entity_id.
     */
    fun getCertOriginal(caUid: String, entityId: String): ApiResponse2<CertRandomNumberResponse> {
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/certOriginal.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("ca_uid", caUid)
            .putParam("entity_id", entityId)
            .build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, CertRandomNumberResponse::class.java)
    }

    fun revokeCert(
        certSn: String,
        entityId: String,
        image: String,
        ca_uid: String,
        identityCode: String
    ): ApiResponse2<CertDeleteResponse> {
        // Every field is required and sent unchecked; the ca_uid argument is sent under the same
        // name.
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/certRevoke.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("cert_sn", certSn)
            .putParam("ca_uid", ca_uid)
            .putParam("entity_id", entityId)
            .putParam("image", image)
            .putParam("identity_code", identityCode)
            .build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, CertDeleteResponse::class.java)
    }

    /**
     * Unlike the face methods, bundle_id here comes from the caller rather than the package name.
     * sign and original are forwarded untouched.
     */
    fun getCertAccessToken(
        caUid: String?,
        sign: String,
        entityId: String,
        original: String,
        bundleId: String
    ): ApiResponse2<LoginResponse> {
        val request = NetworkRequest.Builder()
            .setBaseUrl(gatewayUrl)
            .setPath("/rpc/oauth/certAccessToken.json")
            .putParam("client_id", "YOUR_CLIENT_ID")
            .putParam("device_id", DeviceInfo.getInstance().deviceId)
            .putParam("device_type", "android")
            .putParam("ca_uid", caUid)
            .putParam("entity_id", entityId)
            .putParam("sign", sign)
            .putParam("original", original)
            .putParam("bundle_id", bundleId)
            .build()
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)!!
        return networkClient.send(request, LoginResponse::class.java)
    }
}
