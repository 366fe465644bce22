/*
 * Base surface view for a MediaPlayer that times one playback session and sends it as a single
 * report. startPlayTracking records the start, resets seekCount and arms reportOnlinePlaying,
 * which sends the report once. It builds the same key map as the sight view but reads the duration
 * from the held MediaPlayer, takes the file size from sourcePath or videoUrl, and always sends
 * playerType "mp". The report depends on subclass code setting firstFrameTime, seekCount,
 * errorCode and the other fields.
 */
package taurus;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.widget.VideoPlayView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.PathUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.UCLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseSurfacePlayView extends VideoPlayView.VideoSurfaceView{
    private static final String TAG = "BaseSurfacePlayView";
    protected MediaPlayer mediaPlayer;
    protected String videoUrl;

    /**
     * Start of the session; the watched and loading times are both measured from it.
     */
    private long startTime = 0;
    protected long firstFrameTime = 0;
    private long stopTime = 0;
    protected long seekCount = 0;
    /**
     * Set only by startPlayTracking and cleared by the first report, so duplicate report calls
     * send nothing.
     */
    private boolean reportPending = false;
    protected int errorCode = 0;
    protected String requestId = null;
    protected boolean useLocalPath = false;
    protected String bizId = "SurfacePlayView";
    protected String sourcePath;
    protected boolean autoPlay = true;
    protected boolean isNetworkCached = false;

    public BaseSurfacePlayView(Context context) {
        super(context);
    }

    /**
     * The first call after startPlayTracking sends the report; every other call returns
     * immediately.
     */
    protected void reportOnlinePlaying() {
        if (!reportPending) {
            return;
        }
        reportPending = false;
        stopTime = System.currentTimeMillis();
        long timewatched = stopTime - startTime;
        // Negative when firstFrameTime was never set, for example 0 - 5000 = -5000, which is
        // clamped to 0 below.
        long loadingtime = firstFrameTime - startTime;
        // Stays -1 when there is no player, so td then reports -1.
        long videoduration = -1;
        if(mediaPlayer != null){
            videoduration = mediaPlayer.getDuration();
        }

        if(loadingtime < 0){
            loadingtime = 0;
        }
        long fileSize = -1;
        // With an empty sourcePath the size comes from videoUrl; otherwise it is read only when
        // useLocalPath is set, and an exception leaves -1, which makes fc report 1.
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
                    Logger.I(TAG, "reportEvent get file size exp="+ ex.toString());
                }
            }
        }
        String hc = String.valueOf(PathUtils.isLocalFile(videoUrl) ? 1 : 0);
        String errorcode = String.valueOf(errorCode);
        Map<String,String> properties = new HashMap<String, String>();
        properties.put("bz", bizId);
        properties.put("id", requestId);
        properties.put("wd", String.valueOf(timewatched));
        properties.put("ld", String.valueOf(loadingtime));
        properties.put("td", String.valueOf(videoduration));
        properties.put("er", errorcode);
        // nc is 0 when isNetworkCached is true; fc is 0 only for a positive file size.
        properties.put("nc", isNetworkCached?"0":"1");
        properties.put("fc", fileSize > 0 ?  "0" : "1");
        properties.put("hc",hc);
        properties.put("sc", String.valueOf(seekCount));
        properties.put("ter" , "");
        properties.put("tsr" , "");
        properties.put("tso" , "");
        properties.put("tfl" , String.valueOf(fileSize));
        properties.put("tcl" , "");
        properties.put("tct" , "");
        // Fixed value for this view, unlike the field the sight view uses.
        properties.put("playerType", "mp");
        UCLogUtil.UC_MM_C50(errorcode, String.valueOf(loadingtime), properties);
        Logger.I(TAG, "report online playing ubc:" + videoUrl + "\tbizId:" + bizId);
        Logger.I(TAG, "report online playing ubc watchtime:"+ timewatched +", loadingtime:"+loadingtime+", videodur:"+videoduration+", filesize:"+fileSize+", errorcode:"+errorcode);
    }

    /**
     * Re-arms the report; calling it again before a report restarts the clock and resets the seek
     * count.
     */
    protected void startPlayTracking(){
        startTime = System.currentTimeMillis();
        seekCount = 0;
        reportPending = true;
    }
}
