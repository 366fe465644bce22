/*
 * Glide module of the image engine (ImageRequestManager2), named in the manifest's meta-data so
 * that Glide registers it when it starts: it adds the loaders of the engine's own models, the LWP
 * load options (LwpModelLoader), the HTTP request states (HttpModelLoader) and the cache-key models
 * (CacheKeyModelLoader), ahead of Glide's own loaders.
 */
package com.alibaba.dingtalk.magicmedia.image.glide;

import android.content.Context;

import com.alibaba.dingtalk.magicmedia.image.glide.load.model.CacheKeyModelLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import taurus.CacheKeyModel;
import taurus.HttpModelLoader;
import taurus.ImageLoadOptions;
import taurus.ImageRequestState;
import taurus.LwpModelLoader;

public class MagicMediaGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(ImageLoadOptions.class, InputStream.class, new LwpModelLoader.LwpModelLoaderFactory());
        registry.prepend(ImageRequestState.class, InputStream.class, new HttpModelLoader.HttpModelLoaderFactory());
        registry.prepend(CacheKeyModel.class, InputStream.class, new CacheKeyModelLoader.Factory());
    }
}
