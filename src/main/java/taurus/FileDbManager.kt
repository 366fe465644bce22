/*
 * Entry to the local tables of the file upload queue: one shared instance hands out the DAO of
 * the UploadFileInfo records (stored in the logged-in account's database).
 */
package taurus

class FileDbManager private constructor() {

    val uploadFileDao: UploadFileDao = UploadFileDataSource()

    companion object {
        private val shared: FileDbManager by lazy { FileDbManager() }

        fun getInstance(): FileDbManager = shared
    }
}
