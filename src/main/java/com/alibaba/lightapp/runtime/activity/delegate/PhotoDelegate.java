/*
 * Builds and handles the long-press image menu of the app's web view, offering a large preview,
 * saving to the phone and, once a QR code has been decoded, scanning. createContextMenu first
 * resets the per-menu state (page URL, preview scene and the blocked-scene flag) and recomputes it
 * from the current page. It then adds the view and save items, and starts a background QR decode
 * that appends the scan item later. A shared click listener later reads that state and the cached
 * QR result to preview, save or scan. Preview and save run on worker threads and post toasts,
 * loading-dialog dismissal and navigation back to the main thread. A local broadcast receiver
 * registered in the constructor toggles menu suppression, and onDestroy recycles the cached bitmap
 * and unregisters the receiver.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.utils.MediaStoreUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.net.HydroNetStack;
import com.alibaba.lightapp.runtime.net.NetCallback;
import com.alibaba.lightapp.runtime.plugin.biz.Util;
import com.alibaba.lightapp.runtime.util.UriUtils;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.wukong.Callback;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import taurus.DomainStorageConfigManager;
import taurus.AppContextHolder;
import taurus.CollectionUtils3;
import taurus.ActivityUtils;
import taurus.FileCopier;
import taurus.BitmapSaver;
import taurus.ImageSaver;
import taurus.JsonUtils3;
import taurus.Md5Util;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.UploadManager;
import taurus.MainThreadHandler3;
import taurus.CacheDirProvider;
import taurus.PreviewInterceptor;

/**
 * Description：PhotoDelegate
 * 1. 长按图片弹窗
 * a) 放大查看
 * b) 保存图片
 * c) 识别QR
 */
public class PhotoDelegate extends RuntimeActivityDelegate {

    /**
     * 菜单ID
     */
    private static final int ID_VIEWIMAGE = 0;
    /**
     * Each id is also passed as the order argument of menu.add, so view, save and scan appear in
     * that order. The click listener switches on these same values.
     */
    private static final int ID_SAVEIMAGE = 1;
    private static final int ID_SCANIMAGE = 2;
    private static final String PHOTO_URLREGEX = "urlRegex:";
    /**
     * Gray switch key, read with default false. When it is open, the save item is left out of the
     * menu and the preview page is asked to hide its own save entry.
     */
    private static final String ZYDD_DISABLE_H5_DOWNLOAD_IMAGE = "zydd_disable_h5_download_image";

    /**
     * 权限申请 requestCode
     */
    private static final int PERMISSION_REQUEST_SAVE_IMAGE_CODE = 1001;

    private final String TAG = "PhotoDelegate";

    /**
     * 缓存查找的二维码结果
     */
    private Object mMaResult;

    /**
     * 缓存客户端的待保存的图片
     */
    private Bitmap mSaveBitmap;
    /**
     * Guards the lazy decode into mSaveBitmap, so two worker threads never both decode and assign
     * it at the same time.
     */
    private final Object mLock = new Object();
    /**
     * Toggled by local broadcasts. It suppresses the menu only while the feature switch checked in
     * disableCreateMenu is also open.
     */
    private boolean disableCreateContextMenu = false;


    /**
     * BroadcastReceiver for Image Long Press action
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Recomputed on every createContextMenu call. When true, save is refused with a toast, and
     * preview passes the scene or page URL on to the preview page.
     */
    private boolean isFromRealmSceneAndBlock = false;
    /**
     * Reset to empty on each menu creation and read later by the preview click, so it reflects the
     * page at the last long press.
     */
    private String mCurrentUrl = "";
    private String mPreviewScene = "";

    /**
     * The receiver is registered right away, so enable and disable broadcasts take effect from
     * construction until onDestroy.
     */
    public PhotoDelegate(Activity activity) {
        super(activity);
        this.mActivity = activity;
        registerBroadcastReceiver();
    }

