/*
 * Publishes frames from a FrameSource over a raw publish channel as I420 data, paced to a frame
 * rate. startPublish creates and publishes the channel through the session, then starts a loop on
 * one worker thread. A capture task asks the source for a bitmap, an encode task converts it and
 * pushes it to the channel, and each step schedules the next capture. started and muted gate the
 * loop, and mute or stop shuts the worker down.
 */
package taurus

import android.graphics.Bitmap
import android.os.SystemClock
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.config.VideoResolution
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import owt.base.MediaConstraints
import owt.base.utils.ObjectHolder

open class YuvPublisher : Publisher {

    /**
     * Read on the worker thread; queued capture tasks check it and return once publishing stops.
     */
    @Volatile private var started = false
    @Volatile private var muted = false

    private var session: IConfSession? = null

    private var source: FrameSource? = null
    @Volatile private var channel : RawPublishChannel? = null

    private var meta: RawSourceInfo? = null
    private var streamId: String? = null

    private var ready = false

    /**
     * Handed to the source on every capture; created together with the executor and dropped with
     * it.
     */
    @Volatile private var bitmapHolder: ObjectHolder<Bitmap>? = null
    private var executor: ScheduledExecutorService? = null

    @Volatile private var lastFrameTime: Long = 0
    /**
     * Default of 500 ms between captures, two frames per second, until setFrameRate is called.
     */
    private var frameIntervalMs: Long = 500

    override fun setFrameRate(frameRate: Int) {
        // Example: 10 fps gives 100 ms; 15 gives 66 ms after truncating 66.67; 0 is clamped to 1,
        // giving 1000 ms.
        val fps = MathUtils.clamp(frameRate, 1, 15)
        frameIntervalMs = (1000.0f / fps).toLong()
    }

    // 取帧
    private val captureTask = object : Runnable {
        override fun run() {
            if (!started) {
                return
            }
            val holder = bitmapHolder ?: return
            // Stamped when a capture starts, so the interval runs from one capture start to the
            // next, with encoding time counted inside it.
            lastFrameTime = SystemClock.elapsedRealtime()
            val source = source
            source?.deliverFrame(object : BitmapSink {
                override fun deliverBitmap(bitmap: Bitmap?, width: Int, height: Int, int2ByteBuffers: ObjectHolder<Any>?, yuvBuffers: ObjectHolder<Any>?) {
                    // A null bitmap means no frame this round; scheduling another capture keeps
                    // the loop alive.
                    if (bitmap == null) {
                        scheduleNextFrame()
                    } else {
                        queueFrame(bitmap, width, height, int2ByteBuffers!!, yuvBuffers!!)
                    }
                }

            }, holder)
        }
    }

    // 逻辑执行单元
    private class EncodeTask(private val parentClass: YuvPublisher, private val bitmap: Bitmap, private val width: Int, private val height: Int, private val argbBuffer: ObjectHolder<Any>, private val yuvBuffer: ObjectHolder<Any>) : Runnable {

        /**
         * Scheduling the next capture only after the push keeps capture and encoding in one
         * sequential chain.
         */
        override fun run() {
            val encodedFrame = EncodedFrame.fromBitmapWithBuffers(bitmap, width, height, argbBuffer, yuvBuffer)

            parentClass.sendFrame(encodedFrame)
            parentClass.scheduleNextFrame()
        }
    }

    private fun queueFrame(bitmap: Bitmap, width: Int, height: Int, int2ByteBuffers: ObjectHolder<Any>, yuvBuffers: ObjectHolder<Any>) {
        if (!started) {
            return
        }
        postTask(EncodeTask(this, bitmap, width, height, int2ByteBuffers, yuvBuffers), 0)
    }

    private fun scheduleNextFrame() {
        if (  !started || source == null) {
            return
        }

        // Example: with lastFrameTime 1000 and an interval of 100, a call at 1040 delays the
        // capture 60 ms, and a call at 1150 posts it at once.
        var actualDelay: Long = 0
        val now = SystemClock.elapsedRealtime()
        val target = lastFrameTime + frameIntervalMs
        if (now >= target) {
            // schedule an immediate capture task
            postTask(captureTask, 0)
        } else {
            actualDelay = target - now
            postTask(captureTask, actualDelay)
        }
    }

