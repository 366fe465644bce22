/*
 * Offers face login by opening FaceLoginActivity.
 */
package taurus

import android.app.Activity

import com.alibaba.taurus.account.kit.login.face.FaceLoginActivity
import com.alibaba.taurus.account.kit.login.model.LoginType
import com.alibaba.taurus.config.ConfigService

/**
 * 人脸登录
 */
class FaceLoginMethod : ActivityLoginRouter(LoginType.FACE) {

    companion object {
        private const val DISABLE_KEY = "disable_face_login"
    }

    override fun isAvailable(): Boolean {
        val faceToken = FaceInfoCache.getFaceModel()
        val service = ServiceLocator2.get(ConfigService::class.java)
        val disable = service?.getBooleanConfig("app_config", DISABLE_KEY, false) ?: false
        // Requires a non-empty cached faceId, an enabled Providers.featureSwitch and no
        // disable_face_login flag. With nothing cached, faceToken is null, isNullOrEmpty returns
        // true and the method is hidden.
        return !faceToken?.faceId.isNullOrEmpty() && Providers.featureSwitch.isEnabled() && !disable
    }

    override fun getActivityClass(): Class<out Activity> {
        return FaceLoginActivity::class.java
    }

}
