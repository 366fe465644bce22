/*
 * Loads images for Weex through Doraemon's "IMAGE" artifact. setDrawable makes sure the load
 * starts on the main thread, running it directly there or posting it to the main-thread handler
 * otherwise. On success the drawable is handed to the target; on failure the error is traced and
 * the target is not notified.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.graphics.drawable.Drawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.taobao.weex.adapter.DrawableStrategy;
import com.taobao.weex.adapter.IDrawableLoader;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import taurus.StringUtils2;
import taurus.MainThreadHandler3;

public class DoreamonDrawableLoader implements IDrawableLoader {

    private static final String TAG = "DoreamonDrawableLoader";

    @Override
    public void setDrawable(final String url, final DrawableTarget drawableTarget, DrawableStrategy drawableStrategy) {
        // A load requested from a background thread is posted, so it starts later rather than
        // before setDrawable returns.
        if (H5Utils.isMain()) {
            loadImageDrawable(url, drawableTarget);
        } else {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    loadImageDrawable(url, drawableTarget);
                }
            });
        }
    }

    private void loadImageDrawable(String url, final DrawableTarget drawableTarget) {
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // The target is re-checked for null when the load completes. The strategy argument of
        // setDrawable is not passed on to the loader.
        magician.loadImageDrawable(url, 0, false, null, null, new ImageMagician.DrawableLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (drawableTarget != null) {
                    drawableTarget.setDrawable(drawable, true);
                }
            }

            // Only traced under the "lightapp" tag; the target keeps whatever it showed before.
            @Override
            public void onException(String errorCode, String errorMessage) {
                RuntimeTrace.trace("lightapp", TAG, StringUtils2.join(new String[]{"setDrawable exception:", errorCode, ", ", errorMessage}));
            }
        });
    }
}
