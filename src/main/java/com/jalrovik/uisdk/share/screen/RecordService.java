/*
 * Captures the device screen through MediaProjection into an ImageReader while running as a
 * foreground service, and passes the newest RGBA frame to a static callback about every 100 ms.
 * onStartCommand builds the projection from the result code and data carried as intent extras. It
 * also creates the Handler that runs every message and reader callback, starts an orientation
 * listener, and calls startRecord. All frame, clear and orientation work is serialized through
 * handleMessage on that Handler. A change of orientation rebuilds the reader and resizes the
 * existing virtual display. The projection and the callback are static, so every instance shares
 * them and other classes can read them.
 */
package com.jalrovik.uisdk.share.screen;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.log.L;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.XyCallActivity;

import java.nio.ByteBuffer;
import java.util.UUID;

import taurus.RomUtil;

public class RecordService extends IntentService {
    private static final String TAG = "RecordService";

    public static final int NOTIFICATION_ID = 22;

    /**
     * Static so that getMediaProjection2 can expose it; it is replaced on each start command and
     * set to null by stopRecord.
     */
    private static MediaProjection mediaProjection;

    private NotificationManager notificationManager;

    private Surface surface;
    ImageReader imageReader;

    private VirtualDisplay virtualDisplay;
    private int density;
    /**
     * These defaults are replaced by the real display size in setupCapture before any frame is
     * handed out.
     */
    private int captureWidth = 1920;
    private int captureHeight = 1080;
    private boolean recording;

    /**
     * Copy of the last accepted frame's plane bytes; null means there is nothing to deliver, which
     * also stops the MSG_FRAME repeat loop.
     */
    private byte[] latestFrame;
    /**
     * Counts frames since the last setupCapture, so that the first two after every reader rebuild
     * can be dropped.
     */
    private long frameCount;

    private OrientationEventListener orientationListener;
    private int orientation;

    private Handler handler;
    private static FrameCallback frameCallback;
    private static final int MSG_FRAME = 1;
    /**
     * The message codes are consecutive integers starting at 1.
     */
    private static final int MSG_CLEAR_FRAME = MSG_FRAME + 1;
    private static final int MSG_RESTART = MSG_CLEAR_FRAME + 1;
    private static final int MSG_ORIENTATION = MSG_RESTART + 1;
    private static final String CHANNEL_ID = "XYSDK_SCREEN_CAPTURE";


    public interface FrameCallback {
        void callBack(byte[] frame, int width, int height, int pixelStride, int rowStride);
    }

