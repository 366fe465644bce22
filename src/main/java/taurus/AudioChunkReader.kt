/*
 * Hands out a file's bytes as numbered chunks, read strictly in order from a shared offset, and
 * tracks which indexes are in flight and which are acknowledged. nextChunk picks the lowest index
 * in neither set, reads the next chunkSize bytes and marks that index in flight; markAcknowledged
 * moves it to acknowledged. A partial final chunk is returned only when the tail is allowed.
 */
package taurus

import com.alibaba.doraemon.utils.IOUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.BitSet
import java.util.concurrent.atomic.AtomicLong

class AudioChunkReader(
    private val path: String
) {
    private val acknowledged = BitSet()
    private val inFlight = BitSet()
    /**
     * Byte position of the next read; it only moves forward, independent of which chunk index is
     * chosen.
     */
    private val readOffset = AtomicLong()
    var chunkSize: Int = 640

    @Synchronized
    fun nextChunk(includeTail: Boolean): AudioChunk? {
        val sourceFile = File(path)
        val remaining = sourceFile.length()
        var reader: RandomAccessFile? = null
        try {
            reader = RandomAccessFile(sourceFile, "r")
            var index = 0
            // Scans indexes whose start offset fits within the file length, e.g. 1300 bytes with
            // size 640 allows indexes 0 to 2.
            while (chunkSize * index <= remaining) {
                if (!acknowledged[index] && !inFlight[index]) {
                    var data: ByteArray? = null
                    try {
                        data = readAt(reader!!, includeTail)
                    } catch (ignored: IOException) {
                    }
                    // No full chunk is available yet or the read failed, so null ends the caller's
                    // collect loop.
                    if (data == null) {
                        return null
                    }
                    val chunk = AudioChunk()
                    chunk.index = index
                    chunk.data = data
                    inFlight[index] = true
                    return chunk
                }
                index++
            }
            return null
        } catch (ignored: IOException) {
            return null
        } finally {
            IOUtils.close(reader)
        }
    }

    @Synchronized
    fun markAcknowledged(index: Int) {
        if (index < 0) {
            return
        }
        acknowledged[index] = true
        inFlight[index] = false
    }

    @Throws(IOException::class)
    @Synchronized
    private fun readAt(file: RandomAccessFile, allowTail: Boolean): ByteArray? {
        var chunkLen = chunkSize.toLong()
        val offset = readOffset.get()
        if (offset >= file.length()) {
            return null
        }
        val remaining = file.length() - offset
        if (remaining <= 0L) {
            return null
        }
        // E.g. offset 1280 in a 1300-byte file leaves 20 bytes: returned only with allowTail,
        // otherwise null until more data arrives.
        if (chunkLen > remaining) {
            if (!allowTail) {
                return null
            }
            chunkLen = remaining
        }
        val buffer = ByteArray(chunkLen.toInt())
        file.seek(offset)
        // A short read returns null without advancing the offset.
        if (file.read(buffer) != buffer.size) {
            return null
        }
        readOffset.set(offset + chunkLen)
        return buffer
    }

    class AudioChunk {
        var index: Int = 0
        var data: ByteArray? = null
    }
}
