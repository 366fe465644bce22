/*
 * Base view for a MediaPlayerProxy-backed player that times one playback session and sends it as a
 * single report. startPlayTracking marks the start and arms reportOnlinePlaying, which sends the
 * report once. The report has the same shape as in the other base views, but with no hc and no
 * playerType keys. The duration is read from the proxy when one is held, and the file size from
 * sourcePath or videoUrl.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightPlayView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.PathUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.UCLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.MediaPlayerProxy;

public class BaseYKPlayView extends SightPlayView{
    private static final String TAG = "BaseYKView";
    protected String videoUrl;

    private long startTime = 0;
    protected long firstFrameTime = 0;
    private long stopTime = 0;
    protected long seekCount = 0;
    private boolean reportPending = false;
    protected int errorCode = 0;
    protected String requestId = null;
    protected boolean useLocalPath = false;
    protected String bizId = "BaseYKView";
    protected String sourcePath;
    protected boolean autoPlay = true;
    /**
     * Read only for the duration; while it is null, td reports -1.
     */
    protected MediaPlayerProxy mediaPlayer;
    protected boolean isNetworkCached = false;

    /**
     * Protected, so only subclasses or this package can create one.
     */
    protected BaseYKPlayView(Context context) {
        super(context);
    }

    /**
     * One-shot: sends only when armed by startPlayTracking, then disarms.
     */
    protected void reportOnlinePlaying() {
        if (!reportPending) {
            return;
        }
        reportPending = false;
        stopTime = System.currentTimeMillis();
        long timewatched = stopTime - startTime;
        // Clamped to 0 below when firstFrameTime precedes the start, for example when it is still
        // 0.
        long loadingtime = firstFrameTime - startTime;
        long videoduration = -1;
        if(mediaPlayer != null){
            videoduration = mediaPlayer.getDuration();
        }
        if(loadingtime < 0){
            loadingtime = 0;
        }
        long fileSize = -1;
        // The file size is read from sourcePath only when useLocalPath is set; in every other
        // failure case it stays -1.
        if (TextUtils.isEmpty(sourcePath)) {
            File srcFile = PathUtils.extractFile(videoUrl);
            if (srcFile != null) {
                fileSize = srcFile.length();
            }
        }else{
            if(useLocalPath){
                try{
                    File sourcePathFile = PathUtils.extractFile(sourcePath);
                    if (sourcePathFile != null) {
                        fileSize = sourcePathFile.length();
                    }
                }catch (Exception ex){
                    Logger.I(TAG, "reportEvent get file size exp="+ex.toString());
                }
            }
        }
        String errorcode = String.valueOf(errorCode);
        Map<String,String> properties = new HashMap<String, String>();
        // Unlike the other two base views, this map has no hc or playerType entries.
        properties.put("bz", bizId);
        properties.put("id", requestId);
        properties.put("wd", String.valueOf(timewatched));
        properties.put("ld", String.valueOf(loadingtime));
        properties.put("td", String.valueOf(videoduration));
        properties.put("er", errorcode);
        properties.put("nc", isNetworkCached?"0":"1");
        properties.put("fc", fileSize > 0 ?  "0" : "1");
        properties.put("sc", String.valueOf(seekCount));
        properties.put("ter" , "");
        properties.put("tsr" , "");
        properties.put("tso" , "");
        properties.put("tfl" , String.valueOf(fileSize));
        properties.put("tcl" , "");
        properties.put("tct" , "");
        UCLogUtil.UC_MM_C50(errorcode, String.valueOf(loadingtime), properties);
        Logger.I(TAG, "report online playing ubc:" + videoUrl + "\tbizId:" + bizId);
        Logger.I(TAG, "report online playing ubc watchtime:"+ timewatched +", loadingtime:"+loadingtime+", videodur:"+videoduration+", filesize:"+fileSize+", errorcode:"+errorcode);
    }

    /**
     * Resets seekCount and arms one report.
     */
    protected void startPlayTracking(){
        startTime = System.currentTimeMillis();
        seekCount = 0;
        reportPending = true;
    }
}
