/*
 * Drives a face login for the screen: on construction it loads any cached face model and display
 * name, and loginWithBitmap runs a chain that checks permissions, runs the face login task with
 * the captured image on the shared thread pool, then passes the result through two further steps
 * before switching back to the main thread. Progress is exposed through loadingData and the
 * outcome through loginResult. Every subscription goes into one container, which is disposed when
 * the view model is cleared.
 */
package com.alibaba.taurus.account.kit.login.face

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.dinggov.bundle.account.face.FaceModel
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.account.kit.login.model.LoginType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import taurus.AndroidSchedulers
import taurus.AppContext2
import taurus.FaceAuthGateway
import taurus.FaceInfoCache
import taurus.FaceLoginTask
import taurus.LoginResultHolder
import taurus.LoginResultObserver
import taurus.LoginRouterManager
import taurus.PermissionChecker2
import taurus.R
import taurus.ResultCodes
import taurus.RxLoginModel
import taurus.Schedulers

class FaceLoginViewModel : ViewModel() {
    private val faceSession = FaceAuthGateway()
    private val disposables = CompositeDisposable()
    private val captureState = MutableLiveData<ResultCodes.AccountStatusResult>()
    var loginResult = MutableLiveData<LoginResultHolder>()

    var faceId = ""
    /**
     * Starts as an empty string, so the !! reads in loginWithBitmap only throw if a caller later
     * sets it to null.
     */
    var idData = MutableLiveData<String>().apply { value = "" }
    var nameData = MutableLiveData<String>().apply { value = "" }
    var loadingData = MutableLiveData<Boolean>()
    var keepId = false

    /**
     * With no cached face model, faceId stays empty and keepId stays false; with no cached name,
     * nameData keeps its empty value.
     */
    init {
        val faceModel: FaceModel? = FaceInfoCache.getFaceModel()

        if (faceModel != null) {
            keepId = faceModel.keepId
            faceId = faceModel.faceId
        }
        val displayName: String? = FaceInfoCache.getDisplayName()
        if (displayName != null) {
            nameData.value = displayName
        }
    }

    fun getCaptureState() = captureState
    /**
     * loadingData is set with value, so this must be called on the main thread; it is cleared
     * again on both success and error.
     */
    fun loginWithBitmap(bitmap: ByteArray) {
        loadingData.value = true
        PermissionChecker2().checkPermissions()
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.from(ThreadPool.getInstance().getExecutor()))
            .flatMap(object : Function<Boolean, Observable<RxLoginModel>> {
                override fun apply(it: Boolean): Observable<RxLoginModel> {
                    // faceId, idData and nameData are read when the permission check emits, not
                    // when loginWithBitmap was called, so later edits to them are picked up.
                    return FaceLoginTask(
                            faceId,
                            bitmap,
                            idData.value!!,
                            nameData.value!!,
                            faceSession
                    ).login()
                }
            })
            .flatMap(FaceLoginFirstStep)
            .flatMap(FaceLoginSecondStep)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoginResultObserver() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(rxLoginModel: Any) {
                    handleResult(rxLoginModel as RxLoginModel)
                }

                // The latest login type is saved as FACE only when the result is a success;
                // failures are still published to loginResult.
                override fun handleResult(rxLoginModel: RxLoginModel) {
                    super.handleResult(rxLoginModel)
                    if (rxLoginModel.isSuccess) {
                        LoginRouterManager.saveLatestLoginType(LoginType.FACE)
                    }
                    loginResult.value = LoginResultHolder(rxLoginModel)
                    loadingData.value = false
                }

                // Any error in the chain becomes a failure result with code "-1" and the generic
                // unknown-error message, so observers always get a result.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    loginResult.value = LoginResultHolder(RxLoginModel.FACTORY.failure("-1"
                        , AppContext2.getApp().getString(R.string.error_unknown)))
                    loadingData.value = false
                }
            })
    }

    public override fun onCleared() {
        super.onCleared()
        // Disposing cancels an in-flight login, so no result is posted after the view model is
        // gone.
        disposables.dispose()
    }
}
