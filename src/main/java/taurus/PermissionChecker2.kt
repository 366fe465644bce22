/*
 * Requests storage-read, storage-write and phone-state permissions and reports the outcome as a
 * Boolean on an Observable: true on grant, false on denial. The request starts only when the
 * Observable is subscribed. The answer comes from the Runnable callbacks registered before
 * start().
 */
package taurus

import android.Manifest
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class PermissionChecker2 {

    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    )

    fun checkPermissions(): Observable<Boolean> {
        return Observable.create(ObservableOnSubscribe { emitter ->
            try {
                PermissionRequest2.request(AppContext2.getApp(), permissions)
                    .onDenied(Runnable {
                        // 检测未通过
                        emitter.onNext(false)
                    })
                    .onGranted(Runnable {
                        // 检查通过
                        emitter.onNext(true)
                    })
                    .start()
            } catch (e: Exception) {
                // If building or starting the request throws, the error is logged and false is
                // emitted, so subscribers see the same value as for a denial.
                Logger7.error("RxCheckPermissions", "", e)

                emitter.onNext(false)
            }
        })
    }
}
