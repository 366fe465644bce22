/*
 * Base video view that tracks playback for a one-shot report and owns the GL output surface a
 * player draws into. startPlayTracking arms the report and reportOnlinePlaying sends it once,
 * reading timing, seek count, error code and file size from fields that subclass code fills in.
 * handleSetSurfaceTexture builds an EGL context on the given texture, then a GL texture and a
 * SurfaceTexture/Surface pair for frames, calling onSurfaceInit before and onSurfaceReady after;
 * releaseSurface tears that down so setup can run again. The hooks usesBubbleEffect,
 * needsBufferSizeAdjust and getMediaPlayerDuration default to off or -1 here. getThumbnail looks
 * for a cached thumbnail in memory, then on disk.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.BubbleEffectParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightPlayView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.cache.memory.CacheContext;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.CacheUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.ImageUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.PathUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.UCLogUtil;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoFileManager;
import com.alipay.multimedia.gles.EglCore10;
import com.alipay.multimedia.gles.FullFrameRect;
import com.alipay.multimedia.gles.Texture2dProgram;
import com.alipay.multimedia.gles.WindowSurface10;
import com.alipay.xmedia.cache.api.disk.model.FileCacheModel;
import com.alipay.xmedia.common.biz.utils.IOUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseSightPlayView extends SightPlayView{
    private static final String TAG = "BaseSightPlayView";
    protected String videoUrl;
    protected String videoId;
    protected int videoWidth;
    protected int videoHeight;
    protected String localPath;

    /**
     * Set by startPlayTracking; both watched time and loading time are measured from it.
     */
    private long watchStartTime = 0;
    /**
     * If it is still 0 when the report is sent, the loading time comes out negative and is clamped
     * to 0.
     */
    protected long firstFrameTime = 0;
    private long stopTime = 0;
    protected long seekCount = 0;
    /**
     * Arms reportOnlinePlaying; true only between startPlayTracking and the next report, so each
     * tracking session is reported at most once.
     */
    private boolean reportPending = false;
    protected int errorCode = 0;
    protected String requestId = null;
    protected boolean useLocalPath = false;
    protected String bizId = "SightPlayView";

    protected boolean autoPlay = true;
    protected Paint paint;
    protected boolean isNetworkCached = false;

    /**
     * Distinct state codes; the numbering has gaps (2, 9 and 11 are absent).
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 3;
    protected static final int STATE_PLAYING = 4;
    protected static final int STATE_PAUSED = 5;
    protected static final int STATE_COMPLETED = 6;
    protected static final int STATE_ERROR = 7;
    protected static final int STATE_STOPPED = 8;
    protected static final int STATE_BUFFERING = 10;
    protected static final int STATE_SEEKING = 12;
    protected static final int STATE_RENDERING = 13;
    protected static final int STATE_RELEASED = 14;
    protected static final int STATE_SUSPENDED = 15;
    protected static final int STATE_RESUMED = 16;
    protected static final int STATE_RETRYING = 17;

    /**
     * Static, so one bitmap is shared by every instance of this view.
     */
    protected static Bitmap defaultBitmap;

    /**
     * A non-null eglCore marks the surface as set up: handleSetSurfaceTexture returns early while
     * it exists, and releaseSurface clears it.
     */
    protected EglCore10 eglCore;
    protected WindowSurface10 windowSurface;
    protected SurfaceTexture surfaceTexture;
    public SurfaceTexture externalTexture;
    protected Surface previewSurface;
    protected FullFrameRect externalRect;
    protected FullFrameRect textureRect;
    /**
     * Texture name the SurfaceTexture is built on, taken from externalRect or from bubbleRenderer
     * depending on usesBubbleEffect.
     */
    protected int textureId;
    public final Object surfaceLock = new Object();
    protected final Object frameLock = new Object();
    protected boolean frameReady = true;
    /**
     * Sixteen floats, the size of a 4x4 matrix such as SurfaceTexture.getTransformMatrix fills.
     */
    protected final float[] transformMatrix = new float[16];
    /**
     * Must be non-null before handleSetSurfaceTexture runs when usesBubbleEffect returns true,
     * since its fields are read there without a check.
     */
    protected BubbleEffectParams bubbleParams = null;
    public BubbleRenderer bubbleRenderer;
    protected BubbleRenderer mirroredBubbleRenderer;
    /**
     * Held until closeParcelFd closes it and clears the field.
     */
    protected ParcelFileDescriptor parcelFd = null;
    /**
     * Sent under the playerType key in the report.
     */
    protected String playerType = "ijk";

    public BaseSightPlayView(Context context) {
        super(context);
    }

    /**
     * The first call after startPlayTracking sends the report and clears reportPending; later
     * calls return at once.
     */
    protected void reportOnlinePlaying() {
        if (!reportPending) {
            return;
        }
        reportPending = false;
        stopTime = System.currentTimeMillis();
        long timewatched = stopTime - watchStartTime;
        // Example: tracking starts at 10000 ms and the first frame comes at 10350 ms, giving 350;
        // if firstFrameTime is still 0, the result is -10000 and is clamped to 0 below.
        long loadingtime = firstFrameTime - watchStartTime;
        long videoduration = getMediaPlayerDuration();
        // Stays -1 when no file is found, which also makes fc report 1.
        long fileSize = -1;
        if(loadingtime < 0){
            loadingtime = 0;
        }
        // With no localPath the size comes from videoUrl; with a localPath it is read only when
        // useLocalPath is set, and an exception there is logged and leaves -1.
        if (TextUtils.isEmpty(localPath)) {
            File srcFile = PathUtils.extractFile(videoUrl);
            if (srcFile != null) {
                fileSize = srcFile.length();
            }
        }else{
            if(useLocalPath){
                try{
                    File srcFile = PathUtils.extractFile(localPath);
                    if (srcFile != null) {
                        fileSize = srcFile.length();
                    }
                }catch (Exception ex){
                    Logger.I(TAG, "reportEvent get file size exp="+ex.toString());
                }
            }
        }
        String errorcode = String.valueOf(errorCode);
        // hc is 1 when videoUrl counts as a local file, else 0.
        String hc = String.valueOf(PathUtils.isLocalFile(videoUrl) ? 1 : 0);
        Map<String,String> properties = new HashMap<String, String>();
        properties.put("bz", bizId);
        properties.put("id", requestId);
        properties.put("wd", String.valueOf(timewatched));
        properties.put("ld", String.valueOf(loadingtime));
        properties.put("td", String.valueOf(videoduration));
        properties.put("er", errorcode);
        // nc is 0 when isNetworkCached is true and 1 otherwise; fc is 0 only when fileSize is
        // positive.
        properties.put("nc", isNetworkCached?"0":"1");
        properties.put("fc", fileSize > 0 ?  "0" : "1");
        properties.put("hc",hc);
        properties.put("sc", String.valueOf(seekCount));
        // These keys are always sent empty; of this group, only tfl is filled, with the raw file
        // size.
        properties.put("ter" , "");
        properties.put("tsr" , "");
        properties.put("tso" , "");
        properties.put("tfl" , String.valueOf(fileSize));
        properties.put("tcl" , "");
        properties.put("tct" , "");
        properties.put("playerType", playerType);
        // The error code and loading time go in as separate arguments as well as inside the map.
        UCLogUtil.UC_MM_C50(errorcode, String.valueOf(loadingtime), properties);
        Logger.I(TAG, "report online playing ubc:" + videoUrl + "\tbizId:" + bizId);
        Logger.I(TAG, "report online playing ubc watchtime:" + timewatched + ", loadingtime:" + loadingtime + ", videodur:" + videoduration + ", filesize:" + fileSize + ", errorcode:" + errorcode);
    }

    /**
     * Starts a session: resets seekCount and arms one report; calling it again before the report
     * restarts the clock.
     */
    protected void startPlayTracking() {
        watchStartTime = System.currentTimeMillis();
        seekCount = 0;
        reportPending = true;
    }

    public void handleSetSurfaceTexture(SurfaceTexture tex){
        this.handleSetSurfaceTexture(tex, false);
    }

    /**
     * Does nothing while eglCore exists, so a second texture is ignored until releaseSurface runs;
     * portrait matters only when needsBufferSizeAdjust is true.
     */
    public void handleSetSurfaceTexture(SurfaceTexture tex, boolean portrait){
        if(eglCore != null){
            return;
        }
        // Runs before any GL object exists, so an override cannot use eglCore here.
        onSurfaceInit();
        Logger.D(TAG, this +"handleSetSurfaceTexture begin");
        eglCore = new EglCore10();
        windowSurface = new WindowSurface10(eglCore, tex);
        // The context must be current before the textures and shader programs below are created,
        // because GL calls act on the current context.
        windowSurface.makeCurrent();

        // The default path draws through an external texture program; the bubble path takes its
        // texture from bubbleRenderer and also builds a mirrored renderer with the same settings.
        if (!usesBubbleEffect()) {
            externalRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            textureId = externalRect.createTextureObject();
        } else {
            bubbleRenderer = new BubbleRenderer(false);
            bubbleRenderer.setMode(bubbleParams.mBubbleType);
            bubbleRenderer.setDisplayRect(bubbleParams.mRoundRadius, bubbleParams.mRoundRadius, bubbleParams.mRoundRadius, bubbleParams.mRoundRadius);
            bubbleRenderer.setTriangleOffsetY(bubbleParams.mTriangleOffset);
            // The view size is read only at this point; this method does not pass on later
            // resizes.
            bubbleRenderer.setViewSize(getWidth(), getHeight());
            textureId = bubbleRenderer.createTexture();

            mirroredBubbleRenderer = new BubbleRenderer(true);
            mirroredBubbleRenderer.setMode(bubbleParams.mBubbleType);
            mirroredBubbleRenderer.setDisplayRect(bubbleParams.mRoundRadius, bubbleParams.mRoundRadius, bubbleParams.mRoundRadius, bubbleParams.mRoundRadius);
            mirroredBubbleRenderer.setTriangleOffsetY(bubbleParams.mTriangleOffset);
            mirroredBubbleRenderer.setViewSize(getWidth(), getHeight());
        }

        // Created on both paths, for drawing ordinary 2D textures.
        textureRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

        // Frames written to previewSurface arrive in this texture.
        surfaceTexture = new SurfaceTexture(textureId);

        // Each side is raised to a floor and never lowered, and the aspect ratio is not kept.
        // Example in portrait with a 320x240 video: 320 becomes 360 and 240 becomes 270, giving
        // 360x270, while a 1280x720 video keeps its size.
        if (needsBufferSizeAdjust()) {
            if (portrait) {
                if(videoWidth >= videoHeight) {
                    int finalWidth = videoWidth;
                    int finalHeight = videoHeight;

                    if (finalWidth < 360) {
                        finalWidth = 360;
                    }

                    if (finalHeight < 270) {
                        finalHeight = 270;
                    }
                    surfaceTexture.setDefaultBufferSize(finalWidth, finalHeight);
                } else {
                    //长边按照360对齐，270对齐
                    int finalWidth = videoWidth;
                    int finalHeight = videoHeight;

                    if (finalWidth < 270) {
                        finalWidth = 270;
                    }

                    if (finalHeight < 360) {
                        finalHeight = 360;
                    }
                    surfaceTexture.setDefaultBufferSize(finalWidth, finalHeight);
                }
            } else {
                // Outside portrait the floors are 640x360 for wide videos and 360x640 for tall
                // ones; for example, 480x270 becomes 640x360.
                if (videoWidth >= videoHeight) {
                    //宽边按照640对齐，360对齐
                    int finalWidth = videoWidth;
                    int finalHeight = videoHeight;

                    if (finalWidth < 640) {
                        finalWidth = 640;
                    }

                    if (finalHeight < 360) {
                        finalHeight = 360;
                    }
                    surfaceTexture.setDefaultBufferSize(finalWidth, finalHeight);
                } else {
                    //长边按照640对齐，360对齐
                    int finalWidth = videoWidth;
                    int finalHeight = videoHeight;

                    if (finalWidth < 360) {
                        finalWidth = 360;
                    }

                    if (finalHeight < 640) {
                        finalHeight = 640;
                    }
                    surfaceTexture.setDefaultBufferSize(finalWidth, finalHeight);
                }
            }
        }
        // Built last, so it wraps the texture after its buffer size is set.
        previewSurface = new Surface(surfaceTexture);

        // Called only after previewSurface exists, so an override can hand it to a player.
        onSurfaceReady();
    }

    protected void onSurfaceInit(){}

    protected void onSurfaceReady() {
    }

    /**
     * Hook, off by default; when it returns true, bubbleParams must be set.
     */
    protected boolean usesBubbleEffect() {
        return false;
    }

    /**
     * Hook, off by default; when it returns false, no default buffer size is set here.
     */
    protected boolean needsBufferSizeAdjust() {
        return false;
    }

    /**
     * Releases the texture and its Surface, then the window surface and the external program, and
     * the EGL core last; nulling eglCore lets handleSetSurfaceTexture run again.
     */
    public void releaseSurface() {
        if(surfaceTexture != null){
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if(previewSurface != null){
            previewSurface.release();
            previewSurface = null;
        }

        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }

        if (externalRect != null) {
            externalRect.release(true);
            externalRect = null;
        }

        if (eglCore != null) {
            // The context is detached before it is released, so it is not left current on this
            // thread.
            eglCore.makeNothingCurrent();
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * 获取视频缩略图
     *
     * @return 缩略图的Bitmap
     */
    public Bitmap getThumbnail() {
        long begin = System.currentTimeMillis();

        Bitmap result = null;
        String originPath = null;
        // Lookup order for the source path: the cached thumbnail record's path, then a file
        // extracted from videoId, then the part of videoId after the first '|'.
        FileCacheModel model = VideoFileManager.getInstance().getVideoThumbCacheInfo(videoId);
        originPath = (model == null ? "" : model.path);

        //如果没有缓存，尝试从本地缓存中获取
        if (TextUtils.isEmpty(originPath))
        {
            File file = PathUtils.extractFile(videoId);
            if(file != null){
                originPath = file.getAbsolutePath();
            }else if(!TextUtils.isEmpty(videoId)){
                // With no '|', indexOf gives -1 and the whole videoId is used; "a|b" yields "b".
                originPath = videoId.substring(videoId.indexOf('|') + 1);
            }

        }
        // The key is built from the path and 640x640, so the same path always maps to the same
        // key.
        String cacheKey = CacheUtils.makeVideoThumbCacheKey(originPath, 640, 640);

        // The memory cache is picked by the record's businessId, or null when there is no record;
        // a bitmap that fails checkBitmap falls back to the disk cache file, and null is returned
        // if neither has one.
        result = CacheContext.get().getMemoryCacheEngine().getMemCache(model != null ? model.businessId : null).get(cacheKey);
        if (!ImageUtils.checkBitmap(result)){
            String filePath = CacheContext.get().getDiskCache().getPath(cacheKey);
            if (!TextUtils.isEmpty(filePath)){
                result = ImageUtils.decodeBitmapByFalcon(new File(filePath));
            }
        }

        Logger.D(TAG, "operation getThumbnail took " + (System.currentTimeMillis() - begin) + "ms" );

        return result;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    /**
     * Default of -1, which the report sends as td unless a subclass overrides this.
     */
    protected long getMediaPlayerDuration() {
        return -1;
    }

    /**
     * Because the field is cleared after closing, a repeat call passes null and logs nothing.
     */
    protected void closeParcelFd() {
        if (parcelFd != null) {
            Logger.D(TAG, "closeParcelFD mPfd=" + parcelFd.getFd());
        }
        IOUtils.closeQuietly(parcelFd);
        parcelFd = null;
    }
}
