/*
 * The photo UI module of this app, registered as "module_photoui" (ServiceRegistry3): opens the album
 * page (AlbumActivity) with the caller's options, for a result when asked, and the full-screen
 * picture preview (ImagePreviewActivity) over the photos a caller hands in, at the current one.
 */
package com.alibaba.android.dingtalk.photoui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

import java.util.ArrayList;
import java.util.List;

import taurus.ImagePreviewNav;

public class PhotoUIInterfaceImpl extends PhotoUIInterface {

    /** The preview's source type of a picture given by URL or local path. */
    private static final int SOURCE_URL = 2;

    @Override
    public void nav2AlbumPage(Activity activity, String pkgName, Bundle bundle) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void nav2AlbumPageForResult(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void nav2PicPreviewPage(Activity context, PhotoObject[] datas, PhotoObject current,
            boolean showOriginBtn, Bundle extras) {
        preview(context, datas, current);
    }

    @Override
    public void nav2PicPreviewPage(Activity activity, Bundle bundle, boolean hideListBtn,
            boolean showOriginBtn, PhotoObject[] photoArray) {
        preview(activity, photoArray, null);
    }

    /** Shows the photos that have an address (their original where only that is there), at current. */
    private void preview(Activity activity, PhotoObject[] photos, PhotoObject current) {
        if (activity == null || photos == null) {
            return;
        }
        List<ImagePreviewSource> sources = new ArrayList<>();
        int index = 0;
        for (PhotoObject photo : photos) {
            String url = photo == null ? null : !TextUtils.isEmpty(photo.url) ? photo.url : photo.originUrl;
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (photo == current) {
                index = sources.size();
            }
            sources.add(ImagePreviewSource.obtain(SOURCE_URL, url));
        }
        if (sources.isEmpty()) {
            return;
        }
        new ImagePreviewNav.Builder(activity).setSources(sources).setCurrentIndex(index).build().show();
    }
}
