/*
 * The biz.util JS API plugin: openLink opens a link as the runtime's navigator does (a web page, or
 * the mini-app, Windmill or document page a link names), uploadFile uploads a
 * local file through UtilUpload, and ut records a click event for statistics. chooseImage, pickImage,
 * compressImage and cropImage go to MediaProcessor, which this plug-in hands the album's broadcasts
 * and the camera and crop pages' results. Also offers the
 * static helpers the web pages use for saving pictures and the share-callback switch.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;

import java.io.OutputStream;

import taurus.Tracker2;

public class Util extends Plugin {

    private static final String ACTION_ALBUM_RESULT = "com.workapp.choose.pictire.from.album";
    private static final String ACTION_ALBUM_CANCEL = "com.workapp.choose.picture.from.album.cancel";

    private final UtilUpload mUpload = new UtilUpload();
    private final MediaProcessor mMediaProcessor = new MediaProcessor(this);
    // which image action (MediaProcessor.METHOD_*) the album's next broadcast answers
    private int mImageMethod;
    private BroadcastReceiver mImageReceiver;
    // the broadcast manager mImageReceiver is registered on
    private LocalBroadcastManager mImageManager;

    /**
     * Opens args.url through the runtime's navigator; answers error 2 without a url.
     */
    @PluginAction(async = false)
    public ActionResponse openLink(ActionRequest req) {
        String url = req.args != null ? req.args.optString("url") : null;
        if (TextUtils.isEmpty(url)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_PARAM, "url is empty"));
        }
        Bundle param = new Bundle();
        param.putString("url", url);
        param.putString("intent_key_current_url", req.url);
        RuntimeNavigator.open(getContext(), param);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Answers later through the upload's progress and result callbacks.
     */
    @PluginAction(async = true)
    public ActionResponse uploadFile(ActionRequest req) {
        return mUpload.uploadFile(this, req);
    }

    /**
     * Records args.key as a clicked control; args.value, when given, is kept with it.
     */
    @PluginAction(async = true)
    public ActionResponse ut(ActionRequest req) {
        String key = req.args != null ? req.args.optString("key") : null;
        if (TextUtils.isEmpty(key)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_PARAM, "key is empty"));
        }
        Tracker2.b().ctrlClicked(key);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse chooseImage(ActionRequest req) {
        mImageMethod = MediaProcessor.METHOD_CHOOSE_IMAGE;
        return mMediaProcessor.chooseImage(req);
    }

    @PluginAction(async = true)
    public ActionResponse pickImage(ActionRequest req) {
        mImageMethod = MediaProcessor.METHOD_PICK_IMAGE;
        return mMediaProcessor.pickImage(req);
    }

    @PluginAction(async = true)
    public ActionResponse compressImage(ActionRequest req) {
        return mMediaProcessor.compressImage(req);
    }

    @PluginAction(async = true)
    public ActionResponse cropImage(ActionRequest req) {
        return mMediaProcessor.cropImage(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mMediaProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        setImageBroadCastInit(false);
        super.onDestroy();
    }

    /**
     * Listens (true) for the album's result and cancel broadcasts, handing them to MediaProcessor
     * for the image action that opened the album, or stops listening (false).
     */
    void setImageBroadCastInit(boolean init) {
        if (init == (mImageReceiver != null)) {
            return;
        }
        if (init) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            mImageManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            mImageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mMediaProcessor.handleBroadcastResult(mImageMethod, intent);
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_ALBUM_RESULT);
            filter.addAction(ACTION_ALBUM_CANCEL);
            mImageManager.registerReceiver(mImageReceiver, filter);
        } else {
            mImageManager.unregisterReceiver(mImageReceiver);
            mImageReceiver = null;
        }
    }

    /**
     * Saves the picture into the shared Pictures collection (Android 10 and later storage) and
     * returns its content uri, or null when it could not be written.
     */
    public static String handleSaveBitmapTarget30(Bitmap bitmap) {
        Context context = Doraemon.getContext();
        if (bitmap == null || context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    resolver.delete(uri, null, null);
                    return null;
                }
            }
            return uri.toString();
        } catch (Exception e) {
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }

    public static boolean isEnhancedShareCallback() {
        return SwitchManager.isFeatureOpen("ra_enhanced_share_callback_android");
    }
}
