/*
 * Loads the cache-key models of ImageRequestManager2. A CacheImageModel carries the image to put
 * into Glide's caches under its key (bytes, a bitmap, a drawable or a local file path) and is
 * served as a stream of those bytes; a SimpleCacheKeyModel carries only the key, so it is answered
 * by Glide's caches alone and fails here when nothing was cached under that key.
 */
package com.alibaba.dingtalk.magicmedia.image.glide.load.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import taurus.CacheImageModel;
import taurus.CacheKeyModel;

public class CacheKeyModelLoader implements ModelLoader<CacheKeyModel, InputStream> {

    public static class Factory implements ModelLoaderFactory<CacheKeyModel, InputStream> {
        @Override
        public ModelLoader<CacheKeyModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CacheKeyModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(CacheKeyModel model, int width, int height, Options options) {
        String key = model.getCacheKey();
        return new LoadData<>(new ObjectKey(key == null ? "" : key), new CacheFetcher(model));
    }

    @Override
    public boolean handles(CacheKeyModel model) {
        return true;
    }

    private static class CacheFetcher implements DataFetcher<InputStream> {
        private final CacheKeyModel model;
        private InputStream stream;

        CacheFetcher(CacheKeyModel model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                stream = open();
            } catch (IOException e) {
                callback.onLoadFailed(e);
                return;
            }
            if (stream == null) {
                callback.onLoadFailed(new FileNotFoundException("Not cached: " + model.getCacheKey()));
            } else {
                callback.onDataReady(stream);
            }
        }

        private InputStream open() throws IOException {
            if (!(model instanceof CacheImageModel)) {
                return null;
            }
            CacheImageModel image = (CacheImageModel) model;
            if (image.getBytes() != null && image.getBytes().length > 0) {
                return new ByteArrayInputStream(image.getBytes());
            }
            Bitmap bitmap = image.getBitmap();
            Drawable drawable = image.getDrawable();
            if (bitmap == null && drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (bitmap == null && drawable != null
                    && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return new ByteArrayInputStream(out.toByteArray());
            }
            if (image.getUrl() != null) {
                return new FileInputStream(image.getUrl());
            }
            return null;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // Nothing is left to release.
                }
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
