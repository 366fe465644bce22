package taurus

class ScanDialogConfig private constructor(
    var showDialog: Boolean,
    var title: String = "",
    var content: String = "",
    var confirmText: String = ""
)
{
    companion object {
        /**
         * @deprecated this method is deprecated, use noDialog(), and show dialog by ScanController.
         */
        @Deprecated("this method is deprecated, use noDialog(), and show dialog by ScanController.")
        fun withContent(content: String): ScanDialogConfig {
            return ScanDialogConfig(true, "", content, "")
        }

        /**
         * @deprecated this method is deprecated, use noDialog(), and show dialog by ScanController.
         */
        @Deprecated("this method is deprecated, use noDialog(), and show dialog by ScanController.")
        fun withTitleAndContent(title: String, content: String): ScanDialogConfig {
            return ScanDialogConfig(true, title, content, "")
        }

        /**
         * @deprecated this method is deprecated, use noDialog(), and show dialog by ScanController.
         */
        @Deprecated("this method is deprecated, use noDialog(), and show dialog by ScanController.")
        fun withTitleContentAndConfirm(
            title: String,
            content: String,
            confirmText: String
        ): ScanDialogConfig {
            return ScanDialogConfig(true, title, content, confirmText)
        }

        fun noDialog2(): ScanDialogConfig {
            return ScanDialogConfig(false, "", "","")
        }

        // A failure message shown as the dialog's content (the form the interceptors call).
        fun fromMessage(message: String?): ScanDialogConfig {
            return ScanDialogConfig(true, "", message ?: "", "")
        }
    }

    object Factory {
        @JvmStatic
        fun create(message: String?): ScanDialogConfig = fromMessage(message)
    }
}
