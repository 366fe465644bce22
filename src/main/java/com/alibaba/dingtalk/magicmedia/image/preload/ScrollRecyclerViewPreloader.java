/*
 * Preloads images ahead of a RecyclerView's scroll position. Each onScrolled call goes to Glide's
 * RecyclerToListViewScrollListener, which turns RecyclerView scrolls into ListView-style scroll
 * callbacks for an ImageListPreloader. That preloader takes its items from the adapter and its
 * sizes from the size provider. The adapter and size provider can be swapped later, and destroy
 * releases the preloader.
 */
package com.alibaba.dingtalk.magicmedia.image.preload;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.recyclerview.RecyclerToListViewScrollListener;

import taurus.ImageListPreloader;
import taurus.PreloadImageItem;
import taurus.PreloadImageSizeProvider;

/**
 * 功能描述：图片预加载类，限于 RecyclerView 用法
 */
public class ScrollRecyclerViewPreloader extends RecyclerView.OnScrollListener {
    private RecyclerToListViewScrollListener scrollListener;
    private ImageListPreloader<PreloadImageItem> preloader;

    /**
     * Activity, FragmentActivity and Fragment versions get a RequestManager from Glide.with and
     * use maxPreload for both limits.
     */
    public ScrollRecyclerViewPreloader(Activity activity, BasePreloadRecyclerViewAdapter adapter, PreloadImageSizeProvider sizeProvider,
            int maxPreload) {
        this(Glide.with(activity), adapter, sizeProvider, maxPreload, maxPreload);
    }

    public ScrollRecyclerViewPreloader(FragmentActivity activity, BasePreloadRecyclerViewAdapter adapter, PreloadImageSizeProvider sizeProvider,
            int maxPreload) {
        this(Glide.with(activity), adapter, sizeProvider, maxPreload, maxPreload);
    }

    public ScrollRecyclerViewPreloader(Fragment fragment, BasePreloadRecyclerViewAdapter adapter, PreloadImageSizeProvider sizeProvider,
            int maxPreload) {
        this(Glide.with(fragment), adapter, sizeProvider, maxPreload, maxPreload);
    }

    public ScrollRecyclerViewPreloader(
            RequestManager requestManager,
            ImageListPreloader.ModelProvider<PreloadImageItem> adapter,
            ImageListPreloader.SizeProvider<PreloadImageItem> sizeProvider,
            int maxPreload,
            int maxPreloadPerScroll) {
        // The scroll listener wraps this preloader, so scroll events only drive preloading through
        // it.
        this.preloader = new ImageListPreloader<>(requestManager, adapter, sizeProvider, maxPreload, maxPreloadPerScroll);
        this.scrollListener = new RecyclerToListViewScrollListener(preloader);
    }

    public void setAdapter(BasePreloadRecyclerViewAdapter adapter) {
        // After destroy the preloader is null, so setAdapter and setSizeProvider do nothing.
        if (this.preloader != null) {
            this.preloader.setModelProvider(adapter);
        }
    }

    public void setSizeProvider(PreloadImageSizeProvider sizeProvider) {
        if (this.preloader != null) {
            this.preloader.setSizeProvider(sizeProvider);
        }
    }

    /**
     * Call after detaching this listener from the RecyclerView: onScrolled reads scrollListener,
     * which is null from here on.
     */
    public void destroy() {
        if (this.preloader != null) {
            this.preloader.destroy();
            this.preloader = null;
        }
        this.scrollListener = null;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollListener.onScrolled(recyclerView, dx, dy);
    }
}
