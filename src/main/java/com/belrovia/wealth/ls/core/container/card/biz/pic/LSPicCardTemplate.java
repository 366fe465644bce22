/*
 * Renders a single image creative inside a dynamic card. onCreateViewHolder builds a frame-layout
 * wrapper and a PicViewHolder, plus an ExposerTask tied to that wrapper which, when run, passes
 * the card to the exposure callback. reportExposure later posts that task to the ExposerTree. On
 * bind, createImageView resolves the url in one of three ways: paths starting with "cdp/" come
 * from app assets; other paths come from the item's bitmap map, or else from the file path
 * recorded in BitmapCache, which is played as a GIF when the map carries a flag. The resulting
 * view replaces the wrapper's children.
 */
package com.belrovia.wealth.ls.core.container.card.biz.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alipay.android.phone.businesscommon.ucdp.log.UcdpLog;
import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.cache.BitmapCache;
import com.alipay.mobile.antui.basic.AUFrameLayout;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.multimedia.widget.APMGifView;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.Card;
import taurus.CardEventListener;
import taurus.CardViewAdapter;
import taurus.ExposerTask;
import taurus.ExposerTree;
import taurus.PicDataProcessor;
import taurus.PicRenderData;
import taurus.TraceLog;

/**
 * 动态化卡片容器 图片元素模版
 */
public class LSPicCardTemplate extends CardViewAdapter<PicRenderData, PicDataProcessor> {

    private static final String TAG = "LSPicCardTemplate";

    /**
     * The card given to super; it is also the argument handed to the exposure callback.
     */
    private Card processor;
    private ExposerTree exposureManager;
    private CardEventListener exposureCallback;
    /**
     * Replaced on every onCreateViewHolder call, so reportExposure always works on the task made
     * for the latest holder.
     */
    private ExposerTask exposureTracker;

    public static class PicViewHolder extends LSViewHolder<PicRenderData, PicDataProcessor> {
        ViewGroup container;
        APMGifView imageView;
        Context context;

        public PicViewHolder(Context context, View itemView, PicDataProcessor processor) {
            super(itemView, processor);
            this.container = (ViewGroup) itemView;
            this.context = context;
        }

        @Override
        public void bindData(int position, PicRenderData data) {
            bindPic(position, data);
        }

        public void bindPic(int position, final PicRenderData item) {
            // A null item or an empty url returns early, leaving whatever the wrapper already
            // shows.
            if (isInvalidItem(item)) {
                return;
            }

            List<CreativeInfo> creativeInfoList = new ArrayList<>();
            creativeInfoList.add(item.creativeInfo);

            // A new view is built on each bind; the imageView field then refers to the latest one,
            // and each posted swap adds the view built by its own bind.
            imageView = createImageView(context, item.url, item.creativeInfo, item.drawMap);

            if (imageView == null) {
                UcdpLog.d(TAG, "bindData() imageView is null!");
                return;
            }
            final APMGifView newView = imageView;
            // The swap is queued on the container's message queue. removeAllViews runs first, so
            // only the newest image stays in the wrapper.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.removeAllViews();
                    container.addView(newView);
                }
            });
        }
    }

    public LSPicCardTemplate(Card processor, ExposerTree exposureManager, final CardEventListener exposureCallback) {
        super(processor);
        this.processor = processor;
        this.exposureManager = exposureManager;
        this.exposureCallback = exposureCallback;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public int getItemCount(PicRenderData data) {
        // Each data item produces exactly one row.
        return 1;
    }

    @Override
    public LSViewHolder<PicRenderData, PicDataProcessor> onCreateViewHolder(ViewGroup parent, int viewType, final PicRenderData item) {
        AUFrameLayout wrapperView = new AUFrameLayout(context);

        final LSViewHolder<PicRenderData, PicDataProcessor> viewHolder = new PicViewHolder(context, wrapperView, dataProcessor);

        // Requires item and item.creativeInfo to be non-null, because the task is keyed by the
        // creativeId string.
        exposureTracker = new ExposerTask(wrapperView, String.valueOf(item.creativeInfo.creativeId), TAG, false, new Runnable() {
            @Override
            public void run() {
                TraceLog.info2(TAG, "onExposer " + String.valueOf(item));
                if (exposureCallback != null) {
                    exposureCallback.onExposer(processor);
                }
            }
        }) {
            @Override
            public boolean requiresShownCheck() {
                return false;
            }
        };

        return viewHolder;
    }

    private static boolean isInvalidItem(PicRenderData item) {
        return item == null || TextUtils.isEmpty(item.url);
    }

    public void reportExposure() {
        // Does nothing until onCreateViewHolder has made a task whose view is present. Posting
        // through that view queues the hand-off on the view's message queue.
        if (exposureManager != null && exposureTracker != null && exposureTracker.getView() != null) {
            exposureTracker.getView().post(new Runnable() {
                @Override
                public void run() {
                    exposureManager.postExposerTask(exposureTracker);
                }
            });
        }
    }

    /**
     * Returns null when the path is empty, when no local path is cached, or when the map branch
     * throws. A path outside "cdp/" with a null drawMap returns a view with no image set.
     */
    public static APMGifView createImageView(Context context, String imgPath, CreativeInfo creativeInfo, Map<String, Bitmap> drawMap) {
        if (StringUtils.isEmpty(imgPath)) {
            final String errorMsg = "imgPath is empty:" + imgPath;
            UcdpLog.d(TAG, errorMsg);
            return null;
        }

        APMGifView imageView = new APMGifView(context);
        // The id is taken from the view's own hashCode, giving it some id without a resource.
        imageView.setId(imageView.hashCode());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (imgPath.startsWith("cdp/")) {
            UcdpLog.info(TAG, "use buildin image " + imgPath);
            InputStream in = null;
            try {
                in = context.getAssets().open(imgPath);
                imageView.setImageDrawable(Drawable.createFromStream(in, null));
            } catch (IOException e) {
                UcdpLog.info(TAG, "create imageDrawable", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    UcdpLog.info(TAG, "imageDrawable,close in stream", e);
                }
            }
        } else if (drawMap != null) {
            try {
                // A bitmap already in the map under the exact url wins over the disk cache.
                if (drawMap.get(imgPath) != null) {
                    imageView.setImageBitmap(drawMap.get(imgPath));
                } else {
                    String localPath = (BitmapCache.localPaths).get(imgPath);

                    if (TextUtils.isEmpty(localPath)) {
                        String msg = "getImgView, localPath is empty. url: " + imgPath + ", cacheMap: " + (BitmapCache.localPaths);
                        UcdpLog.d(TAG, msg);
                        return null;
                    }
                    File file = new File(localPath);
                    UcdpLog.info(TAG, "img localPath " + localPath);
                    // The GIF flag is looked up by the creative's renderParams url, not by
                    // imgPath. For example, a renderParams url "a.gif" is checked as key
                    // "isGif_a.gif". This line also needs creativeInfo and its renderParams to be
                    // non-null.
                    if (drawMap.containsKey("isGif_" + creativeInfo.renderParams.get("url"))) {
                        imageView.init(localPath);
                        imageView.startAnimation();
                        UcdpLog.info(TAG, "getImgView,isGif");
                    } else {
                        imageView.setImageBitmap(BitmapCache.decodeBitmap(file));
                        UcdpLog.d(TAG, "getImgView,decode bitmap");
                    }
                }
            } catch (Exception e) {
                UcdpLog.info(TAG, "getImgView error:", e);
                return null;
            }
        }
        return imageView;
    }
}