    public RecordService() {
        super("RecordService");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i(TAG, "onStartCommand Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

        // A null intent is what the system delivers when it restarts a sticky service, so the
        // service returns without starting capture.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // resultCode and data are the screen-capture permission result, which the starter passes
        // under the extras "code" and "data".
        int resultCode = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");

        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);

        // The Handler is built on the thread that calls onStartCommand and must exist before
        // startRecord, because setupCapture registers it for the reader and display callbacks.
        handler = new Handler((Message msg) -> handleMessage(msg));

        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Each sensor event queues a check 100 ms later, and handleOrientationChange
                // removes any checks still queued, so a quick burst of sensor events leads to few
                // actual checks.
                handler.sendEmptyMessageDelayed(MSG_ORIENTATION, 100);
            }
        };
        orientationListener.enable();

        startRecord();
        return START_STICKY;
    }

    private boolean handleMessage(Message msg) {

        switch (msg.what) {
            // Re-sends the latest frame with the strides carried in arg1 and arg2, then posts
            // itself again 100 ms later, so the consumer keeps receiving frames while the screen
            // is static. A new image removes this pending repeat. Each repeat also schedules an
            // orientation check 200 ms later.
            case MSG_FRAME:
                if (latestFrame != null && frameCallback != null) {
                    frameCallback.callBack(
                            latestFrame,
                            captureWidth,
                            captureHeight,
                            msg.arg1,
                            msg.arg2);

                    handler.sendMessageDelayed(handler.obtainMessage(MSG_FRAME, msg.arg1, msg.arg2), 100);
                    handler.sendEmptyMessageDelayed(MSG_ORIENTATION, 200);
                }
                break;
            case MSG_CLEAR_FRAME:
                // stopRecord sends this after removing MSG_FRAME, so it also catches frame
                // messages queued in between.
                handler.removeMessages(MSG_FRAME);
                break;

            case MSG_RESTART:
                startRecord();
                break;
            case MSG_ORIENTATION:
                handleOrientationChange();
                break;
            default:
                L.i(TAG, "not handle msg:" + msg.what);
        }
        return true;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        L.i(TAG, "onCreate");
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        showForegroundNotification();
    }

    private void showForegroundNotification() {
        // On O and later it calls startForeground; earlier versions post the notification through
        // the manager under the same id, so hideForegroundNotification can cancel it by that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, buildNotification(getApplicationContext()));
        } else {
            com.alibaba.wireless.security.aopsdk.replace.android.app.NotificationManager.notify(notificationManager,
                    NOTIFICATION_ID, buildNotification(getApplicationContext()));
        }
    }

    private void hideForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * The request code is a random UUID hash, which gives each build its own PendingIntent;
     * tapping the notification opens XyCallActivity. The null sound and the vibrate pattern of a
     * single 0 keep the notification silent.
     */
    public Notification buildNotification(Context context) {
        String appName = RomUtil.getAppName(context);
        int icon = RomUtil.getAppIcon(context);
        Intent intent2 = new Intent(context, XyCallActivity.class);

        PendingIntent intent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent2,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createNotificationChannel())
                .setSmallIcon(icon)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSound(null)
                .setVibrate(new long[]{0L})
                .setContentTitle(appName)
                .setContentText(String.format(getString(AppResources.string.xy_str_app_record_screen),
                        appName))
                .setContentIntent(intent);
        return builder.build();
    }


    /**
     * Needs notificationManager from onCreate. It returns CHANNEL_ID on every version, but
     * registers the channel only on O and later, where the channel carries the silent settings.
     */
    public String createNotificationChannel() {

        String appName = RomUtil.getAppName(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    getString(AppResources.string.xy_str_app_recording),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(String.format(getString(AppResources.string.xy_str_app_record_screen),
                    appName));
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0L});
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return CHANNEL_ID;
    }

    /**
     * Compares the configuration orientation (portrait or landscape), not the sensor angle, so a
     * small tilt does nothing; the capture is rebuilt only while recording.
     */
    private void handleOrientationChange() {
        handler.removeMessages(MSG_ORIENTATION);
        if (orientation != getResources().getConfiguration().orientation) {
            orientation = getResources().getConfiguration().orientation;
            L.i(TAG, "onOrientationChanged, orientation : " + orientation);

            if (isRecording()) {
                setupCapture();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
        if (imageReader != null) imageReader.close();
        stopRecord();

        hideForegroundNotification();

        orientationListener.disable();
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Does nothing when there is no projection or capture is already running. recording is set
     * only after setupCapture, so that first call creates a new virtual display instead of
     * resizing one.
     */
    public void startRecord() {
        L.i(TAG, "startRecord, isRunning : " + recording);
        if (mediaProjection == null || recording) {
            return;
        }

        setupCapture();
        recording = true;
    }

    public void stopRecord() {
        L.i(TAG, "stopRecord, isRunning : " + recording);

        // Frame cleanup runs even when not recording, so a queued repeat cannot outlive a stop.
        if (handler != null) {
            handler.removeMessages(MSG_FRAME);
            handler.sendEmptyMessage(MSG_CLEAR_FRAME);
        }

        if (mediaProjection == null || !recording) {
            return;
        }

        // The display is released before the projection stops. Clearing the static projection
        // means a later start needs a fresh permission result.
        virtualDisplay.release();
        mediaProjection.stop();
        mediaProjection = null;

        recording = false;
        latestFrame = null;
        frameCount = 0;
    }


    /**
     * Used both for the first start and after orientation changes. Clearing latestFrame first
     * stops the repeat loop until a frame at the new size arrives.
     */
    private void setupCapture() {
        handler.removeMessages(MSG_FRAME);
        latestFrame = null;

        if (imageReader != null) {
            imageReader.close();
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);

        captureWidth = metrics.widthPixels;
        captureHeight = metrics.heightPixels;
        // The density is truncated to an int; for example, 2.75 becomes 2.
        density = (int) metrics.density;
        orientation = getResources().getConfiguration().orientation;

        // Odd sizes are rounded down to even; for example, 1080x2341 becomes 1080x2340.
        if (captureWidth % 2 != 0) {
            captureWidth -= 1;
        }
        if (captureHeight % 2 != 0) {
            captureHeight -= 1;
        }

        L.i(TAG, "computeCaptureSize, width : " + captureWidth + ", height : " + captureHeight);
        // RGBA_8888 uses 4 bytes per pixel, and the reader holds at most 3 images at once.
        imageReader = ImageReader.newInstance(captureWidth, captureHeight, PixelFormat.RGBA_8888, 3);
        surface = imageReader.getSurface();

        // The listener runs on the same handler as handleMessage, so latestFrame and frameCount
        // are only touched from one thread.
        imageReader.setOnImageAvailableListener((ImageReader imageReader)
                -> RecordService.this.onImageAvailable(imageReader), handler);

        frameCount = 0;

        // After an orientation change the existing display is resized and pointed at the new
        // surface, so the projection is kept.
        if (isRecording()) {
            virtualDisplay.resize(captureWidth, captureHeight, density);
            virtualDisplay.setSurface(surface);
        } else {
            virtualDisplay =
                    mediaProjection.createVirtualDisplay("MainScreen", captureWidth, captureHeight, density,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                            surface, new VirtualDisplay.Callback() {
                                @Override
                                public void onPaused() {
                                    super.onPaused();
                                }

                                @Override
                                public void onResumed() {
                                    super.onResumed();
                                }

                                @Override
                                public void onStopped() {
                                    super.onStopped();
                                }
                            }, handler);
        }
    }


    private void onImageAvailable(ImageReader reader) {
        try {
            // acquireLatestImage skips any older images still in the reader.
            Image image = reader.acquireLatestImage();

            if (image == null || image.getPlanes() == null
                    || image.getPlanes()[0].getBuffer() == null) return;

            handler.removeMessages(MSG_FRAME);

            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            int pixelStride = image.getPlanes()[0].getPixelStride();
            int rowStride = image.getPlanes()[0].getRowStride();

            frameCount++;

            // Frames 1 and 2 after each setupCapture are closed unused, because the width, height
            // and row stride may not match yet right after a resize.
            if (frameCount <= 2) {
                image.close();
                L.i(TAG, "Discard the first two frame because of width & height & stride maybe" +
                        " not matched, width : " + captureWidth + ", height : " + captureHeight + ", rowStride : " + rowStride);
                return;
            }

            // Copies the full buffer capacity, including any row padding. The consumer must
            // therefore use the strides it receives: with width 1080 and pixelStride 4, a row
            // holds 4320 pixel bytes, but rowStride may be larger.
            byte[] temp = new byte[buffer.capacity()];

            buffer.get(temp);
            latestFrame = temp;

            // Closing the image after the copy frees its slot, because the reader holds only 3
            // images.
            image.close();

            handler.sendMessage(handler.obtainMessage(MSG_FRAME, pixelStride, rowStride));

        } catch (Exception ex) {
            // Any failure only logs its message, so that frame is skipped and capture continues.
            L.i(TAG, ex.getMessage());
        }
    }


    /**
     * Static, so it can be set before or after the service starts; the repeat loop delivers frames
     * only while it is non-null.
     */
    public static void setFrameCallback(FrameCallback frameCallback) {
        RecordService.frameCallback = frameCallback;
    }

    public static FrameCallback getFrameCallback() {
        return frameCallback;
    }

    public static MediaProjection getMediaProjection2() {
        return mediaProjection;
    }
}
