/*
 * preparePath returns Observable.create applied to a PreUploadSubscriber for the identifier and path, which
 * computes the upload destination.
 */
package taurus

import io.reactivex.Observable

/**
 * Prepares the upload cache directory and the destination path.
 */
class PreUploader {

    companion object PreUploadCompanion {
        const val TAG = "RxPreUpload"
    }

    fun preparePath(identifier: String, path: String): Observable<String> {
        return Observable.create(PreUploadSubscriber(identifier, path))
    }

}
