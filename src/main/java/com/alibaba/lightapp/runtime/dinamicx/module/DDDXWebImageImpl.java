/*
 * Builds DinamicX image views and loads web images into them through the ImageMagician artifact
 * from Doraemon. setImage checks the URL, picks a GIF or original decoder, and converts a media id
 * through DXUtils. It then moves to the main thread, where corners, the placeholder, an optional
 * resize and the load itself are applied. When the cached optimisation flag is on and the config
 * carries a load listener, a ViewLoadResultTask links the view, URL and listener. The provider
 * stays registered for image events while any task is pending and passes each event on to the
 * tasks.
 */
package com.alibaba.lightapp.runtime.dinamicx.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.RoundedImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.dinamicx.DXUtils;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import taurus.ThreadUtil;
import taurus.ImageUrlResizer;
import taurus.MainThreadHandler3;
import taurus.WebImageProvider;

public class DDDXWebImageImpl implements ImageEventListener, WebImageProvider {

    private static final String TAG = "DDDXWebImageImpl";

    /**
     * These are the fallback resize sizes in pixels, used when the layout params give no positive
     * value. For example, MATCH_PARENT is -1, so 200 is used instead.
     */
    private static final int DEFAULT_WIDTH = 200;
    private static final int DEFAULT_HEIGHT = 200;

    /**
     * Decoder ids passed to setImageDrawable. ORIGIN_IMAGE_DECODER is also the processType that
     * onImageProcessListener treats as a finished load.
     */
    private static final int GIF_IMAGE_DECODER = 2;

    private static final int ORIGIN_IMAGE_DECODER = 8;

    /**
     * True exactly while mResultTaskList is non-empty, which limits this provider to one
     * registration with ImageMagician.
     */
    private boolean mIsRegisterEventListener;

    private ArrayList<ViewLoadResultTask> mResultTaskList = new ArrayList<>();

    /**
     * Boxed so that null means the flag has not been read yet. isEnableOpt reads it once and
     * reuses it for the life of this instance.
     */
    private Boolean mEnableOpt;

    @Override
    public ImageView buildView(Context context) {
        // A RoundedImageView is returned because setRoundCorner and notifyResult act only on that
        // type.
        return new RoundedImageView(context);
    }

