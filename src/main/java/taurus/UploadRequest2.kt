/*
 * Describes one file upload: the local source path, the target space, whether to encrypt, how to
 * handle a name conflict, and an optional task id. Requests are immutable and come from Builder,
 * which starts with encryption on, AUTO conflict handling and an empty, unset task id. The
 * deprecated create factories give the same defaults, and the second one lets the caller choose
 * encrypt.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.ConflictHandlerType
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so instances come only from Builder.build or the companion create
 * functions.
 */
class UploadRequest2 private constructor(
    val sourcePath: String,
    val target: Space2,
    val encrypt: Boolean,
    val conflictHandlerType: ConflictHandlerType,
    val taskId: String,
    val taskIdSet: Boolean
) {
    companion object {
        @Deprecated(
            "this function is deprecated! Use Builder instead!",
            ReplaceWith("Builder(sourcePath, target)", "com.alibaba.taurus.disk.interfaze.model.UploadFileModel")
        )
        @JvmStatic
        fun create(sourcePath: String, target: Space2) =
            UploadRequest2(sourcePath, target, true, ConflictHandlerType.AUTO, "", false)

        @Deprecated(
            "this function is deprecated! Use Builder instead!",
            ReplaceWith("Builder(sourcePath, target)", "com.alibaba.taurus.disk.interfaze.model.UploadFileModel")
        )
        @JvmStatic
        fun create(sourcePath: String, target: Space2, encrypt: Boolean) =
            UploadRequest2(sourcePath, target, encrypt, ConflictHandlerType.AUTO, "", false)
    }

    /**
     * Leaves out taskId and taskIdSet.
     */
    override fun toString(): String {
        return "{sourcePath: $sourcePath, target: $target, encrypt: $encrypt, conflictHandlerType: $conflictHandlerType}"
    }

    class Builder(private val sourcePath: String, private val target: Space2) {
        private var encrypt: Boolean = true
        private var conflictHandlerType: ConflictHandlerType = ConflictHandlerType.AUTO
        private var taskId: String = ""
        private var taskIdSet: Boolean = false

        fun setEncrypt(encrypt: Boolean): Builder {
            this.encrypt = encrypt
            return this
        }

        fun setConflictHandlerType(type: ConflictHandlerType): Builder {
            this.conflictHandlerType = type
            return this
        }

        fun setTaskId(taskId: String): Builder {
            this.taskId = taskId
            // taskIdSet records that setTaskId was called, so an explicit empty id can be told
            // apart from the default empty string.
            this.taskIdSet = true
            return this
        }

        fun build(): UploadRequest2 {
            return UploadRequest2(this.sourcePath, this.target, this.encrypt, this.conflictHandlerType, this.taskId, this.taskIdSet)
        }
    }
}