    /**
     * Only RimetWebView pages are checked for controlled scenes. The V2 switch takes precedence
     * because the older switch is only reached in the else branch. Menu items are added whatever
     * the outcome, and blocking is enforced when an item is clicked.
     */
    public void createContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        mCurrentUrl = "";
        mPreviewScene = "";
        isFromRealmSceneAndBlock = false;
        if (view instanceof RimetWebView && SwitchManager.isDisablePicDownloadFromRemoteV2()) {
            mCurrentUrl = ((RimetWebView) view).getRimetCurrentUrl();
            // With an empty page URL nothing is parsed, and the page is never treated as blocked
            // on the V2 path.
            if (!TextUtils.isEmpty(mCurrentUrl)) {
                Uri uri = null;
                try {
                    // A parse failure is only logged. uri stays null, so no preview scene is read.
                    uri = Uri.parse(mCurrentUrl);
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, "mCurrentUrl parse error");
                }
                // The preview_image_scene query parameter is read only when the block-copy switch
                // is also on. Otherwise mPreviewScene stays empty and only URL regexes can mark
                // the page as blocked.
                if (SwitchManager.isBlockCopyImage() && Objects.nonNull(uri)) {
                    mPreviewScene = uri.getQueryParameter("preview_image_scene");
                }
                List<String> regexList = null;
                try {
                    // The setting is a JSON array of strings that defaults to "[]". A parse
                    // failure is logged and leaves regexList null.
                    regexList = JsonUtils3.parseList(RealmInterface.getInterfaceImpl().getSettingConfigString("img_ctrl_scenes", "[]"), String.class);
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, "json parse error");
                }
                if (!CollectionUtils3.isEmpty(regexList)) {
                    // An exact scene-name match wins outright. Otherwise every prefixed entry is
                    // tried; for example, scene "chat" with the list ["chat"] sets the flag
                    // without any regex being evaluated.
                    if (!TextUtils.isEmpty(mPreviewScene) && regexList.contains(mPreviewScene)) {
                        isFromRealmSceneAndBlock = true;
                    } else {
                        // The loop does not stop at the first match. Later entries are still
                        // evaluated, but they can only set the flag, never clear it.
                        for (String regex : regexList) {
                            if (!TextUtils.isEmpty(regex) && regex.startsWith(PHOTO_URLREGEX)) {
                                try {
                                    // String.matches requires the whole URL to match. An invalid
                                    // pattern throws, and it is caught per entry, so one bad entry
                                    // does not stop the remaining ones.
                                    if (mCurrentUrl.matches(regex.substring(PHOTO_URLREGEX.length()))) {
                                        isFromRealmSceneAndBlock = true;
                                    }
                                } catch (Exception e) {
                                    Logger3.log("lightapp", TAG, "scene match error " + regex);
                                }
                            }
                        }
                    }
                }
            }
        } else if (view instanceof RimetWebView && SwitchManager.isDisablePicDownloadFromRemote()) {
            // Older rule: blocking needs all of three things. The page path must equal
            // /vip/interact_show.html, the save_image_to_ablum setting must be false (it defaults
            // to true, so a missing setting never blocks), and the list must contain
            // "interactive_service_window".
            mCurrentUrl = ((RimetWebView) view).getRimetCurrentUrl();
            Uri uri = null;
            try {
                uri = Uri.parse(mCurrentUrl);
            } catch (Exception e) {
                Logger3.log("lightapp", TAG, "mCurrentUrl parse error");
            }
            if (Objects.nonNull(uri) && TextUtils.equals("/vip/interact_show.html" , uri.getPath())
                    && !RealmInterface.getInterfaceImpl().getSettingConfigBoolean("save_image_to_ablum", true)) {
                List<String> regexList = null;
                try {
                    regexList = JsonUtils3.parseList(RealmInterface.getInterfaceImpl().getSettingConfigString("img_ctrl_scenes", "[]"), String.class);
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, "json parse error");
                }
                if (!Objects.isNull(regexList) && regexList.contains("interactive_service_window")) {
                    isFromRealmSceneAndBlock = true;
                }
            }
        }
        // Runs on every path, including when the page is blocked, because blocking is checked
        // later by the click handlers.
        addMenuAddItem(view, menu);
    }

    /**
     * Only the UC WebView type gets items. The method returns with no items when menu suppression
     * is active or when the web view reports no hit-test result.
     */
    private void addMenuAddItem(View view, ContextMenu menu) {
        if (view instanceof WebView) {
            if (disableCreateMenu()) {
                return;
            }
            final MenuItem.OnMenuItemClickListener itemClickListener = getItemClickListener();
            final WebView webView = (WebView) view;
            // The hit-test result describes what was under the long press. For image types, its
            // extra holds the image URL that all menu actions use.
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (hitTestResult == null) {
                return;
            }
            menuAddItem(view, menu, hitTestResult, itemClickListener);
        }
    }

    /**
     * Both conditions must hold: a disable broadcast has been received and the feature switch is
     * open.
     */
    private boolean disableCreateMenu() {
        return disableCreateContextMenu && SwitchManager.isFeatureOpen("ra_630x_disable_image_download_android");
    }

    /**
     * Only image hits and image-inside-link hits get items. View and save are added at once, while
     * scan is appended only after a background decode finds a QR code.
     */
    private void menuAddItem(final View view, final ContextMenu menu, final WebView.HitTestResult hitTestResult, MenuItem.OnMenuItemClickListener itemClickListener) {
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // One intent carries the image URL for all three items. The click listener reads the
            // "url" extra back from whichever item was tapped.
            Intent intent = new Intent();
            intent.putExtra("url", hitTestResult.getExtra());
            MenuItem viewBigImage = menu.add(0, ID_VIEWIMAGE, ID_VIEWIMAGE, R.string.dt_lightapp_webview_browse_big_photo);
            viewBigImage.setOnMenuItemClickListener(itemClickListener).setIntent(intent);
            if (!SwitchManager.isGrayOpen(ZYDD_DISABLE_H5_DOWNLOAD_IMAGE, false)) {
                MenuItem saveImage = menu.add(0, ID_SAVEIMAGE, ID_SAVEIMAGE, R.string.save_to_phone);
                saveImage.setOnMenuItemClickListener(itemClickListener).setIntent(intent);
            }
            // Loads the image URL as a bitmap through Glide. When it is ready, a
            // worker thread decodes QR codes from the bitmap and posts its result to the main
            // thread.
            Glide.with(view.getContext()).asBitmap().load(hitTestResult.getExtra()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                    com.alibaba.doraemon.threadpool.Thread thread = ActivityUtils.createThread(StringUtils2.join(new String[]{"PhotoDelegate", "_checkQr"}));
                    thread.start(new CheckItemForQRCodeThreadTask(new ParamsRunnable() {
                        @Override
                        public void run(Object[] params) {
                            // A null array means no code was found, so no scan item is added. A
                            // found result adds the item and caches the result in mMaResult for
                            // the click handler.
                            if (null != params && params.length >= 1) {
                                MenuItem scanImage = menu.add(0, ID_SCANIMAGE, ID_SCANIMAGE, R.string.dt_lightapp_webview_identifyQRCode);
                                scanImage.setOnMenuItemClickListener(itemClickListener).setIntent(intent);
                                mMaResult = params[0];
                            }
                        }
                    }, mActivity, resource));
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    Logger3.log("lightapp", TAG, "onLoadCleared");
                }
            });
        }
    }

    /**
     * Callback that takes positional results. CheckItemForQRCodeThreadTask passes a one-element
     * array holding the decode result, or null when nothing was found.
     */
    interface ParamsRunnable {
        void run(Object[] params);
    }

    /**
     * The order of the two sources depends on a gray flag. When the flag is open, the local
     * response by URL is tried first and the network is the fallback. Otherwise the network is
     * tried first, and the local lookup runs only if that returns null and the longclick feature
     * is on (default true). Throwables from the local lookup are traced, and the result can still
     * be null.
     */
    private WebResourceResponse getResponse(String url, NetCallback callback) {
        WebResourceResponse response;
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5111x_disable_hydronetstack_android")) {
            response = RuntimeUtil.getResponseByUrl(url);
            if (response == null) {
                response = HydroNetStack.getInstance().request(url, new HashMap<String, String>(), true, callback);
            }
        } else {
            response = HydroNetStack.getInstance().request(url, new HashMap<String, String>(), true, callback);
            // 获取不到时才降级到本地模式
            if (response == null && RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_webview_longclick_pic_menu_1", true)) {
                try {
                    response = RuntimeUtil.getResponseByUrl(url);
                } catch (Throwable t) {
                    RuntimeTrace.trace("lightapp", null, TAG, new Object[]{"getResponse ", CommonUtils.getStackMsg(t)});
                }
            }
        }
        return response;
    }

    /**
     * 图片放大查看、图片保存、[图片识别二维码]
     *
     * @return MenuItem.OnMenuItemClickListener
     */
    private MenuItem.OnMenuItemClickListener getItemClickListener() {
        // Returns true for the three known ids and false for any other item, so that item falls
        // through to default menu handling.
        return new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean hasCallback = true;
                final int itemId = item.getItemId();
                String url = item.getIntent().getStringExtra("url");
                switch (itemId) {
                    case ID_VIEWIMAGE:
                        longClickPreviewImg(url);
                        break;
                    case ID_SAVEIMAGE:
                        longClickSaveImg(url);
                        break;
                    case ID_SCANIMAGE:
                        // Uses the result cached by the background decode. If it has been cleared,
                        // for example by releaseResource, a failure toast is shown instead.
                        if (null != mMaResult) {
                            Object result = mMaResult;
                            QRCodeInterface.getInterfaceImpl().onQRCodeResultArrived(mActivity, result, true, null);
                        } else {
                            ActivityUtils.showToast(R.string.dt_lightapp_webview_identifyQRCode_fail);
                        }
                        break;
                    default:
                        hasCallback = false;
                        break;
                }
                return hasCallback;
            }
        };
    }

    /**
     * In a blocked scene, the exclusive-control toast is shown and nothing is saved.
     */
    private void longClickSaveImg(String url) {
        if (isFromRealmSceneAndBlock) {
            RealmInterface.getInterfaceImpl().showExclusiveControlToast("");
            return;
        }
        saveImageToPhoneV2(url);
    }

    /**
     * A configured preview interceptor gets first refusal; if it handles the URL, nothing else
     * runs. Otherwise a loading dialog is scheduled with a 300 ms delay, and a worker thread
     * resolves the URL into a PhotoObject before navigating on the main thread.
     */
    private void longClickPreviewImg(final String url) {
        final PreviewInterceptor delegate = DomainStorageConfigManager.getInstance().getPreviewInterceptor();
        if (delegate != null && delegate.handlePreview(mActivity, url, "image")) {
            RuntimeTrace.trace("H5", url, TAG, new Object[]{" preview by delegate"});
            return;
        }
        if (mActivity instanceof DingtalkBaseActivity) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ((DingtalkBaseActivity) mActivity).showLoadingDialogDelay(R.string.dt_processing_please_wait, 300);
                }
            });
        }
        com.alibaba.doraemon.threadpool.Thread thread = ActivityUtils.createThread(StringUtils2.join(new String[]{"PhotoDelegate", "_VIEWIMAGE"}));
        thread.start(new Runnable() {
            @Override
            public void run() {
                PhotoObject photoObject = new PhotoObject();
                photoObject.id = ID_VIEWIMAGE;
                // Handles three URL kinds. Base64 data URLs are written to a temp file named by
                // the MD5 of the payload, so the same image maps to the same file name. Local
                // resource URLs are converted to real paths. Any other URL is passed through
                // unchanged.
                if (ImageUtil.isBase64Url(url)) {
                    try {
                        String tempDir = ImageUtil.getImageTempDir(mActivity);
                        String base64 = ImageUtil.base64Deal(url);
                        File file = new File(tempDir, StringUtils2.join(new String[]{TextUtils.isEmpty(base64) ? base64 : Md5Util.md5(base64), ".jgp"}));
                        FileCopier.copy(ImageUtil.base64ToInputStream(url), file);
                        photoObject.url = file.getPath();
                    } catch (IOException ex) {
                        // A write failure is logged and shown as a toast, and the finally block
                        // still dismisses the dialog.
                        Logger3.log("lightapp", TAG, "ID_VIEWIMAGE preview base64 error: " + ex.getMessage());
                        ActivityUtils.showToast("Preview Failed");
                        return;
                    } finally {
                        // The dismissal is posted to the main thread only while the activity is
                        // still alive.
                        if (mActivity instanceof DingtalkBaseActivity&&ActivityUtils.isActivityAlive(mActivity)){
                            ExecutorUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                                }
                            });
                        }
                    }
                } else if (LocalResManager.isLocalResUrl(url)) {
                    photoObject.url = LocalResManager.getInstance().convertLocalUrlToRealPath(url);
                } else {
                    photoObject.url = url;
                }

                // The preview page receives a one-element list together with the same object as
                // the item to show first.
                PhotoObject[] photoObjects = {photoObject};
                final Bundle bundle = new Bundle();
                // 隐藏更多操作按钮
                bundle.putBoolean("showRemove", false);
                bundle.putBoolean("hide_list_button", true);
                // For blocked scenes, the preview page gets the scene name when one was read, and
                // otherwise the page URL, so it can apply the same control.
                if (isFromRealmSceneAndBlock) {
                    if (!TextUtils.isEmpty(mPreviewScene)) {
                        bundle.putString("preview_image_scene", mPreviewScene);
                    } else {
                        bundle.putString("preview_image_page_url", mCurrentUrl);
                    }
                }
                if (SwitchManager.isGrayOpen(ZYDD_DISABLE_H5_DOWNLOAD_IMAGE, false)) {
                    // 保存到手机入口所有场景均需要隐藏
                    bundle.putBoolean("save_to_phone_enter_hide", true);
                }

                // Navigation must run on the main thread. The alive check guards only the dialog
                // dismissal, not the navigation.
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity instanceof DingtalkBaseActivity&& ActivityUtils.isActivityAlive(mActivity)) {
                            ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                        }
                        MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(mActivity, photoObjects, photoObject, false, bundle);
                    }
                });
            }
        });
    }

    /**
     * Stream variant: on a worker thread it decodes into the shared mSaveBitmap, but only when
     * that bitmap is absent or recycled, so a cached bitmap wins over the stream. It then inserts
     * the bitmap into MediaStore and broadcasts a media scan for the returned URI.
     * OutOfMemoryError gets a separate too-big toast, and every path dismisses the dialog on the
     * main thread.
     */
    private void saveImageToPhone(final InputStream inputStream, final String title) {
        com.alibaba.doraemon.threadpool.Thread thread = ActivityUtils.createThread(StringUtils2.join(new String[]{"PhotoDelegate", "_save"}));
        thread.start(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (mLock) {
                        if (null == mSaveBitmap || mSaveBitmap.isRecycled()) {
                            // if mSaveBitmap is recycled, has to do inputStream to decode again
                            mSaveBitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    }
                    if (null == mSaveBitmap) {
                        ActivityUtils.showToast(R.string.pic_save_fail);
                    } else {
                        // insertImage returns the new image URI as a string. An empty result is
                        // treated as failure.
                        final String src = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), mSaveBitmap, title, title);
                        if (!TextUtils.isEmpty(src)) {
                            ActivityUtils.showToast(R.string.dt_lightapp_webview_save_photo_success);
                            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(src)));
                        } else {
                            ActivityUtils.showToast(R.string.pic_save_fail);
                        }
                    }
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                            }
                        }
                    });
                } catch (final OutOfMemoryError e) {
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                            }
                            ActivityUtils.showToast(R.string.dt_lightapp_webview_save_photo_error_too_big);
                            Logger3.log("lightapp", TAG, "saveImageToPhone OutOfMemoryError: " + e.getMessage());
                        }
                    });
                } catch (final Exception e) {
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                            }
                            ActivityUtils.showToast(R.string.pic_save_fail);
                            Logger3.log("lightapp", TAG, "saveImageToPhone exception: " + e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronous variant that runs on the caller's thread. It only saves the already cached
     * mSaveBitmap and fails at once if that bitmap is absent or recycled.
     */
    private void saveImageToPhone(String title) {
        if (null == mSaveBitmap || mSaveBitmap.isRecycled()) {
            ActivityUtils.showToast(R.string.pic_save_fail);
            return;
        }
        try {
            final String src = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), mSaveBitmap, title, title);
            if (!TextUtils.isEmpty(src)) {
                ActivityUtils.showToast(R.string.dt_lightapp_webview_save_photo_success);
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(src)));
            } else {
                ActivityUtils.showToast(R.string.pic_save_fail);
            }
        } catch (Exception e) {
            ActivityUtils.showToast(R.string.pic_save_fail);
            Logger3.log("lightapp", TAG, "saveImageToPhone exception " + e.getMessage());
        }
    }

    /**
     * Without an activity nothing can be saved, so the failure is reported through postFail.
     */
    private void saveImageToPhoneV2(final String url) {
        if (mActivity != null) {
            doSaveImageToPhoneV2(url);
        } else {
            Logger3.log("lightapp", TAG, "saveImageToPhoneV2 fail activity is null");
            postFail();
        }
    }

    /**
     * Base64 URLs are decoded on a worker thread. Remote URLs are loaded through ImageMagician,
     * started from the main thread with a timeout string of 100000. Every failure ends in
     * postFail.
     */
    private void doSaveImageToPhoneV2(final String url) {
        if (ImageUtil.isBase64Url(url)) {
            ActivityUtils.createThread("PhotoDelegate_save").start(() -> {
                try {
                    // On the target-30 compatibility path the bytes become a bitmap that is
                    // written through the MediaStore helper. Otherwise the raw bytes are written
                    // by ImageSaver.
                    if (MediaStoreUtils.isNeedCompatTarget30()) {
                        byte[] bytes = Base64.decode(ImageUtil.base64Deal(url), Base64.DEFAULT);
                        Bitmap newBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        handleSaveBitmapTarget30(newBitmap);
                    } else {
                        String localUri = ImageSaver.saveBytes("", mActivity, true, Base64.decode(ImageUtil.base64Deal(url), Base64.DEFAULT));
                        // The saved local URI is passed as both the source and the save name, with
                        // no directory.
                        handleSaveImageToPhoneV2Result(localUri, null, localUri);
                    }
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, "loadImage exception: " + e.getMessage());
                    postFail();
                }
            });
        } else {
            MainThreadHandler3.getInstance().post(() -> {
                Map<String, String> extraInfo = new HashMap<>();
                extraInfo.put("timeOut", "100000");
                ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                imageMagician.loadImageDrawable(url, 8, false, null, extraInfo, new ImageMagician.DrawableLoadCallback() {
                    @Override
                    public void onSuccess(final Drawable drawable) {
                        // With the switch open, bitmap-backed drawables are written through
                        // handleSaveBitmapTarget30 on a worker thread. The early return skips the
                        // upload path below.
                        if (drawable instanceof BitmapDrawable && SwitchManager.isFeatureOpen("ra_7115x_photo_delegate_target_30_android")) {
                            ActivityUtils.createThread("PhotoDelegate_save").start(() -> {
                                handleSaveBitmapTarget30(((BitmapDrawable) drawable).getBitmap());
                            });
                            return;
                        }
                        // The file name is the current time in milliseconds plus the suffix of the
                        // URL's page part. For example, a ".../a.png" URL at 1234 ms gives
                        // "1234.png", and a URL with no suffix falls back to "jpg".
                        final String suffix = StringUtils2.getSuffix(UriUtils.getPageUrl(url));
                        String name = System.currentTimeMillis() + "." + (TextUtils.isEmpty(suffix) ? "jpg" : suffix);
                        try {
                            String dir = CacheDirProvider.getDir(mActivity).getAbsolutePath();
                            // Adds a trailing separator so the directory handed to the upload
                            // manager always ends with one.
                            if (!dir.endsWith(File.separator)) {
                                dir += File.separator;
                            }
                            handleSaveImageToPhoneV2Result(url, dir, name);
                        } catch (Exception e) {
                            Logger3.log("lightapp", TAG, "loadImageDrawable exception: " + e.getMessage());
                            postFail();
                        }
                    }

                    @Override
                    public void onException(String code, String msg) {
                        Logger3.log("lightapp", TAG, "loadImageDrawable onException: " + code + msg);
                        postFail();
                    }

                });
            });
        }
    }

    /**
     * Chooses the writer by the same compatibility check used elsewhere: the MediaStore helper, or
     * BitmapSaver with JPEG. An empty URI from either one counts as failure. Success is reported
     * with a toast and dialog dismissal on the main thread.
     */
    final void handleSaveBitmapTarget30(final Bitmap saveBitmap) {
        String uri;
        if (MediaStoreUtils.isNeedCompatTarget30()) {
            uri = Util.handleSaveBitmapTarget30(saveBitmap);
        } else {
            uri = BitmapSaver.saveBitmap(saveBitmap, AppContextHolder.getInstance().getContext(), Bitmap.CompressFormat.JPEG, true);
        }

        final String localUri = uri;
        if (TextUtils.isEmpty(localUri)) {
            postFail();
        } else {
            MainThreadHandler3.getInstance().post(() -> {
                ActivityUtils.showToast(R.string.dt_lightapp_webview_save_photo_success);
                if (mActivity instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * An empty source URL fails at once. Otherwise UploadManager receives the source, target
     * directory and name, and its callbacks report the outcome; progress updates are ignored.
     */
    final void handleSaveImageToPhoneV2Result(final String url, String localPath, String saveName) {
        if (!TextUtils.isEmpty(url)) {
            UploadManager.getInstance().upload(url, localPath, saveName, new Callback<String>() {

                @Override
                public void onSuccess(String s) {
                    MainThreadHandler3.getInstance().post(() -> {
                        ActivityUtils.showToast(R.string.dt_lightapp_webview_save_photo_success);
                        if (mActivity instanceof DingtalkBaseActivity) {
                            ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                        }
                    });
                }

                @Override
                public void onException(String s, String s1) {
                    Logger3.log("lightapp", TAG, "saveOriginImage2File exception: " + s + " " + s1);
                    postFail();
                }

                @Override
                public void onProgress(String s, int i) {

                }
            });
        } else {
            Logger3.log("lightapp", TAG, "loadImage fail");
            postFail();
        }
    }

    /**
     * Can be called from worker or callback threads, because the toast and dialog dismissal are
     * posted to the main thread.
     */
    final void postFail() {
        MainThreadHandler3.getInstance().post(() -> {
            ActivityUtils.showToast(R.string.pic_save_fail);
            if (mActivity instanceof DingtalkBaseActivity) {
                ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
            }
        });
    }

    /**
     * 注册action接收广播
     */
    private void registerBroadcastReceiver() {
        // The receiver object is created only once. It listens for local broadcasts sent within
        // this process.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The two actions set or clear menu suppression, and any other action is
                    // ignored.
                    if ("intent_action_disable_image_long_press".equals(action)) {
                        disableCreateContextMenu = true;
                    } else if ("intent_action_enable_image_long_press".equals(action)) {
                        disableCreateContextMenu = false;
                    }
                }
            };
        }
        // Registration needs the activity, because LocalBroadcastManager is obtained from it.
        if (mActivity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent_action_disable_image_long_press");
            filter.addAction("intent_action_enable_image_long_press");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
     * 反注册接收广播
     */
    private void unRegisterBroadcastReceiver() {
        // Unregisters the same receiver instance that was registered in the constructor.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Recycles the cached bitmap and clears the QR result first, then stops listening for
     * broadcasts.
     */
    @Override
    public void onDestroy() {
        releaseResource();
        unRegisterBroadcastReceiver();
    }

    /**
     * 释放资源
     */
    public void releaseResource() {
        // A recycled bitmap counts as absent in the decode and save checks, so later stream-based
        // tasks decode it again.
        if (null != mSaveBitmap && !mSaveBitmap.isRecycled()) {
            mSaveBitmap.recycle();
        }
        mMaResult = null;
    }

    /**
     * 支持回调函数的
     * runnable 无参
     */
    abstract class PostableRunnable implements Runnable {
        /**
         * Set only when both the callback and the activity are non-null. Otherwise it stays null
         * and every decode result is dropped.
         */
        protected ParamsRunnable mPostRunnable;

        public PostableRunnable(ParamsRunnable runnable, Activity activity) {
            if (null != runnable && null != activity) {
                mPostRunnable = runnable;
            }
        }

    }

    /**
     * 识别图片中的二维码
     */
    class CheckItemForQRCodeThreadTask extends PostableRunnable {

        /**
         * Exactly one source is set, depending on which constructor was used. menuAddItem uses the
         * bitmap constructor.
         */
        private InputStream mQrInputStream;
        private Bitmap mQrBitmap;

        public CheckItemForQRCodeThreadTask(ParamsRunnable runnable, Activity activity, InputStream inputStream) {
            super(runnable, activity);
            mQrInputStream = inputStream;
        }

        public CheckItemForQRCodeThreadTask(ParamsRunnable runnable, Activity activity, Bitmap bitmap) {
            super(runnable, activity);
            mQrBitmap = bitmap;
        }

        @Override
        public void run() {
            // Bitmap path: the code is decoded directly on this worker thread. The result, or null
            // when none was found, is posted to the callback on the main thread.
            if (null != mQrBitmap && !mQrBitmap.isRecycled()) {
                final Object result = QRCodeInterface.getInterfaceImpl().codeDecodePictureWithQr(mQrBitmap, false);
                MainThreadHandler3.getInstance().post(() -> {
                    if (null != mPostRunnable) {
                        if (null != result) {
                            mPostRunnable.run(new Object[] {result});
                        } else {
                            // result为空 则无二维码
                            mPostRunnable.run(null);
                        }
                    }
                });
            }
            // The stream path below runs only when the task was built with an InputStream.
            if (null == mQrInputStream) {
                return;
            }
            Bitmap resultBitmap = null;
            try {
                synchronized (mLock) {
                    // The decoded image is kept in the shared mSaveBitmap, where the stream save
                    // variant can reuse it.
                    if (null == mSaveBitmap || mSaveBitmap.isRecycled()) {
                        // if mSaveBitmap is recycled, has to do inputStream to decode again
                        mSaveBitmap = BitmapFactory.decodeStream(mQrInputStream);
                    }
                }
                // 对QRCode做bitmap压缩
                if (null != mSaveBitmap && !mSaveBitmap.isRecycled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only on API 23 and above, the bitmap is downscaled by a sample size computed
                    // with a 0.5F factor. For example, 4000x3000 with a sample size of 4 becomes
                    // 1000x750. A sample size of 1 or less uses a mutable full-size copy instead.
                    int width = mSaveBitmap.getWidth();
                    int height = mSaveBitmap.getHeight();
                    int inSampleSize = ImageUtils.computeSampleSize(mActivity, width, height, 0.5F);
                    if (inSampleSize > 1) {
                        resultBitmap = Bitmap.createScaledBitmap(mSaveBitmap, width / inSampleSize, height / inSampleSize, false);
                    } else {
                        resultBitmap = mSaveBitmap.copy(mSaveBitmap.getConfig(), true);
                    }
                }
                Object result = QRCodeInterface.getInterfaceImpl().codeDecodePictureWithQr(resultBitmap, false);

                // When the gray switch is open and the downscaled image yields nothing, decoding
                // is retried on a full-size copy, which helps with very large images. The copies
                // are recycled afterwards.
                if (SwitchManager.isGrayOpen("ga_630x_big_qr_bitmap_android") && result == null) {
                    // 如果压缩后的图片识别不出来，就用原图（超大图，例如图片宽高为10000*10000）再试试
                    Bitmap resultBitmapBig = mSaveBitmap.copy(mSaveBitmap.getConfig(), true);
                    result = QRCodeInterface.getInterfaceImpl().codeDecodePictureWithQr(resultBitmapBig, false);
                    if (resultBitmapBig != null && !resultBitmapBig.isRecycled()) {
                        resultBitmapBig.recycle();
                    }
                    if (resultBitmap != null && !resultBitmap.isRecycled()) {
                        resultBitmap.recycle();
                    }
                }

                // Only a found result is posted. Unlike the bitmap path, this path never calls the
                // callback with null.
                if (null != result) {
                    final Object finalResult = result;
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPostRunnable) {
                                mPostRunnable.run(new Object[] {finalResult});
                            }
                        }
                    });

                }
            } catch (OutOfMemoryError e) {
                // Decode failures are only logged, so no scan item is added.
                Logger3.log("lightapp", TAG, "CheckItemForQRCodeThreadTask OutOfMemoryError" + e.getMessage());

            } catch (Exception e1) {
                Logger3.log("lightapp", TAG, "CheckItemForQRCodeThreadTask exception" + e1.getMessage());
            } finally {
                // Releases the downscaled or copied bitmap made on API 23 and above, once decoding
                // is done.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != resultBitmap) {
                    resultBitmap.recycle();
                }
            }
        }
    }
}
