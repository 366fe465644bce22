/*
 * Connects a DingtalkBaseActivity's swipe-back gesture and its portal bucket drag area to the
 * add-to-Dokodemo flow. init checks the activity type and a blacklist, turns on swipe-back, then
 * registers both listeners. The two listeners share mIsInBucket: a release inside the bucket area
 * stops swipe-back from finishing or moving back the activity. parseUrlOGP returns a cached
 * ShareModel or parses the URL and fills the cache, and addToDokodemo builds its entry from that
 * cache for web pages or from app info for mini apps.
 */
package com.alibaba.lightapp.runtime.activity.floating;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.portal.PortalInterface;
import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.wukong.Callback;
import com.selrovel.protocol.media.MediaIdManager;

import taurus.BucketDragLayout;
import taurus.DataCallback;
import taurus.SwipeBackHelper;
import taurus.Tracker2;

/**
 * @desc : 添加到嘀咕家 && 侧滑退出的监听处理类
 */
public class SwipeListenerHelper {

    /**
     * Must be an Activity for parseUrlOGP and the keyboard hiding to work, since both cast it.
     * init does nothing unless it is a DingtalkBaseActivity.
     */
    private final Context mContext;
    /**
     * 是否已经拖入Bucket
     */
    private boolean mIsInBucket = false;

    public SwipeListenerHelper(Context context) {
        this.mContext = context;
    }

    public void init(){
        if (!(mContext instanceof DingtalkBaseActivity)) {
            return;
        }
        // Blacklisted contexts get neither swipe-back support nor either listener.
        if (DokodemoBlackManager.INSTANCE.inBlack(mContext)) {
            return;
        }
        DingtalkBaseActivity baseActivity = (DingtalkBaseActivity) mContext;
        baseActivity.setSupportSwipeBack(true);

        setSwipeInBucketListener();

        setSwipeBack();
    }

    private void setSwipeInBucketListener(){
        if (mContext instanceof DingtalkBaseActivity) {
            BucketDragLayout bucketDragLayout = PortalInterface
                    .getInterfaceImpl().getPortalBucketView((DingtalkBaseActivity) mContext);
            if (bucketDragLayout != null) {
                bucketDragLayout.setOnDragToBucketListener(new BucketDragLayout.DragToBucketListener() {
                    @Override
                    public void onDragRelease(boolean isInRegion) {
                       // Stores the release result for the swipe-back listener. A release inside
                       // the area on a web page starts a parse with no callback, only to fill the
                       // cache, so a later addToDokodemo can find a title and media id.
                       mIsInBucket = isInRegion;
                        if (mContext instanceof CommonWebViewActivity) {
                           String url = ((CommonWebViewActivity) mContext).getUrl();
                            if (isInRegion) {
                                parseUrlOGP(url, null);
                            }
                        }
                    }

                    @Override
                    public void onDragToBucket() {
                        addToDokodemo();
                    }
                });
            }
        }
    }

    //核心url解析方法
    public void parseUrlOGP(final String url, final Callback<ShareModel> callback) {
        // On a cache hit the callback runs synchronously and no parse is made. On a miss the
        // result arrives later through the DataCallback wrapped by Tracker2 and bound to the
        // activity.
        ShareModel cacheModel = DokodemoDoorUtil.getUrlCache(url);
        if (cacheModel != null) {
            if (callback != null) {
                callback.onSuccess(cacheModel);
            }
            return;
        }
        final String wrappedContext = url;

        ShareReverseInterface.getInterfaceImpl().parseUrl(wrappedContext, Tracker2.wrap(initSelfApiEventListener(url, callback),
                DataCallback.class, (Activity) mContext));
    }

