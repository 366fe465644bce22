/*
 * Listens for an acoustic code on the microphone and resolves it into room information through a
 * server query. start mutes the output stream, turns off gain control and echo cancellation, and
 * builds the sonic engine after a one-second delay. A five-second timeout, an engine error, or the
 * end of the room query each report to the callback and then call stop. stop is the single
 * teardown path: it releases the engine, cancels the timeout, clears the callback and, unless the
 * session has ended, restores audio processing and the saved volume. The detecting flag makes
 * repeated start and stop calls do nothing.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeParam;
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeResult;
import com.alibaba.android.teleconf.sdk.idl.service.ServerCodeIService;
import com.dingtalk.sonic.EngineConfigure;
import com.selrovel.idl.client.ServiceFactory;

import org.json.JSONObject;

/**
 * 对声波进行解码
 */
public class SonicRoomDetector {
    /**
     * Error code passed to onDetectFailed when no result arrives within DETECT_TIMEOUT_MS.
     */
    public static final int TIMEOUT_CODE = -1;
    private static final String TAG = "SonicRoomDetector";
    private static final long DETECT_TIMEOUT_MS = 5000;
    private Context context;
    private IConfSession session;
    private boolean detecting;
    private TmSonicClient detector;
    private DetectCallback2 callback;
    private Runnable startRunnable;
    /**
     * Posted once the engine is created and removed in stop; it reports a timeout only while a
     * callback is still set.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            DDLog.d(TAG, "sonic detect timeout");
            if (callback != null) {
                callback.onDetectFailed(TIMEOUT_CODE, "timeout");
            }
            stop();
        }
    };
    /**
     * Stream volume read in start before muting, and written back by stop.
     */
    private int previousVolume;

    public SonicRoomDetector(Context context, IConfSession session) {
        this.context = context;
        this.session = session;
    }

    public void start(final DetectCallback2 callback) {
        // A second start while detecting is ignored, so previousVolume is not overwritten by the
        // muted level 0.
        if (detecting) return;

        detecting = true;

        // 不需要声音回音消除和增益效果
        session.setAutoGainControl(false);
        session.setEchoCancellation(false);

        // 获取当前语音输出的值，调节sdk前
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = AudioFocusHelper.getStreamVolume(audioManager);

        // 解码前，音量调为0
        AudioFocusHelper.setStreamVolume(audioManager, 0);

        // 延迟1秒开启解码
        ThreadDispatcher.getMainHandler().postDelayed(startRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked because stop may run during the one-second delay; in that case the
                // engine is never created.
                if (detecting) {
                    startSonicDetect(callback);
                }
            }
        }, 1000);
    }

    void startSonicDetect(final DetectCallback2 callback) {
        DDLog.d(TAG, "start detect room info with sonic");

        EngineConfigure engineConfigure = new EngineConfigure(EngineConfigure.EngineType.TMSONIC);
        detector = TmSonicClient.create(context, null, engineConfigure);

        // 从session上获取sonicDeviceConfig
        ClientInfo screenShare = CastUtils.castOrNull(session.getScreenShare(), ClientInfo.class);
        if (screenShare != null) {
            try {
                JSONObject config = new JSONObject(screenShare.serverUrl).optJSONObject("sonicDeviceConfig");
                if (config != null) {
                    detector.setConfig(config.toString());
                }
            } catch (Throwable throwable) {
                DDLog.d(TAG, "parse sonic config failed " + throwable.getMessage());
            }
        }

        // Stored only once the engine exists; stop clears it, which is why every later report
        // checks it for null.
        this.callback = callback;
        detector.getEngine().setListener(new SonicEngine.EngineListener() {
            @Override
            public void onReady() {
                DDLog.d(TAG, "sonic detect begin");
            }

            @Override
            public void onResult(final String code) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DDLog.d(TAG, "sonic detected code : " + code);

                        // The engine is released before the query so the microphone is no longer
                        // decoded while the server responds.
                        releaseDetector();
                        ThreadDispatcher.getMainHandler().removeCallbacks(timeoutRunnable);

                        queryRoomByCode(code);
                    }
                });
            }

            @Override
            public void onError(final int i, final String s) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 先回调再停止，stop会清空回调
                        if (SonicRoomDetector.this.callback != null) {
                            SonicRoomDetector.this.callback.onDetectFailed(i, s);
                        }
                        stop();
                    }
                });
            }

            @Override
            public void onFinish() {
                // noop
            }
        });

        detector.getEngine().start();

        // The timeout counts from engine creation, which is about six seconds after start was
        // called.
        ThreadDispatcher.getMainHandler().postDelayed(timeoutRunnable, DETECT_TIMEOUT_MS);
    }

    public void stop() {
        DDLog.d(TAG, "start detect room info with sonic");

        if (!detecting) return;

        detecting = false;
        ThreadDispatcher.getMainHandler().removeCallbacks(startRunnable);
        releaseDetector();
        ThreadDispatcher.getMainHandler().removeCallbacks(timeoutRunnable);
        callback = null;

        // When the session has ended, audio processing and volume are left untouched.
        if (session.getState() != IConfSession.ConfState.Ended) {

            session.setAutoGainControl(true);
            session.setEchoCancellation(true);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            AudioFocusHelper.setStreamVolume(audioManager, previousVolume);
        }
    }

    private void queryRoomByCode(final String code) {
        // 用code查询room
        DDLog.d(TAG, "getRoomInfoWithSonicCode, " + code);

        ServerCodeIService codeService = ServiceFactory.get(ServerCodeIService.class);
        QueryRoomByServerCodeParam param = new QueryRoomByServerCodeParam();
        param.currentCode = code;
        codeService.queryRoomByServerCode(param, new RpcCallback<QueryRoomByServerCodeResult>() {
            @Override
            public void onResult(final QueryRoomByServerCodeResult result) {
                DDLog.d(TAG, "queryRoomByServerCode success, " + result.roomName);

                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            DetectResult2 detectResult = new DetectResult2();
                            detectResult.code = code;
                            detectResult.result = result;
                            callback.onRoomFound(detectResult);
                        }
                        stop();
                    }
                });
            }

            @Override
            public void onFailure(final String errCode, final String detail, Throwable cause) {
                DDLog.d(TAG, "queryRoomByServerCode failed, " + errCode + ", " + detail);

                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The server's error code string is converted with LongParser so it
                            // can be reported as an int.
                            callback.onDetectFailed(LongParser.parseInt(errCode), detail);
                        }
                        stop();
                    }
                });
            }
        });
    }

    /**
     * Repeated calls do nothing after the first, because the field is set to null.
     */
    private void releaseDetector() {
        if (detector != null) {
            DDLog.d(TAG, "stop sonic detector");
            detector.getEngine().stop();
            detector.release();
            detector = null;
        }
    }

    /**
     * Calls arrive on the main thread, and at most one call is made per start because each report
     * is followed by stop, which clears the callback.
     */
    public interface DetectCallback2 {
        void onRoomFound(DetectResult2 result);
        void onDetectFailed(int code, String msg);
    }

    public static class DetectResult2 {
        public String code;
        public QueryRoomByServerCodeResult result;
    }
}
