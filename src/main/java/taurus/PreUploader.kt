/*
 * preparePath returns vnz.a applied to a PreUploadSubscriber for the identifier and path, which
 * computes the upload destination.
 */
package taurus

/**
 * Prepares the upload cache directory and the destination path.
 */
class PreUploader {

    companion object PreUploadCompanion {
        const val TAG = "RxPreUpload"
    }

    fun preparePath(identifier: String, path: String): vnz<String> {
        return vnz.a(PreUploadSubscriber(identifier, path))
    }

}