    @Override
    public void setImage(ImageView imageView, String url, DXImageWidgetNode.c extraConfig) {
        DXLogger.trace(TAG, "setImage, view =", imageView, ", url =", url, ", placeHolderResId =", (extraConfig == null ? "null" : Integer.valueOf(extraConfig.g)));
        // A null view or a blank or whitespace-only URL returns at once, so not even the
        // placeholder is set.
        if (imageView == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return;
        }
        int decoder = ORIGIN_IMAGE_DECODER;
        // GIF decoding is chosen only when both the switch and the URL check agree. Every other
        // image uses the original decoder.
        if (SwitchManager.isEnableDXImageViewRenderGif() && DXUtils.isGifUrl(url)) {
            decoder = GIF_IMAGE_DECODER;
        }
        final int decoderFinal = decoder;
        final String finalUrl = DXUtils.mediaId2Url(url);
        // View work must run on the main thread, so calls from other threads post a Runnable that
        // captures the final copies.
        if (ThreadUtil.INSTANCE.isMainThread()) {
            setImageOnMainThread(imageView, finalUrl, extraConfig, decoderFinal);
        } else {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    setImageOnMainThread(imageView, finalUrl, extraConfig, decoderFinal);
                }
            });
        }
    }

    private void setImageOnMainThread(ImageView imageView, String url, DXImageWidgetNode.c extraConfig, int decoder) {
        // Corners and the placeholder are applied before the load starts, so the placeholder shows
        // while the image downloads.
        setRoundCorner(imageView, extraConfig);
        setPlaceHolderImage(imageView, extraConfig);

        ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
        // For example, layout params of 300 by -2 (WRAP_CONTENT) keep width 300 and fall back to
        // height 200 for the resizer.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ga_511x_dx_new_image_android")) {
            // 切图优化
            int width = DEFAULT_WIDTH;
            int height = DEFAULT_HEIGHT;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.width > 0) {
                    width = layoutParams.width;
                }
                if (layoutParams.height > 0) {
                    height = layoutParams.height;
                }
            }
            url = ImageUrlResizer.getInstance().resize(url, width, height, true);
        }
        String tempUrl = url;
        if (isEnableOpt()) {
            // The view tag records the latest listener. A later setImage with another listener on
            // the same view therefore makes older tasks ignore their events.
            if (imageView != null && extraConfig != null && extraConfig.j != null) {
                imageView.setTag(R.id.dd_dx_web_image_result_listener_id, extraConfig.j);
                // The constructor registers the task with the view and with this provider, so the
                // new object does not need to be kept.
                new ViewLoadResultTask(DDDXWebImageImpl.this, imageView, tempUrl, extraConfig.j);
            }
            Map additionalParam = null;
            // Only media-id URLs get DXUtils' default auth image parameters; other URLs are loaded
            // with none.
            if (DDDXWebImageImpl.isMediaId(tempUrl)) {
                additionalParam = DXUtils.getDefaultAuthImageParams();
            }
            imageMagician.setImageDrawable(imageView, tempUrl, null, decoder, false, false, additionalParam);
        } else {
            imageMagician.setImageDrawable(imageView, tempUrl, null, decoder, false, false, null);
        }
    }

    /**
     * Returns true for a media-id URI, or for a web URL whose path converts to a media id that
     * MediaIdManager can parse into an object. Empty input, or any exception during parsing,
     * returns false.
     */
    public static boolean isMediaId(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (MediaIdManager.isMediaIdUri(url)) {
            return true;
        }

        try {
            Uri uri = Uri.parse(url);
            if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                if ("http".endsWith(uri.getScheme().toLowerCase())
                        || "https".endsWith(uri.getScheme().toLowerCase())) {
                    String mediaId = MediaIdManager.transferToMediaIdFromUrl(uri.getPath());
                    if (!TextUtils.isEmpty(mediaId) && MediaIdManager.transferToMediaIdObj(mediaId) != null) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isEnableOpt() {
        if (mEnableOpt == null) {
            mEnableOpt = GrayUtil.isEnableDXWebImageOpt();
        }
        return mEnableOpt;
    }

    private void setRoundCorner(ImageView imageView, DXImageWidgetNode.c extraConfig) {
        // Radii are applied only when exactly four values are given, and they are passed to
        // setCornerRadius in array order.
        if (imageView instanceof RoundedImageView && extraConfig != null && extraConfig.a != null) {
            if (extraConfig.a != null && extraConfig.a.length == 4) {
                ((RoundedImageView)imageView).setCornerRadius(extraConfig.a[0], extraConfig.a[1], extraConfig.a[2], extraConfig.a[3]);
            }
        }
    }

    private void setPlaceHolderImage(ImageView imageView, DXImageWidgetNode.c extraConfig) {
        // A resource id of zero or less means no placeholder, so whatever drawable the view
        // already holds stays in place.
        if (extraConfig != null && extraConfig.g > 0) {
            imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(extraConfig.g));
        }
    }

    /**
     * The first pending task registers this provider with ImageMagician. Later tasks only join the
     * list.
     */
    void addViewLoadResultTask(ViewLoadResultTask task) {
        mResultTaskList.add(task);
        if (!mIsRegisterEventListener) {
            mIsRegisterEventListener = true;
            ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
            imageMagician.registerEventListener(this);
        }
    }

    void removeViewLoadResultTask(ViewLoadResultTask task) {
        mResultTaskList.remove(task);
        task.mView.removeOnAttachStateChangeListener(task);
        // Removing the last task unregisters the listener, so no events arrive while nothing is
        // waiting for them.
        if (mResultTaskList.size() == 0) {
            if (mIsRegisterEventListener) {
                mIsRegisterEventListener = false;
                ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
                imageMagician.unregisterEventListener(this);
            }
        }
    }

    @Override
    public void onMemoryOverflow(long used, long max, String[] urls) {
    }

    @Override
    public void onError(int errorCode, String errorMsg, String url, View imageView) {
        // A failure is reported with success set to false. url is the value that notifyResult
        // compares against each task's stored URL.
        innerNotifyResultTaskLis(imageView, url, false);
    }

    @Override
    public void onDownloadProgressListener(View imageView, int currentlen, String url) {

    }

    @Override
    public void onImageProcessListener(int processType, View imageView, String url, long startTime) {
        // Only the original decoder's process event counts as a completed load. Other types,
        // including GIF, trigger no notification.
        if (processType == ORIGIN_IMAGE_DECODER) {
            innerNotifyResultTaskLis(imageView, url, true);
        }
    }

    private void innerNotifyResultTaskLis(View imageView, String url, boolean success) {
        if (mResultTaskList.size() > 0) {
            // Loops over a copy because notifyResult removes tasks from mResultTaskList during the
            // loop. Iterating the live list would throw ConcurrentModificationException.
            ArrayList<ViewLoadResultTask> tempList = new ArrayList<>(mResultTaskList);
            Iterator<ViewLoadResultTask> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                ViewLoadResultTask task = iterator.next();
                task.notifyResult(imageView, url, success);
            }
        }
    }

    /**
     * Tracks one pending load for a view, URL and listener. It leaves the pending list when its
     * matching result arrives or when the view detaches, whichever comes first.
     */
    static class ViewLoadResultTask implements View.OnAttachStateChangeListener {
        private DDDXWebImageImpl mDDDXWebImageImpl;
        private View mView;
        private String mUrl;
        private DXImageWidgetNode.b mImageLoadListener;

        ViewLoadResultTask(DDDXWebImageImpl dddxWebImageImpl, View view, String url, DXImageWidgetNode.b imageLoadListener) {
            mDDDXWebImageImpl = dddxWebImageImpl;
            mView = view;
            mUrl = url;
            mImageLoadListener = imageLoadListener;
            mView.addOnAttachStateChangeListener(this);
            mDDDXWebImageImpl.addViewLoadResultTask(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {


        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detaching drops the task, so the listener of a removed or recycled view is no longer
            // held by the pending list.
            mDDDXWebImageImpl.removeViewLoadResultTask(this);
        }

        void notifyResult(View view, String url, boolean success) {
            // Events for other views or URLs are ignored, as are events for stale tasks whose
            // listener is no longer the one tagged on the view. url must not be null here.
            if (view != this.mView || !url.equals(mUrl) || view.getTag(R.id.dd_dx_web_image_result_listener_id) != mImageLoadListener) {
                return;
            }
            // The task is removed before the callback runs, so each task fires at most once. A
            // failed load removes the task without calling the listener.
            mDDDXWebImageImpl.removeViewLoadResultTask(this);
            if (success && view instanceof RoundedImageView) {
                DXImageWidgetNode.d res = new DXImageWidgetNode.d();
                res.a = ((RoundedImageView)view).getDrawable();
                // The listener is called only with a non-null drawable, read from the view after
                // the load completes.
                if (res.a != null) {
                    mImageLoadListener.a(res);
                }
            }
        }
    }
}
