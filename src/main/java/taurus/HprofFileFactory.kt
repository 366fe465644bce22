/*
 * Names and places the heap dump files of the OOM monitor: one file a dump in the app's
 * "oom_hprof" folder under its files directory, named after the time of the dump, so that a later
 * dump never overwrites an earlier one.
 */
package taurus

import com.alibaba.doraemon.Doraemon
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object HprofFileFactory {

    private const val DIR_NAME = "oom_hprof"
    private const val SUFFIX = ".hprof"

    fun createFile(date: Date): File {
        val dir = File(Doraemon.getContext().filesDir, DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val name = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.US).format(date)
        return File(dir, name + SUFFIX)
    }
}
