/*
 * Classifies cloud-space files by type, the lower-case extension taken from the given extension or
 * else from the file name: which types the online previewer shows (office documents, PDF, text and
 * pictures), which the online editor opens (office documents), the numeric media code used by
 * local preview and operation logs (214 picture, 215 video, 216 audio, 0 anything else), and the
 * icon that a file list shows for it.
 */
package taurus

object FileTypeHelper {
    const val CODE_IMAGE = 214
    const val CODE_VIDEO = 215
    const val CODE_AUDIO = 216

    /** The shared instance, as Kotlin callers name it (FileTypeHelper.helper). */
    val helper: FileTypeHelper
        get() = this

    private val AUDIO_TYPES = setOf("mp3", "wav", "aac", "amr", "m4a", "flac", "ogg")
    private val EDIT_TYPES = setOf("doc", "docx", "wps", "xls", "xlsx", "et", "ppt", "pptx", "dps")
    private val PREVIEW_TYPES = EDIT_TYPES + setOf("pdf", "ofd", "txt", "ett", "dpt", "wpt")

    /** The lower-case extension of a file name, "" when it has none. */
    fun getExtension(fileName: String?): String {
        return FileExtensionUtils.typeResolver.getFileType(fileName)
    }

    fun resolveFileType(fileName: String?, extension: String?): String {
        val ext = extension?.trim()?.removePrefix(".")?.lowercase()
        return if (ext.isNullOrEmpty()) getExtension(fileName) else ext
    }

    fun canOnlinePreview(fileName: String?, extension: String?): Boolean {
        val type = resolveFileType(fileName, extension)
        return type in PREVIEW_TYPES || type in FileIconLookup.IMAGE_TYPES
    }

    fun canEdit(fileName: String?, extension: String?): Boolean {
        return resolveFileType(fileName, extension) in EDIT_TYPES
    }

    fun getFileTypeCode(fileName: String?, extension: String?): Int {
        val type = resolveFileType(fileName, extension)
        return when {
            type in FileIconLookup.IMAGE_TYPES -> CODE_IMAGE
            type in FileIconLookup.VIDEO_TYPES -> CODE_VIDEO
            type in AUDIO_TYPES -> CODE_AUDIO
            else -> 0
        }
    }

    fun lookupIconRes(fileName: String?, extension: String?): Int {
        val icon = FileIconLookup.getIconRes(resolveFileType(fileName, extension))
        return if (icon != 0) icon else R.drawable.space_file_icon_unknown
    }
}
