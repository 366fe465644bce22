/*
 * Pulls a readable crash excerpt out of a crash log file and chooses the method by the file's
 * suffix. Java and native logs are scanned line by line. Lines are kept from the first one that
 * contains a header onward, until an end marker appears or about 10,000 characters have been read.
 * ANR logs go to readMemoryInfo instead. During the scan, any bundle id line is saved to default
 * shared preferences under the file path, which getStoredCrashInfo reads back and clearStoredValue
 * removes.
 */
package taurus

import android.preference.PreferenceManager

import java.io.FileInputStream
import java.io.IOException
import java.util.Scanner

import kotlin.jvm.JvmStatic

/**
 * The `when` in readCrashInfo compares the current anchor against these constants by value, so the
 * marker strings must stay distinct from each other.
 */
object CrashLogReader {

    interface CrashLineListener {
        fun onCrashLine(line: String)
    }

    private const val GET_CRASH_INFO_TAG = "getCrashInfo"
    private const val JAVA_HEADER_MARKER =
        "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***"
    private const val CONTROLLER_MARKER = "_controller: "
    private const val SECTION_DIVIDER =
        "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---"
    private const val PROCESS_NAME_FORMAT = "Process Name: '%s'"
    private const val MEMORY_NEAR_MARKER = "memory near r"
    private const val MAX_CRASH_INFO_LENGTH = 10_000

    @JvmStatic
    fun readCrashInfo(path: String, listener: CrashLineListener? = null): String {
        TaurusLog.debug(GET_CRASH_INFO_TAG, "getCrashInfo start:$path")

        val type = getLogType(path)
        if (type == "anr") {
            return readMemoryInfo(path)
        }

        val processNameHeader: String
        var anchor: String
        // Any type other than "native", including "unknow", uses the Java markers.
        if (type == "native") {
            // Native logs start at the line naming the current process as DinggovAppContext
            // reports it.
            processNameHeader = String.format(PROCESS_NAME_FORMAT, DinggovAppContext.getProcessName())
            anchor = MEMORY_NEAR_MARKER
        } else {
            processNameHeader = JAVA_HEADER_MARKER
            anchor = CONTROLLER_MARKER
        }

        val timeStart = System.currentTimeMillis()
        var fis: FileInputStream? = null
        val sb = StringBuilder()
        var scanner: Scanner? = null

        try {
            fis = FileInputStream(path)
            scanner = Scanner(fis, "UTF-8")
            var totalLen = 0
            var foundProcessName = false
            var foundAnchor = false
            // Lines are collected from the header onwards until the end marker or the size limit is reached
            while (scanner.hasNextLine()) {
                val line = scanner.nextLine()
                // Counts every line read, including those before the header, so a long preamble
                // uses up the 10,000 budget.
                totalLen += line.length

                // Runs on every line, even outside the kept range, so a bundle id anywhere before
                // the break is stored.
                saveBundleId(path, line)

                if (line.contains(processNameHeader)) {
                    foundProcessName = true
                }
                // For Java logs the end is found in two steps: after a controller line, the anchor
                // switches to the divider, and only a later divider line sets foundAnchor.
                if (line.contains(anchor)) {
                    when (anchor) {
                        SECTION_DIVIDER, MEMORY_NEAR_MARKER -> foundAnchor = true
                        CONTROLLER_MARKER -> anchor = SECTION_DIVIDER
                    }
                }

                // The line that triggers the break is never appended. For example, with
                // 4,000-character lines the third pushes the total to 12,000 and stops the loop,
                // leaving 8,000 characters.
                if ((foundProcessName && foundAnchor) || totalLen > MAX_CRASH_INFO_LENGTH) {
                    break
                }

                // At exactly 10,000 the loop neither breaks nor appends, so that line is skipped
                // and the next one ends the loop.
                if (foundProcessName && totalLen < MAX_CRASH_INFO_LENGTH) {
                    listener?.onCrashLine(line)
                    sb.append(line).append('\n')
                }
            }
            // Scanner hides read failures and just reports no more lines; rethrowing makes them
            // reach the error log.
            if (scanner.ioException() != null) {
                throw scanner.ioException()
            }
        } catch (e: Exception) {
            TaurusLog.error(GET_CRASH_INFO_TAG, "get crash info fail:" + e.message)
        } finally {
            fis?.close()
            scanner?.close()
        }

        val timeFinish = System.currentTimeMillis()
        TaurusLog.debug(GET_CRASH_INFO_TAG, "time: " + (timeFinish - timeStart) + "毫秒")

        return sb.toString()
    }

