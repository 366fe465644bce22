/*
 * Stand-in for VideoFileManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.video;

import com.alipay.xmedia.cache.api.disk.model.FileCacheModel;

public class VideoFileManager {
    public FileCacheModel getVideoThumbCacheInfo(String text) {
        return null;
    }

    private static VideoFileManager sInstance;

    public static synchronized VideoFileManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoFileManager();
        }
        return sInstance;
    }
}
