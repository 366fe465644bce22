/*
 * Abstract RecyclerView adapter that feeds ScrollRecyclerViewPreloader with image items and
 * requests. getPreloadItems is empty while preloading is switched off in ImagePreloadConfig.
 * Otherwise it returns getPreloadImages, which subclasses supply. createPreloadRequest turns an
 * item into a request, or null when the item has no URL or its Activity is no longer active.
 */
package com.alibaba.dingtalk.magicmedia.image.preload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.doraemon.utils.CommonUtils;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import taurus.ImageListPreloader;
import taurus.ImagePreloadConfig;
import taurus.ImageRequestManager2;
import taurus.MagicMediaLog;
import taurus.PreloadImageItem;
import taurus.PreloadImageSource;

/**
 * 功能描述：可 PreloadRecyclerView 的 Adapter，用于实现图片预加载
 */
public abstract class BasePreloadRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements ImageListPreloader.ModelProvider, PreloadImageSource {
    private static final String LOG_TAG = "BasePreloadRecyclerViewAdapter";

    protected Context context;

    public BasePreloadRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final List<PreloadImageItem> getPreloadItems(int position) {
        if (!ImagePreloadConfig.getInstance().isPreloadEnabled()) {
            // A new empty list, never null, so the preloader gets no items.
            return new ArrayList<>();
        }
        return getPreloadImages(position);
    }

    @Override
    public RequestBuilder getPreloadRequestBuilder(Object item) {
        // An item of another type throws ClassCastException here.
        return createPreloadRequest((PreloadImageItem) item);
    }

    /**
     * 根据提供的图片配置数据，创建 preloadRequest
     *
     * @param image 图片配置数据
     */
    public final RequestBuilder<?> createPreloadRequest(PreloadImageItem image) {
        // Null is returned for a null item or empty URL, so no request is built for it.
        if (null != image && !TextUtils.isEmpty(image.getUrl())) {
            // The activity check runs only when the context is an Activity.
            if (this.context instanceof Activity && !CommonUtils.isActivityActive(this.context)) {
                MagicMediaLog.logError(LOG_TAG, "Activity is destroyed or finished");
                return null;
            }
            return ImageRequestManager2.getInstance().preloadImage(this.context, image.getUrl(), image.getParams());
        }
        return null;
    }

    /**
     * Makes this adapter the preloader's model provider through setAdapter; null is ignored.
     */
    public void attachToPreloader(ScrollRecyclerViewPreloader preloader) {
        if (preloader != null) {
            preloader.setAdapter(this);
        }
    }
}