    /**
     * Only a line that splits into exactly two parts on ':' is stored. For example,
     * "taurus_crash_bundleId: abc" stores "abc", while a value containing a colon is ignored. A
     * later match overwrites an earlier one for the same path.
     */
    private fun saveBundleId(crashFilePath: String, line: String) {
        if (line.contains("taurus_crash_bundleId")) {
            val arr = line.split(":").toTypedArray()
            if (arr.size == 2) {
                val bundleId = arr[1].trim { it <= ' ' }
                PreferenceManager.getDefaultSharedPreferences(DinggovAppContext.getApplication())
                    .edit()
                    .putString(crashFilePath, bundleId)
                    .commit()
            }
        }
    }

    // Collects the heap summary lines and the main thread's stack from an ANR log
    @Throws(IOException::class)
    private fun readMemoryInfo(path: String): String {
        // Any exception is printed and whatever was collected so far is returned.
        var `in`: FileInputStream? = null
        val sb = StringBuffer()
        var scanner: Scanner? = null
        try {
            `in` = FileInputStream(path)
            scanner = Scanner(`in`)
            var startJava = false
            var number = 0
            while (scanner.hasNextLine()) {
                val line = scanner.nextLine()
                // Heap summary lines are kept wherever they occur before the loop stops, each
                // followed by '|'.
                if (line.contains("Heap:")
                    || line.contains("Free memory")
                    || line.contains("Max memory")
                    || line.contains("Total memory")
                ) {
                    sb.append(line).append("|")
                } else if (line.contains("\"main\" ")) {
                    // The "main" thread header line itself is not kept; only the lines after it
                    // are kept.
                    startJava = true
                } else if (line.isEmpty()) {
                    // A blank line ends the main thread's block; blank lines before that block are
                    // skipped.
                    if (startJava) break
                } else {
                    if (startJava) {
                        sb.append(line).append(",")
                        number++
                    }
                    // The count is checked after the append, so at most 51 stack lines are kept.
                    if (number > 50) break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            `in`?.close()
            scanner?.close()
        }
        return sb.toString()
    }

    @JvmStatic
    fun getStoredCrashInfo(crashFilePath: String): String? {
        // Java entries that are missing or empty give null; native and ANR entries give "" in that
        // case; unknown types always give null.
        return when (getLogType(crashFilePath)) {
            "java" -> getNonEmptyPref(crashFilePath)
            "native", "anr" -> getPrefValue(crashFilePath)
            else -> null
        }
    }

    @JvmStatic
    private fun getNonEmptyPref(key: String): String? {
        val pref = PreferenceManager.getDefaultSharedPreferences(DinggovAppContext.getApplication())
        val value = pref.getString(key, "")
        return if (value.isNullOrEmpty()) null else value
    }

    @JvmStatic
    private fun getPrefValue(key: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(DinggovAppContext.getApplication())
            .getString(key, "")
    }

    @JvmStatic
    fun clearStoredValue(name: String) {
        PreferenceManager.getDefaultSharedPreferences(DinggovAppContext.getApplication())
            .edit()
            .remove(name)
            .commit()
    }

    @JvmStatic
    fun getLogType(filePath: String): String {
        // Matches on the suffix only, so "x_java.log" counts as Java.
        return when {
            filePath.endsWith("java.log") -> "java"
            filePath.endsWith("native.log") -> "native"
            filePath.endsWith("anr.log") -> "anr"
            else -> "unknow"
        }
    }
}
