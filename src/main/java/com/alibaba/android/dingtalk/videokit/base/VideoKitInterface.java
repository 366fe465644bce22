/*
 * Provides the video plugin base that is registered under "module_videokit" and found at runtime
 * through ServiceLocator. In this class every factory method returns null and getPlayerType
 * returns an empty string. A working player or controller therefore exists only when the locator
 * returns an object that overrides these methods. Callers should fetch that object with
 * getInterfaceImpl and null-check both it and whatever its methods return.
 */
package com.alibaba.android.dingtalk.videokit.base;

import android.content.Context;
import android.widget.SeekBar;

import com.alibaba.android.dingtalk.videokit.base.model.DDPlayerType;
import com.alibaba.android.dingtalk.videokit.base.model.PreLoadMediaInfo;
import com.alibaba.android.dingtalk.videokit.base.model.SubBusinessTypeKey;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.PlayerControllerBase;
import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.Logger3;
import taurus.VideoPlayer;

@RegisterPlugin("module_videokit")
public class VideoKitInterface extends BaseRuntimeInterface {

    public VideoKitInterface() {
    }

    public VideoKitInterface(boolean isInterfaceOrImplement) {
        super(isInterfaceOrImplement);
    }


    public static VideoKitInterface getInterfaceImpl() {
        // Asks the locator twice, once to test and once to return, and logs the miss before
        // returning null so a missing plugin registration shows up in the log.
        if (ServiceLocator.getInstance().getService(VideoKitInterface.class) != null) {
            return ServiceLocator.getInstance().getService(VideoKitInterface.class);
        }
        Logger3.log("videokit", "VideoKitInterface", "getInterface null");
        return null;
    }

    /**
     * @return a video player
     */
    public VideoPlayer createVideoKit(Context context) {
        // In this base every createVideoKit and createPlayerController overload returns null.
        return null;
    }

    /**
     * 实例化播放器控制器
     *
     * @param videoPlayer a video player
     * @param seekBarListener listener for seekBar
     */
    public PlayerControllerBase createPlayerController(Context context, VideoPlayer videoPlayer, final SeekBar.OnSeekBarChangeListener seekBarListener) {
        return null;
    }

    /**
     * 实例化播放器控制器
     *
     * @param videoPlayer a video player
     */
    public PlayerControllerBase createPlayerController(Context context, VideoPlayer videoPlayer) {
        return null;
    }

    /**
     * @param context 上下文
     * @return a video player
     */
    public VideoPlayer createVideoKit(Context context, SubBusinessTypeKey businessType, DDPlayerType type) {
        return null;
    }

    public String getPlayerType(String type) {
        // Returns an empty string rather than null, so callers comparing the result will see no
        // match instead of a NullPointerException.
        return "";
    }

    public String preDownLoadVideo(Context context, PreLoadMediaInfo mediaInfo) {
        return null;
    }

    public VideoPlayer createVideoKit(Context context, String key) {
        return null;
    }
}
