/*
 * Abstract ListView adapter that feeds an image preloader with items and requests. getPreloadItems
 * returns nothing while preloading is switched off in ImagePreloadConfig. Otherwise it hands over
 * to getPreloadImages, which this class leaves to subclasses. Each item then becomes a request
 * through createPreloadRequest, which skips items without a URL and contexts whose Activity is no
 * longer active.
 */
package com.alibaba.dingtalk.magicmedia.image.preload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.alibaba.doraemon.utils.CommonUtils;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import taurus.ImageListPreloader;
import taurus.ImagePreloadConfig;
import taurus.ImageRequestManager2;
import taurus.ListViewPreloader;
import taurus.MagicMediaLog;
import taurus.PreloadImageItem;
import taurus.PreloadImageSource;

/**
 * 功能描述：可 Preload 的 ListViewAdapter，用于实现图片预加载
 */
public abstract class BasePreloadListAdapter extends BaseAdapter implements ImageListPreloader.ModelProvider, PreloadImageSource {
    private static final String LOG_TAG = "BasePreloadListAdapter";

    protected Context context;

    public BasePreloadListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final List<PreloadImageItem> getPreloadItems(int position) {
        if (!ImagePreloadConfig.getInstance().isPreloadEnabled()) {
            // A fresh empty list, never null, so a caller can iterate it without checks.
            return new ArrayList<>();
        }
        return getPreloadImages(position);
    }

    @Override
    public RequestBuilder getPreloadRequestBuilder(Object item) {
        // Any item that is not a PreloadImageItem fails the cast with ClassCastException.
        return createPreloadRequest((PreloadImageItem) item);
    }

    /**
     * 根据提供的图片配置数据，创建 preloadRequest
     *
     * @param image 图片配置数据
     */
    public final RequestBuilder<?> createPreloadRequest(PreloadImageItem image) {
        if (null != image && !TextUtils.isEmpty(image.getUrl())) {
            // Only Activity contexts are checked, so an application context always reaches the
            // request.
            if (this.context instanceof Activity && !CommonUtils.isActivityActive(this.context)) {
                MagicMediaLog.logError(LOG_TAG, "Activity is destroyed or finished");
                return null;
            }
            return ImageRequestManager2.getInstance().preloadImage(this.context, image.getUrl(), image.getParams());
        }
        return null;
    }

    /**
     * A null preloader is ignored.
     */
    public void attachToPreloader(ListViewPreloader previewFlagPreloader) {
        if (previewFlagPreloader != null) {
            previewFlagPreloader.setAdapter(this);
        }
    }
}
