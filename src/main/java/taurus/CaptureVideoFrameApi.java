/*
 * Grabs a still frame of one conference member's video and writes it as an image file under the
 * app's external files directory mozi/captures. Both public entry points validate the config, the
 * session state and the target member, then ask ConfCapturerHelper for a frame. File work runs on
 * a Doraemon THREAD artifact at IMMEDIATE priority, and the outcome is reported through
 * CallbackUtils. captureToFile returns only the path. captureVideoFrame returns path and size, and
 * for the local member it takes a Bitmap that can be cropped to an aspect ratio and scaled. Any
 * saved image can carry a text watermark placed on a 3x3 grid.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取视频帧
 */
public class CaptureVideoFrameApi {

    private static final String TAG = "CaptureVideoFrameApi";

    /**
     * Watermark inset, in pixels, from every edge of the image; see drawTextOnBitmap.
     */
    private static final int TEXT_MARGIN = 6;

    /**
     * Outcome of captureVideoFrame; an empty filePath means no file was written, and the callback
     * then reports a failure instead.
     */
    public static class CaptureResult2 {

        /**
         * full file path
         */
        public String filePath = "";

        /**
         * actual size of result file (byte)
         */
        public long fileSize = 0;
    }

    /**
     * Capture current video frame from conversation, and save result to file
     *
     * @param config   parameters
     * @param callback callback -> newly created file path.
     */
    public static void captureToFile(ScreencastConfig config, final Callback<String> callback) {

        // The checks run in this order, and each one stops at the first failure, reporting a code
        // and message through CallbackUtils.onException.
        if (config == null) {
            CallbackUtils.onException(callback, String.valueOf(66400), "no params");
            return;
        }

        // A targetUid of 0 means no member was chosen.
        if (0L == config.targetUid) {
            CallbackUtils.onException(callback, String.valueOf(66400), "no target");
            return;
        }

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        // A frame is only taken while a session exists and session.getState() equals ConfState.Running.
        if (session == null || session.getState() != IConfSession.ConfState.Running) {
            CallbackUtils.onException(callback, String.valueOf(66404), "no active conf");
            return;
        }

        // get target member

        ConfMember targetMember = session.getMemberByUid(String.valueOf(config.targetUid));
        // session.getMemberByUid receives the uid as a decimal string; a null result ends the call here.
        if (targetMember == null) {
            CallbackUtils.onException(callback, String.valueOf(66601), "target member not found");
            return;
        }

        // check target member state

        if (!targetMember.hasVideoStream()) {
            CallbackUtils.onException(callback, String.valueOf(66601), "target member has no video stream");
            return;
        }

        // Remote path: the frame arrives as a YuvImage, and encoding plus file writing are moved
        // to a worker thread instead of running inside the capture callback.
        ConfCapturerHelper.captureMemberVideo(session, targetMember, config.captureOption, new Callback3<YuvImage>() {

            @Override
            public void onSuccess3(final YuvImage img) {
                if (img == null) {
                    CallbackUtils.onException(callback, String.valueOf(66601), "capture no image");
                    return;
                }

                com.alibaba.doraemon.threadpool.Thread thread = ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD"));
                thread.setPriority(Priority.IMMEDIATE);
                thread.start(new Runnable() {
                    @Override
                    public void run() {
                        // compressToFile returns an empty string on any failure, which becomes
                        // code 66603 here.
                        String path = compressToFile(img, config);
                        if (TextUtils.isEmpty(path)) {
                            CallbackUtils.onException(callback, String.valueOf(66603), "compress image file failed");
                            return;
                        }

                        CallbackUtils.onSuccess(callback, path);
                    }
                });
            }

            @Override
            public void onFailure(CallResult result) {
                CallbackUtils.onException(callback, String.valueOf(66601), CallResult.toText(result));
            }
        });
    }

    /**
     * delete cached folder
     */
    public static void clearCaptures() {
        // getExternalFilesDir can return null, so the directory is checked before it is deleted.
        File dir = getCaptureDir();
        if (dir != null && dir.exists()) {
            FileUtils.deleteDir(dir);
        }
    }