    private fun ensureChannel(stream_id: String?, callback: Callback<Any>?) {

        DebugLog2.log(TAG, "ensureChannel")

        // Skipped when a published channel already exists or no metadata has been stored yet.
        if ( channel?.isPublished() == true || meta == null) {
            DebugLog2.log(TAG, "ensureChannel: not need")
        } else {
            // Any null along the session chain leaves channel null, so the calls below do nothing
            // and startPublish reports the failure.
            channel = session?.getNetworkMonitor()?.checkDestroyed()?.let {
                if ( session == null || it == null ) {
                    null
                } else {
                    it.createRawPublisher(meta!!)
                }
            }

            // Published hidden; the extra JSON travels as applicationData, where
            // MoziClient.isDocShareStream reads its screenCastType.
            channel?.setVisibility(true)

            channel?.setApplicationData(stream_id)

            channel?.publish(true, false, object : Callback<Any?> {
                override fun onSuccess(result: Any?) {
                    // isReady turns true only when the publish call succeeds, not when
                    // startPublish returns.
                    ready = true
                    callback?.onSuccess(result)
                }

                override fun onFailure(err: CallResult?) {
                    callback?.onFailure(err)
                }

            })

            DebugLog2.log(TAG, "ensureChannel: done")
        }
    }

    private fun sendFrame(encodedFrame: EncodedFrame) {
        val channel = channel ?: return
        channel.pushFrame(encodedFrame.data, encodedFrame.width, encodedFrame.height)
    }

    override val isReady: Boolean
        get() = ready

    override fun setConfSession(confSession: IConfSession) {
        this.session = confSession
    }

    override fun setSource(frameSource: FrameSource?, callback: Callback<Any>?) {
        if ( source == frameSource ) {
            return
        }
        DebugLog2.log(TAG, "setSource: source = [$frameSource]")
        // A new non-null source during unmuted publishing restarts the publish with the stored
        // metadata and stream id. Otherwise the source is only stored and the loop reads it on its
        // next run; a null source makes scheduleNextFrame end the loop.
        if (started && !muted && frameSource != null) {
            stopPublish()
            this.source = frameSource
            startPublish(meta!!, streamId!!, callback)
        } else {
            this.source = frameSource
        }
    }

    override fun startPublish(meta: RawSourceInfo, streamId: String?, callback: Callback<Any>?) {
        if ( started ) {
            return
        }
        DebugLog2.log(TAG, "startPublish: meta = [$meta]")

        if ( this.meta != meta ) {
            this.meta = meta
        }
        if ( this.streamId != streamId ) {
            this.streamId = streamId
        }

        ensureChannel(streamId, callback)
        if (channel == null) {
            callback?.onFailure(null)
            return
        }

        // Set after channel setup and before scheduling, because scheduleNextFrame returns early
        // while not started.
        started = true

        scheduleNextFrame()

        SessionObserver.getInstance().onSessionReadyString(session, channel?.getPublicationTag())
    }

    override fun setMute(mute: Boolean) {
        if ( muted == mute) {
            return
        }
        if ( !started ){
            return
        }
        DebugLog2.log(TAG, "setMute: mute = [$mute]")

        muted = mute;

        // Muting drops the executor and its bitmap holder; unmuting reschedules, which recreates
        // them when called on the main thread.
        if ( mute ) {
            shutdownExecutor()
        } else {
            scheduleNextFrame()
        }

        channel?.muteTrack(mute, MediaConstraints.TrackKind.AUDIO_AND_VIDEO, null)

        SessionObserver.getInstance().onSessionClosingString(session, channel?.getPublicationTag())
    }

    override fun stopPublish() {

        DebugLog2.log(TAG, "stopPublish")
        if (!started) {
            return
        }

        // Cleared first, so queued capture tasks and late frames from the source are ignored.
        started = false
        ready = false

        shutdownExecutor()
        source?.release()

        val tag = channel?.getPublicationTag()
        channel?.let {
            it.release()
            it.getPublicationLabel()
        }

        channel = null

        DebugLog2.log(TAG, "stopPublish: done")

        SessionObserver.getInstance().onSessionEndedString(session, tag)
    }

    override val resolution: VideoResolution?
        get() = meta?.resolution

    private fun shutdownExecutor() {
        executor?.shutdown()
        executor = null
        bitmapHolder = null
    }

    private fun ensureExecutor() {
        if (executor == null) {
            // The executor may only be created on the main thread; elsewhere the check reports and
            // returns, leaving executor null, so postTask drops the task.
            if (MainThreadHandler.getHandler().looper.thread != Thread.currentThread()) {
                RuntimeChecks.reportUnreachable("YUVPublisherV2.tryEnsureExecutorService: Worker thread cannot initiate executor")
                return
            }
            bitmapHolder = ObjectHolder()
            executor = Executors.newSingleThreadScheduledExecutor { newWorkerThread(it) }
        }
    }

    private fun newWorkerThread(runnable : Runnable) : Thread {
        return Thread(runnable, "tele-doc-stream-publish")
    }

    private fun postTask(runnable: Runnable, delay: Long) {
        ensureExecutor()
        if ( delay <= 0) {
            executor?.submit(runnable)
        } else {
            executor?.schedule(runnable, delay, TimeUnit.MILLISECONDS)
        }
    }

    companion object {
        private const val TAG = "YUVPublisherV2"
    }
}
