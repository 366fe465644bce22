/*
 * Streams a growing audio file to a callback in fixed-size chunks. A single scheduled thread polls
 * the chunk reader every startInterval milliseconds, hands each unread chunk to the callback, then
 * marks it acknowledged. Release stops the polling and waits for the thread. It then runs one
 * final forced pass that also delivers a short tail chunk, and can delete the file.
 */
package taurus

import java.io.File
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

class AudioReadManager(
    private val path: String,
    private val startInterval: Int,
    private val callback: AudioFrameCallback
) {
    private var executor: ScheduledExecutorService? = null
    private val reader = AudioChunkReader(path)

    /**
     * Non-positive sizes are ignored, so the reader keeps its previous size.
     */
    fun setChunkSize(size: Int) {
        if (size <= 0) {
            return
        }
        reader.chunkSize = size
    }

    fun start() {
        // The thread gets a fixed name, and one pool thread means scheduled passes never overlap
        // each other.
        executor = ScheduledThreadPoolExecutor(1, ThreadFactory { runnable -> Thread(runnable, TAG) })
        executor?.scheduleAtFixedRate(
            { drainFrames(force = false) },
            0L,
            startInterval.toLong(),
            TimeUnit.MILLISECONDS
        )
    }

    fun stop() {
        release(true)
    }

    /**
     * Runs on a separate thread because awaitTermination blocks for up to six seconds; an
     * interrupt skips both the final pass and the file deletion.
     */
    fun release(deleteFile: Boolean) {
        executor?.shutdown()
        ActivityUtils.createThread(TAG)
            .start(Runnable {
                try {
                    executor?.awaitTermination(TERMINATE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    drainFrames(force = true)
                    if (deleteFile) {
                        File(path).delete()
                    }
                } catch (e: InterruptedException) {
                }
            })
    }

    /**
     * Synchronized so the final forced pass cannot interleave with a scheduled one.
     */
    @Synchronized
    private fun drainFrames(force: Boolean) {
        val frames = collectChunks(force)

        for (frame in frames) {
            callback.onFrameRecorded(force, frame.index, frame.data)
            reader.markAcknowledged(frame.index)
        }
    }

    private fun collectChunks(force: Boolean): Queue<AudioChunkReader.AudioChunk> {
        val frames = LinkedList<AudioChunkReader.AudioChunk>()
        var frame = reader.nextChunk(force)

        while (frame != null) {
            frames.offer(frame)
            frame = reader.nextChunk(force)
        }
        return frames
    }

    companion object {
        private const val TAG = "AudioReadManager"
        private const val TERMINATE_TIMEOUT_SECONDS = 6L
    }
}
