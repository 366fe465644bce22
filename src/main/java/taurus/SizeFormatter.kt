/*
 * Formats a size in bytes for the user, in the units of the device's locale (e.g. "200 MB"), as
 * the disk's upload-limit messages show it.
 */
package taurus

import android.text.format.Formatter

object SizeFormatter {

    @JvmStatic
    fun format(size: Long): String = Formatter.formatFileSize(AppContext.getContext(), size)
}