    /**
     * Encodes, watermarks and writes one frame, returning the file path or an empty string. The
     * watermarked copy replaces raw, and raw is recycled only when a distinct copy exists; with no
     * watermark, raw itself is written.
     */
    private static String compressToFile(YuvImage yuvImage, ScreencastConfig config) {
        if (yuvImage == null || config == null) {
            return "";
        }

        Bitmap raw = encodeJpegToBitmap(yuvImage, config.jpegQuality);
        if (raw == null) {
            return "";
        }

        // The context comes from AppEnvironment; drawTextOnBitmap returns null when there is no
        // context, which leaves the image without a watermark.
        Context context = AppEnvironment.getInstance().getContext();
        Bitmap resultBitmap = drawTextOnBitmap(context, raw, config);

        if (resultBitmap == null) {
            resultBitmap = raw;
        }

        // recycle if not same object

        if (resultBitmap != raw) {
            raw.recycle();
        }

        FileOutputStream out = null;
        try {
            // A missing format defaults to JPEG, and the format is resolved before the path so the
            // extension matches it. Quality passed to compress is always 100, so jpegQuality only
            // affects the earlier YUV-to-JPEG step.
            Bitmap.CompressFormat format = config.compressFormat;
            if (format == null) {
                format = Bitmap.CompressFormat.JPEG;
            }

            String filePath = createCaptureFilePath(format);
            out = new FileOutputStream(filePath);

            if (resultBitmap.compress(format, 100, out)) {
                return filePath;
            }
        } catch (Throwable t) {
            Logger6.error(TAG, t);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger6.error(TAG, e);
                }
            }
        }

        return "";
    }

    /**
     * Round-trips the whole YUV frame through JPEG at the given quality to get a decodable Bitmap;
     * decodeByteArray yields null when the bytes cannot be decoded.
     */
    private static Bitmap encodeJpegToBitmap(YuvImage yuvImage, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), quality, stream);
        byte[] jpegData = stream.toByteArray();

        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);

        try {
            stream.close();
        } catch (IOException e) {
            Logger6.error(TAG, e);
        }

        return bitmap;
    }

    private static File getCaptureDir() {
        return AppEnvironment.getInstance().getContext().getExternalFilesDir("mozi/captures");
    }

    /**
     * Returns a mutable copy with the watermark drawn on it, or null when there is no text, an
     * input is missing, or the copy runs out of memory; callers treat null as keeping the
     * original. The source bitmap is never modified.
     */
    private static Bitmap drawTextOnBitmap(Context context, Bitmap bitmapSrc, ScreencastConfig config) {
        if (context == null || bitmapSrc == null || config == null || TextUtils.isEmpty(config.watermarkText)) {
            return null;
        }

        Paint paint = new Paint();
        // The color string is parsed by ColorUtils.parseColorString, and the text size is a Paint
        // size in pixels.
        paint.setColor(ColorUtils.parseColorString(config.watermarkColor));
        paint.setTextSize(config.watermarkTextSize);

        // Text is measured before layout so computeTextRect can size its box; the bounds are
        // relative to the text baseline.
        Rect textBounds = new Rect();
        paint.getTextBounds(config.watermarkText, 0, config.watermarkText.length(), textBounds);

        paint.setAntiAlias(true);

        Bitmap.Config bitmapConfig = bitmapSrc.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // getConfig can be null for some bitmaps and copy needs a concrete config, so ARGB_8888 is
        // used in that case.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // call copy may lead to OOM error
        Bitmap dest = null;
        try {
            dest = bitmapSrc.copy(bitmapConfig, true);
        } catch (OutOfMemoryError e) {
            DDLog.c(TAG, "drawTextToBitmap with OOM error");
            return null;
        }

        Canvas canvas = new Canvas(dest);
        Rect targetRect = new Rect();
        int margin = TEXT_MARGIN;
        // Layout is done in an area shrunk by the margin on each side, and the margin is added
        // back when drawing. Example: a 1000x600 image with 100x20 text at position 9 gives a
        // 988x588 area and a rect of (888,568)-(988,588). The text is then drawn at x 894 with its
        // baseline at y 594.
        computeTextRect(config.watermarkPosition, dest.getWidth() - margin * 2, dest.getHeight() - margin * 2, textBounds, targetRect);

        canvas.drawText(config.watermarkText, targetRect.left + margin, targetRect.bottom + margin, paint);
        return dest;
    }

    /**
     * Fills targetRect with a text-sized box on a 3x3 grid. Values 1-3 are the top row, 4-6 the
     * middle row and 7-9 the bottom row, each from left to right. Any other value is bottom-left,
     * like 7. Centred coordinates use integer halving.
     */
    private static void computeTextRect(int position, int width, int height, Rect textBounds, Rect targetRect) {
        if (textBounds == null || targetRect == null) {
            return;
        }

        switch (position) {
            case 1:
                targetRect.set(0, 0, 0 + textBounds.width(), 0 + textBounds.height());
                break;
            case 2:
                targetRect.set((width - textBounds.width()) / 2, 0,
                        (width + textBounds.width()) / 2, 0 + textBounds.height());
                break;
            case 3:
                targetRect.set(width - textBounds.width(), 0, width, 0 + textBounds.height());
                break;
            case 4:
                targetRect.set(0, (height - textBounds.height()) / 2,
                        0 + textBounds.width(), (height + textBounds.height()) / 2);
                break;
            case 5:
                targetRect.set((width - textBounds.width()) / 2,
                        (height - textBounds.height()) / 2,
                        (width + textBounds.width()) / 2,
                        (height + textBounds.height()) / 2);
                break;
            case 6:
                targetRect.set(width - textBounds.width(), (height - textBounds.height()) / 2,
                        width, (height + textBounds.height()) / 2);
                break;
            case 7:
                targetRect.set(0, height - textBounds.height(), 0 + textBounds.width(), height);
                break;
            case 8:
                targetRect.set((width - textBounds.width()) / 2, height - textBounds.height(), (width + textBounds.width()) / 2, height);
                break;
            case 9:
                targetRect.set(width - textBounds.width(), height - textBounds.height(), width, height);
                break;
            default:
                targetRect.set(0, height - textBounds.height(), 0 + textBounds.width(), height);
                break;
        }
    }

    /**
     * Capture current video frame of the target member, and save result to file
     *
     * @param config   parameters
     * @param callback callback -> created file path and size.
     */
    public static void captureVideoFrame(ScreencastConfig config, final Callback<CaptureResult2> callback) {
        // Entry is traced before validation, so rejected calls are traced too.
        TraceLogger.trace("CaptureVideoFrameApi#captureVideoFrame");

        // Validation mirrors captureToFile step for step, with the same codes and messages.
        if (config == null) {
            CallbackUtils.onException(callback, String.valueOf(66400), "no params");
            return;
        }

        if (0L == config.targetUid) {
            CallbackUtils.onException(callback, String.valueOf(66400), "no target");
            return;
        }

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session == null || session.getState() != IConfSession.ConfState.Running) {
            CallbackUtils.onException(callback, String.valueOf(66404), "no active conf");
            return;
        }

        // get target member

        ConfMember targetMember = session.getMemberByUid(String.valueOf(config.targetUid));
        if (targetMember == null) {
            CallbackUtils.onException(callback, String.valueOf(66601), "target member not found");
            return;
        }

        // check target member state

        if (!targetMember.hasVideoStream()) {
            CallbackUtils.onException(callback, String.valueOf(66601), "target member has no video stream");
            return;
        }

        // local video is captured as bitmap
        if (targetMember.isSelf()) {
            // Local member: the frame is taken as a Bitmap without captureOption, and only this
            // path goes through cropAndSave.
            ConfCapturerHelper.captureSnapshot(session, new Callback3<Bitmap>() {

                @Override
                public void onSuccess3(final Bitmap bitmap) {
                    TraceLogger.trace("CaptureVideoFrameApi#captureVideoFrame#onSuccess");
                    if (bitmap == null) {
                        CallbackUtils.onException(callback, String.valueOf(66601), "capture no image");
                        return;
                    }

                    // Saving runs on a worker thread, and CallbackUtils is called from that
                    // thread.
                    com.alibaba.doraemon.threadpool.Thread thread = ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD"));
                    thread.setPriority(Priority.IMMEDIATE);
                    thread.start(new Runnable() {
                        @Override
                        public void run() {
                            CaptureResult2 result = new CaptureResult2();
                            // cropAndSave leaves result.filePath empty when crop parameters are
                            // rejected or saving fails, which leads to code 66603 below.
                            cropAndSave(bitmap, config, result);
                            bitmap.recycle();
                            if (TextUtils.isEmpty(result.filePath)) {
                                CallbackUtils.onException(callback, String.valueOf(66603), "compress image file failed");
                                return;
                            }

                            CallbackUtils.onSuccess(callback, result);
                        }
                    });
                }

                @Override
                public void onFailure(CallResult result) {
                    CallbackUtils.onException(callback, String.valueOf(66601), CallResult.toText(result));
                }
            });
            return;
        }

        // Remote member: the same YuvImage path as captureToFile, but the result also carries the
        // file size.
        ConfCapturerHelper.captureMemberVideo(session, targetMember, config.captureOption, new Callback3<YuvImage>() {

            @Override
            public void onSuccess3(final YuvImage img) {
                if (img == null) {
                    CallbackUtils.onException(callback, String.valueOf(66601), "capture no image");
                    return;
                }

                com.alibaba.doraemon.threadpool.Thread thread = ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD"));
                thread.setPriority(Priority.IMMEDIATE);
                thread.start(new Runnable() {
                    @Override
                    public void run() {
                        CaptureResult2 result = new CaptureResult2();
                        compressToResult(img, config, result);
                        if (TextUtils.isEmpty(result.filePath)) {
                            CallbackUtils.onException(callback, String.valueOf(66603), "compress image file failed");
                            return;
                        }

                        CallbackUtils.onSuccess(callback, result);
                    }
                });
            }

            @Override
            public void onFailure(CallResult result) {
                CallbackUtils.onException(callback, String.valueOf(66601), CallResult.toText(result));
            }
        });
    }

    /**
     * delete a captured file
     */
    public static void deleteCapture(String path) {
        // new File throws NullPointerException on a null path; deleteDir is used here for a single
        // file.
        File file = new File(path);
        if (file.exists()) {
            FileUtils.deleteDir(file);
        }
    }

    /**
     * Only the JPEG decode is guarded against OutOfMemoryError; on that error or a failed decode,
     * the result stays empty.
     */
    private static void compressToResult(YuvImage yuvImage, ScreencastConfig config, CaptureResult2 result) {
        if (yuvImage == null || config == null) {
            return;
        }

        Bitmap raw = null;
        try {
            raw = encodeJpegToBitmap(yuvImage, config.jpegQuality);
        } catch (OutOfMemoryError e) {
            DDLog.c(TAG, "compressImage with OOM error");
        }
        if (raw == null) {
            return;
        }

        saveBitmapToResult(raw, config, result);
    }

    /**
     * Takes ownership of bitmap. It is recycled either right after a watermarked copy is made or,
     * as resultBitmap, in the finally block, so callers must not use it afterwards.
     */
    private static void saveBitmapToResult(Bitmap bitmap, ScreencastConfig config, CaptureResult2 result) {
        Context context = AppEnvironment.getInstance().getContext();
        Bitmap resultBitmap = drawTextOnBitmap(context, bitmap, config);

        if (resultBitmap == null) {
            resultBitmap = bitmap;
        }

        // recycle if not same object

        if (resultBitmap != bitmap) {
            bitmap.recycle();
        }

        FileOutputStream out = null;
        try {
            // The format is resolved before the path so the extension matches it: PNG gives .png,
            // anything else .jpg.
            Bitmap.CompressFormat format = config.compressFormat;
            if (format == null) {
                format = Bitmap.CompressFormat.JPEG;
            }

            String filePath = createCaptureFilePath(format);
            out = new FileOutputStream(filePath);

            // Path and size are set only when compress succeeds; fileSize is read from the open
            // stream's channel before it is closed.
            if (resultBitmap.compress(format, 100, out)) {
                result.filePath = filePath;
                result.fileSize = out.getChannel().size();
            }
        } catch (Throwable t) {
            Logger6.error(TAG, t);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger6.error(TAG, e);
                }
            }
            resultBitmap.recycle();
        }
    }

    private static String createCaptureFilePath(Bitmap.CompressFormat format) {
        File captureDir = getCaptureDir();
        if (!captureDir.exists()) {
            captureDir.mkdirs();
        }

        return captureDir.getAbsolutePath() + "/conf_screenshot_" + System.currentTimeMillis()
                + (Bitmap.CompressFormat.PNG == format ? ".png" : ".jpg");
    }

    /**
     * crop the bitmap to the target aspect ratio, scale it to the target size and save it
     */
    private static void cropAndSave(Bitmap bitmap, ScreencastConfig config, CaptureResult2 result) throws OutOfMemoryError {
        // Cropping and scaling happen only when cropGravity, targetWidth and targetHeight are all
        // set; otherwise the bitmap is saved as is. Example: a 1280x720 frame with target 640x480
        // and gravity 5 gives a 960x720 crop rect. alignRect moves it to (160,0)-(1120,720), and
        // the crop is then scaled to 640x480.
        Bitmap source = bitmap;
        if (bitmap == null || config == null) {
            return;
        }

        Bitmap scaled;
        if (config.cropGravity != null && config.targetWidth != null && config.targetHeight != null) {
            // Upscaling is refused: a target larger than the frame in either dimension is logged
            // and returns with an empty result.
            if (config.targetWidth.intValue() > bitmap.getWidth() || config.targetHeight.intValue() > bitmap.getHeight()) {
                DDLog.c(TAG, StringUtils3.concat("Invalid resolution: bitmap res = [", String.valueOf(bitmap.getWidth()), "x",
                        String.valueOf(bitmap.getHeight()), "], target res = [", String.valueOf(config.targetWidth), "x",
                        String.valueOf(config.targetHeight), "]"));
                return;
            }

            Rect cropRect = computeAspectRect(bitmap.getWidth(), bitmap.getHeight(), config.targetWidth.intValue(), config.targetHeight.intValue());
            // The aspect rect is checked against the frame before alignRect, which would throw.
            if (cropRect.width() > bitmap.getWidth() || cropRect.height() > bitmap.getHeight()) {
                DDLog.c(TAG, StringUtils3.concat("Invalid resolution: bitmap res = [", String.valueOf(bitmap.getWidth()), "x",
                        String.valueOf(bitmap.getHeight()), "], aligned target position = [",
                        String.valueOf(cropRect.left), ",", String.valueOf(cropRect.top), ",", String.valueOf(cropRect.right),
                        ",", String.valueOf(cropRect.bottom), ",", "]"));
                return;
            }

            alignRect(config.cropGravity.intValue(), bitmap.getWidth(), bitmap.getHeight(), cropRect);
            // createBitmap can hand back the same instance, so only a distinct crop causes the
            // input to be recycled and replaced as source.
            Bitmap cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            if (cropped != bitmap) {
                bitmap.recycle();
                source = cropped;
            }

            // Scales to the exact target size with filtering; the source is recycled only if a new
            // bitmap was made.
            scaled = Bitmap.createScaledBitmap(source, config.targetWidth, config.targetHeight, true);
            if (scaled != source) {
                source.recycle();
            }
        } else {
            scaled = source;
        }

        saveBitmapToResult(scaled, config, result);
    }

    /**
     * move a rect placed at the origin to the given position inside the area
     */
    private static void alignRect(int gravity, int width, int height, Rect rect) {
        // Precondition: rect sits at the origin and fits inside the area; otherwise
        // IllegalArgumentException is thrown.
        if (rect.left != 0 || rect.top != 0 || rect.width() > width || rect.height() > height) {
            throw new IllegalArgumentException();
        }

        int dx = 0;
        int dy;
        // Same 3x3 grid as computeTextRect; 5 and any unknown gravity centre the rect, and dx
        // stays 0 for the left column.
        switch (gravity) {
            case 1:
                dy = 0;
                break;
            case 2:
                dx = (width - rect.width()) / 2;
                dy = 0;
                break;
            case 3:
                dx = width - rect.width();
                dy = 0;
                break;
            case 4:
                dy = (height - rect.height()) / 2;
                break;
            case 6:
                dx = width - rect.width();
                dy = (height - rect.height()) / 2;
                break;
            case 7:
                dy = height - rect.height();
                break;
            case 8:
                dx = (width - rect.width()) / 2;
                dy = height - rect.height();
                break;
            case 9:
                dx = width - rect.width();
                dy = height - rect.height();
                break;
            default:
                dx = (width - rect.width()) / 2;
                dy = (height - rect.height()) / 2;
                break;
        }
        rect.offset(dx, dy);
    }

    /**
     * largest rect at the origin with the target aspect ratio
     */
    private static Rect computeAspectRect(int width, int height, int targetWidth, int targetHeight) {
        // Both target sides must fit inside the frame; otherwise IllegalArgumentException is
        // thrown.
        if (targetWidth > width || targetHeight > height) {
            throw new IllegalArgumentException();
        }

        double ratio = (double) targetWidth / targetHeight;
        // The frame's aspect relative to the target sets the scale. Width fills when the frame is
        // no wider than the target ratio; otherwise height fills.
        // Example: 1280x720 with target 640x480 is wider than 4:3, so height fills and the
        // width becomes (int)(720*4/3) = 960.
        if ((long) width * targetHeight <= (long) height * targetWidth) {
            return new Rect(0, 0, width, (int) (width / ratio));
        }
        return new Rect(0, 0, (int) (height * ratio), height);
    }

}
