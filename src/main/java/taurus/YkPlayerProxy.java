/*
 * Wraps the base media player proxy so that start, pause, seek, stop, prepare and release run in
 * order on a private handler thread instead of the caller's thread. Each of those calls is posted
 * as a message and carried out by internalHandleMessage. Caller-side stopping and releasing flags
 * gate every command, and they are never cleared, so an instance accepts no playback commands
 * after stop() or release(). Listener setters install wrappers that cache the video size, log slow
 * callbacks, filter configured audio decode errors and translate codes through Convertor. Loading
 * callbacks from the base class reach the info listener as buffering start and end.
 */
package taurus;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.config.ConfigManager;
import com.alipay.player.util.Logger;
import com.alipay.player.util.OrangeConfigProxy;
import com.alipay.uplayer.MediaPlayerProxy;
import com.alipay.uplayer.OnLoadingStatusListener;
import com.alipay.uplayer.OnPreparedListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class YkPlayerProxy extends MediaPlayerProxy implements OnLoadingStatusListener {
    /**
     * Replaced on every setOnPreparedListener call and handed to the base class.
     */
    PreparedListenerWrapper preparedWrapper;
    /**
     * Built by the first setOnErrorListener call and reused by every later call.
     */
    private volatile ErrorListenerWrapper errorListener = null;
    private volatile InfoListenerWrapper infoListenerWrapper = null;
    /**
     * Latest listener passed to setOnInfoListener; the loading callbacks report to it directly,
     * bypassing the wrapper and its code mapping.
     */
    private volatile MediaPlayer.OnInfoListener onInfoListener = null;
    /**
     * Receives info code 50006 in place of the normal info listener.
     */
    private volatile InfoEventListener infoEventListener = null;
    /**
     * Set by the first accepted setTextureViewSurface call, so later surfaces are ignored.
     */
    private boolean textureSurfaceSet = false;
    /**
     * Set by stop() and never cleared; once true, start, pause, seekTo, setDataSource,
     * setTextureViewSurface and prepareAsync all return early.
     */
    private boolean stopping = false;
    /**
     * Set by release() and never cleared; it blocks every command, including a second release.
     */
    private boolean releasing = false;
    /**
     * Lets only the first setDataSource reach the base player, and decides whether release() posts
     * RELEASE to the worker thread.
     */
    private boolean dataSourceSet = false;
    private HandlerThread handlerThread;
    /**
     * Stays non-null after release, so the flag checks, not the null checks, keep commands from
     * being posted to a quit looper.
     */
    private Handler handler;
    /**
     * Static counters shared by all instances and used only in log lines; instanceCount also
     * numbers each tag.
     */
    private static volatile int instanceCount = 0;
    private static volatile int releaseCount = 0;
    private static volatile int setDataSourceCount = 0;
    /**
     * The pre-increment tags the first instance YKPlayerProxy[1] and the second YKPlayerProxy[2].
     */
    private String tag = "YKPlayerProxy[" + ++instanceCount + "]";
    /**
     * One adapter shared by all instances; every constructor installs it into the config proxy
     * singleton.
     */
    private static ConfigProxy configAdapter = new ConfigProxy();
    /**
     * Last size reported through VideoSizeListenerWrapper; it stays 0 until a report arrives, and
     * only changes if setOnVideoSizeChangedListener was called.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Null until the first matching audio decode error, then holds the config answer for the rest
     * of this instance's life.
     */
    private AtomicBoolean ignoreAudioDecodeError;

    public YkPlayerProxy(boolean isFeedsMode) {
        super(isFeedsMode);
        // getLooper() returns null for a thread that was never started, so the thread is started
        // before the handler is built.
        handlerThread = new HandlerThread("YKPlayerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                internalHandleMessage(msg);
            }
        };
        // Registers for the base class's loading callbacks, which onStartLoading and onEndLoading
        // turn into buffering info events.
        setOnLodingStatusListener(this);
        OrangeConfigProxy.getInstance().setProxy(configAdapter);
        Logger.d(tag, "Created, isFeedsMode=" + isFeedsMode);
    }

    /**
     * Runs on handlerThread and calls the superclass methods, which do the real player work.
     * Messages run one at a time in posting order, so a seek posted after start runs after it.
     * Each branch times its own call and logs an error above 15 ms; a 40 ms prepareAsync, for
     * example, is logged.
     */
    private void internalHandleMessage(Message msg) {
        long start = System.currentTimeMillis();
        try {
            switch (msg.what) {
                case MessageWhat.START: {
                    super.start();
                    long costms = System.currentTimeMillis() - start;
                    if (costms > 15) {
                        Logger.e(tag, "internalHandleMessage, start called, used " + costms + " ms");
                    }
                    break;
                }
                case MessageWhat.PAUSE: {
                    super.pause();
                    long costms = System.currentTimeMillis() - start;
                    if (costms > 15) {
                        Logger.e(tag, "internalHandleMessage, pause called, used " + costms + " ms");
                    }
                    break;
                }
                case MessageWhat.PREPARE_ASYNC: {
                    super.prepareAsync();
                    long costms = System.currentTimeMillis() - start;
                    if (costms > 15) {
                        Logger.e(tag, "internalHandleMessage, prepareAsync called, used " + costms + " ms");
                    }
                    break;
                }
                case MessageWhat.RELEASE: {
                    super.release();
                    long costms = System.currentTimeMillis() - start;
                    if (costms > 15) {
                        Logger.e(tag, "internalHandleMessage, release called, used " + costms + " ms");
                    }
                    break;
                }
                case MessageWhat.STOP: {
                    // The base class's asynchronous stop carries out stop(), not super.stop().
                    super.stopAsync();
                    long costms = System.currentTimeMillis() - start;
                    if (costms > 15) {
                        Logger.e(tag, "internalHandleMessage, stop called, used " + costms + " ms");
                    }
                    break;
                }
                case MessageWhat.SEEK_TO: {
                    // The seek position travels in arg1, which seekTo sets.
                    super.seekTo(msg.arg1);
                    long costms = System.currentTimeMillis() - start;
                    if (costms > 15) {
                        Logger.e(tag, "internalHandleMessage, seekTo called, used " + costms + " ms");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(tag, "internalHandleMessage, what=" + msg.what + ", exp=" + e);
        }
    }

    /**
     * The empty body means a call never reaches the base class's reset.
     */
    @Override
    public void reset() {
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        preparedWrapper = new PreparedListenerWrapper(listener);
        super.setOnPreparedListener(preparedWrapper);
    }

    @Override
    public void setOnVideoSizeChangedListener(final MediaPlayer.OnVideoSizeChangedListener listener) {
        // Builds a new wrapper on each call; the wrapper records the size before forwarding it.
        super.setOnVideoSizeChangedListener(new VideoSizeListenerWrapper(listener));
    }

    /**
     * Runs synchronously on the caller's thread. A call rejected by the flags leaves dataSourceSet
     * false, so release() then posts no RELEASE.
     */
    @Override
    public void setDataSource(String path) {
        if (stopping || releasing) {
            Logger.e(tag, "setDataSource, is Stopping or Releasing, do nothing!!");
            return;
        }
        if (dataSourceSet) {
            return;
        }
        Logger.d(tag, "setDataSource");
        long start = System.currentTimeMillis();
        setDataSourceCount ++;
        super.setDataSource(path);
        dataSourceSet = true;
        long costms = System.currentTimeMillis() - start;
        if (costms > 15) {
            Logger.e(tag, "setDataSource called, used " + costms + " ms");
        }
    }

    /**
     * Runs synchronously on the caller's thread and passes on only the first surface it accepts.
     */
    @Override
    public void setTextureViewSurface(Surface surface) {
        if (stopping || releasing) {
            Logger.e(tag, "setTextureViewSurface, is Stopping or Releasing, do nothing!!");
            return;
        }
        if (!textureSurfaceSet) {
            long start = System.currentTimeMillis();
            Logger.d(tag, "setTextureViewSurface, surface=" + surface);
            super.setTextureViewSurface(surface);
            textureSurfaceSet = true;
            long costms = System.currentTimeMillis() - start;
            if (costms > 15) {
                Logger.e(tag, "setTextureViewSurface called, used " + costms + " ms");
            }
        }
    }

    @Override
    public void start() {
        if (stopping || releasing) {
            Logger.d(tag, "start, is Stopping or Releasing, do nothing!!");
            return;
        }
        Logger.d(tag, "start");
        // Returns once the message is queued; playback starts later on handlerThread.
        if (handler != null) {
            handler.sendEmptyMessage(MessageWhat.START);
        }
    }

    @Override
    public void pause() {
        if (stopping || releasing) {
            Logger.d(tag, "pause, is Stopping or Releasing, do nothing!!");
            return;
        }
        Logger.d(tag, "pause");
        if (handler != null) {
            handler.sendEmptyMessage(MessageWhat.PAUSE);
        }
    }

    @Override
    public void stop() {
        if (stopping || releasing) {
            Logger.d(tag, "stop, is Stopping or Releasing, do nothing!!");
            return;
        }
        // Set before the message is posted, so commands made while the stop is still queued are
        // already rejected.
        stopping = true;
        Logger.d(tag, "stop");
        if (handler != null) {
            handler.sendEmptyMessage(MessageWhat.STOP);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (stopping || releasing) {
            Logger.d(tag, "seekTo, is Stopping or Releasing, do nothing!!");
            return;
        }
        Logger.d(tag, "seekTo, msec=" + msec);
        if (handler != null) {
            Message msg = new Message();
            msg.what = MessageWhat.SEEK_TO;
            msg.arg1 = msec;
            handler.sendMessage(msg);
        }
    }

    /**
     * Does not check stopping, so it still runs after stop(). On API 18 and later, quitSafely lets
     * messages already queued, including this RELEASE, run before the looper ends. On older
     * versions quit drops pending messages, so a queued RELEASE may never run.
     */
    @Override
    public void release() {
        if (releasing) {
            Logger.d(tag, "reset, is Releasing, do nothing!!");
            return;
        }
        releasing = true;
        // Both counters are logged together; after three instances each set a source and were
        // released, the line reads release_count=3, setdata_count=3.
        releaseCount++;
        Logger.w(tag, "release, release_count=" + releaseCount + ", setdata_count=" + setDataSourceCount);
        if (handler != null && dataSourceSet) {
            handler.sendEmptyMessage(MessageWhat.RELEASE);
        }
        try {
            if (handlerThread != null) {
                if (Build.VERSION.SDK_INT >= 18) {
                    handlerThread.quitSafely();
                    Logger.w(tag, "release, mHandlerThread quitSafely");
                } else {
                    handlerThread.quit();
                    Logger.w(tag, "release, mHandlerThread quit");
                }
            }
            handlerThread = null;
        } catch (Throwable e) {
            Logger.e(tag, "release, mHandlerThread quit exp");
        }
    }

    @Override
    public void prepareAsync() {
        // Checks both stopping and releasing.
        if (stopping || releasing) {
            return;
        }
        Logger.w(tag, "prepareAsync");
        stopping = false;
        if (handler != null) {
            handler.sendEmptyMessage(MessageWhat.PREPARE_ASYNC);
        }
    }

    @Override
    public void setHardwareDecode(boolean enable) {
        super.setHardwareDecode(enable);
    }

    @Override
    public boolean isPlaying() {
        // Runs directly on the caller's thread, unlike the posted commands, so it can see state
        // from before queued commands have run.
        long start = System.currentTimeMillis();
        boolean playing = super.isPlaying();
        long costms = System.currentTimeMillis() - start;
        if (costms > 15) {
            Logger.e(tag, "isPlaying called, used " + costms + " ms");
        }
        return playing;
    }

    @Override
    public int getDuration() {
        try {
            // Any Throwable from the base player becomes a duration of 0.
            return super.getDuration();
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        // Returns the size cached by VideoSizeListenerWrapper rather than querying the base
        // player.
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        // The first call fixes the wrapper and the listener it captures; later calls re-register
        // that same wrapper with the base class.
        if (errorListener == null) {
            errorListener = new ErrorListenerWrapper() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // audio decode failures may be ignored depending on the player config
                    if (what == 1002
                            && (extra == 13000 || extra == 13001 || extra == 13002)) {
                        // The config is read once, on the first matching error, and then cached.
                        // Returning false keeps the error from the caller's listener.
                        if (ignoreAudioDecodeError == null) {
                            ignoreAudioDecodeError = new AtomicBoolean(
                                    ConfigManager.getInstance().getYKConfig().ignoreAudioDecodeError());
                        }
                        if (ignoreAudioDecodeError.get()) {
                            Logger.d(tag, "onError, audio decode fail and ignore it");
                            return false;
                        }
                    }
                    if (listener != null) {
                        // Convertor.convertErrorCode converts what before it reaches the listener;
                        // extra passes unchanged.
                        return listener.onError(mp, Convertor.convertErrorCode(what, extra), extra);
                    }
                    return false;
                }
            };
        }
        super.setOnErrorListener(errorListener);
    }

    @Override
    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        // Updated on every call, even though the wrapper below keeps the listener from the first
        // call.
        this.onInfoListener = listener;
        if (infoListenerWrapper == null) {
            infoListenerWrapper = new InfoListenerWrapper() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Code 50006 goes only to infoEventListener and returns false without reaching
                    // listener; every other code passes through Convertor.mapErrorType.
                    if (50006 == what) {
                        if (infoEventListener != null) {
                            infoEventListener.onEvent(mp, what);
                        }
                        return false;
                    }
                    if (listener != null) {
                        return listener.onInfo(mp, Convertor.mapErrorType(what, extra), extra);
                    }
                    return false;
                }
            };
        }
        super.setOnInfoListener(infoListenerWrapper);
    }

    /**
     * Can be set before or after setOnInfoListener, because the wrapper reads the field each time
     * an event arrives.
     */
    public void setInfoEventListener(InfoEventListener listener) {
        this.infoEventListener = listener;
    }

    /**
     * Forwards onPrepared unchanged; the timing around the log line measures only the logging.
     */
    class PreparedListenerWrapper implements OnPreparedListener {
        private OnPreparedListener listener;

        public PreparedListenerWrapper(OnPreparedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPrepared(MediaPlayerProxy mp) {
            long start = System.currentTimeMillis();
            Logger.d(tag, "onPrepared, mp,video width=" + videoWidth + ", height=" + videoHeight);
            long costms = System.currentTimeMillis() - start;
            if (costms > 15) {
                Logger.e(tag, "onPrepared called, used " + costms + " ms");
            }
            listener.onPrepared(mp);
        }
    }

    /**
     * Writes width and height into the outer fields before forwarding, so getVideoWidth and
     * getVideoHeight follow the latest report even when listener is null.
     */
    class VideoSizeListenerWrapper implements MediaPlayer.OnVideoSizeChangedListener {
        private MediaPlayer.OnVideoSizeChangedListener listener;

        public VideoSizeListenerWrapper(MediaPlayer.OnVideoSizeChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Logger.d(tag, "onVideoSizeChanged, mp=" + mp + ", width=" + width + ", height=" + height);
            videoWidth = width;
            videoHeight = height;
            if (listener != null) {
                listener.onVideoSizeChanged(mp, width, height);
            }
        }
    }

    /**
     * Reported with a null MediaPlayer and extra 0, and the platform code is passed without
     * Convertor mapping.
     */
    @Override
    public void onStartLoading() {
        if (onInfoListener != null) {
            onInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        }
    }

    @Override
    public void onEndLoading(Object result) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    interface InfoListenerWrapper extends MediaPlayer.OnInfoListener {
    }

    interface ErrorListenerWrapper extends MediaPlayer.OnErrorListener {
    }

    public interface PreparedProxyListener extends OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayerProxy mp);
    }

    /**
     * Receives the info events that the info wrapper diverts from the normal info listener.
     */
    public interface InfoEventListener {
        public void onEvent(MediaPlayer mp, int event);
    }

    /**
     * Message codes for handler; each one maps to a single branch in internalHandleMessage.
     */
    public interface MessageWhat {
        public static final int START = 0;
        public static final int RELEASE = 1;
        public static final int SEEK_TO = 2;
        public static final int PAUSE = 3;
        public static final int STOP = 4;
        public static final int PREPARE_ASYNC = 5;
    }
}
