/*
 * Extension helpers that move, copy or write files. Move and copy return without doing anything
 * when the source or the destination directory is missing. Every helper logs caught exceptions
 * instead of throwing, so callers get no success signal.
 */
package taurus

import com.alibaba.android.mozisdk.utils.DDLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

private const val TAG = "FileUtil"

/** 移动文件到目标路径，目标文件名和原文件一致 */
fun File.moveFile(destDir: File) {
    if (!exists() || !destDir.exists()) {
        return
    }
    try {
        renameTo(File(destDir, name))
    } catch (e: Exception) {
        DDLog.a(TAG, e)
    }
}

fun String.writeText(file: File) {
    try {
        // use closes the writer and its stream even if write throws. The text is encoded with the
        // platform default charset, and an existing file is truncated.
        OutputStreamWriter(FileOutputStream(file)).use { writer ->
            writer.write(this)
        }
    } catch (e: IOException) {
        DDLog.a("LogSystem", e)
    }
}

fun File.copyFile(destDir: File) {
    if (!exists() || !destDir.exists()) {
        return
    }
    try {
        // The destination keeps the source file's name, and any existing file with that name is
        // overwritten.
        FileInputStream(this).use { fis ->
            FileOutputStream(File(destDir, name)).use { fos ->
                fis.copyTo(fos)
            }
        }
    } catch (e: Exception) {
        DDLog.a(TAG, e)
    }
}