    private void setSwipeBack(){
        if (mContext instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity baseActivity = (DingtalkBaseActivity) mContext;
            SwipeBackHelper helper = baseActivity.getSwipeBackHelper();
            if (helper == null) {
                return;
            }
            helper.setSwipeBackListener(new SwipeBackHelper.SwipeBackListener() {
                @Override
                public boolean onBeforeSwipeBack() {
                    // While the view is dropped in the bucket, the activity is left alone. The
                    // method always returns true.
                    if (!mIsInBucket) {
                        DokodemoDoorUtil.finishOrMoveBackActivity(mContext, true, mIsInBucket);
                    }
                    return true;
                }

                @Override
                public void onSwipeStateChange(int state) {
                    // The keyboard is hidden only when the swipe state value is 1.
                    if (1 == state) {
                        RuntimeUtil.hideKeyBoard((Activity) mContext);
                    }
                }

                @Override
                public void onScroll(float fractionAnchor, float fractionScreen) {
                }

                @Override
                public void onSwipeBackAbort() {
                }

                @Override
                public void onDrag(float percent, float value) {
                }
            });
        }
    }

    private DataCallback<ShareModel> initSelfApiEventListener(final String url, final Callback<ShareModel> callback){
        return new DataCallback<ShareModel>() {
            @Override
            public void onDataReceived(ShareModel data) {
                // Only non-null results are cached. Null data is reported to the callback as an
                // exception with code "0".
                if (data != null) {
                    DokodemoDoorUtil.addUrlCache(url, data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onException("0", "data is null");
                    }
                }
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
                // Failures are traced even when no callback was given, which is the case for the
                // prefetch from onDragRelease.
                DokodemoDoorUtil.trace("parseUrl fail code=", code, "reason=", reason);
            }
        };
    }

    /**
     * Web pages use the cached share model with defaults, mini apps use their app info, and any
     * other context type does nothing.
     */
    private void addToDokodemo() {
        if (mContext instanceof CommonWebViewActivity) {
            String contentUrl = ((CommonWebViewActivity) mContext).getUrl();
            if (TextUtils.isEmpty(contentUrl)) {
                return;
            }

            ShareModel shareModel = DokodemoDoorUtil.getUrlCache(contentUrl);
            if (shareModel == null) {
                shareModel = new ShareModel();
            }

            // Without a cached model, the fixed media id supplies the image and the page URL
            // becomes the description.
            if (TextUtils.isEmpty(shareModel.mediaId)) {
                shareModel.mediaId = "@lALPBbCc1b-sYDJYWA";
            }

            if (TextUtils.isEmpty(shareModel.content)) {
                shareModel.content = contentUrl;
            }
            try {
                String title = ((CommonWebViewActivity) mContext).getActionTitle();
                // An exception from the media-id conversion or from the add call is traced with
                // its message and otherwise ignored.
                String image = MediaIdManager.transferToHttpUrl(shareModel.mediaId);

                LightAppRuntimeReverseInterface.getInterfaceImpl().addToDokodemo(mContext,
                        null,
                        contentUrl,
                        title,
                        shareModel.content,
                        image,
                        "H5");

            }catch (Exception e){
                DokodemoDoorUtil.trace("H5 addToDokodemo fail", e.getMessage());
            }
        } else if (mContext instanceof TheOneActivityBase) {
            ActivityHelper activityHelper = ((TheOneActivityBase) mContext).getActivityHelper();
            if (activityHelper == null) {
                return;
            }
            App app = activityHelper.getApp();
            if (app != null) {
                String wuaAppId = app.getAppId();
                // The entry URL wraps the app id and its start parameters. The unique key prefixes
                // the app id, so app id 123 gives "MINI_123".
                String url = TheOneAppUtils.wrapperKeepAliveUrl(wuaAppId, app.getStartParams());

                AppInfoModel infoModel = TheOneAppUtils.getAppInfoModel(wuaAppId);
                if (infoModel != null) {
                    String uniqueKey = "MINI_" + wuaAppId;
                    LightAppRuntimeReverseInterface.getInterfaceImpl().addToDokodemo(mContext,
                            uniqueKey,
                            url,
                            infoModel.getName(),
                            infoModel.getDesc(),
                            infoModel.getLogo(),
                            "MINI");
                } else {
                    DokodemoDoorUtil.trace("DragMiniAppToBucket fail appInfoModel=null");
                }
            } else {
                DokodemoDoorUtil.trace("DragMiniAppToBucket fail app=null");
            }
        }
    }
}
