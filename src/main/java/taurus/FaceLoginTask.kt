/*
 * Sends a face image with an identity code and name to FaceAuthGateway.faceAccessToken. On success
 * it stores the returned face details in FaceInfoCache, the cache that FaceLoginMethod.isAvailable
 * reads.
 */
package taurus

import android.util.Base64

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import io.reactivex.Observable

/**
 * 人脸登录
 */
class FaceLoginTask(
    private val faceId: String,
    private val bitmap: ByteArray,
    private val identityCode: String,
    private val name: String,
    private val service: FaceAuthGateway
) : LoginAction() {

    override fun login(): Observable<RxLoginModel> {
        return Observable.create(
            ObservableOnSubscribe<RxLoginModel> { emitter ->
                try {
                    val map =
                        Base64.encodeToString(bitmap, Base64.NO_WRAP)
                    val result = service.faceAccessToken(faceId, map, identityCode, name)
                    if (result.isSuccess) {
                        emitter.onNext(RxLoginModel.FACTORY.success(result.model as LoginResponse))
                        // Saving happens after onNext, so a synchronous observer of the success
                        // still sees the old cached face model.
                        FaceInfoCache.saveFaceModel((result.model as LoginResponse).account_id.toString(),
                            (result.model as LoginResponse).face_uid, (result.model as LoginResponse).face_keep_status)
                    } else {
                        emitter.onNext(RxLoginModel.FACTORY.failure(result.error!!.errorCode,
                            result.error!!.errorMsg))
                    }
                } catch (e: Exception) {
                    // Any exception, including a cast failure, becomes failure -1 instead of
                    // onError.
                    emitter.onNext(RxLoginModel.FACTORY.failure("-1",
                        AppContext2.getApplication().getString(R.string.error_unknown)))
                }
            }
        )
    }

}
