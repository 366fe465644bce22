/*
 * Entry point that ties the data service to the download cache and owns the sticker category tree.
 * The add methods chain a data-service lookup for a download URL into the cache, each under its
 * own numeric type, so the result is the cached file or directory.
 */
package com.taobao.taopai.dlc;

import android.content.Context;

import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import java.io.File;

import io.reactivex.Single;

public class DownloadableContentCatalog
{
    static final int STICKER_VERSION_2 = 2;

    private final Context context;

    private final DataService dataService;

    private final DownloadableContentCache cache;

    private final CategoryDirectory stickerDirectory;

    public DownloadableContentCatalog(Context context, DataService dataService, DownloadableContentCache cache, int channelCode) {
        this.context = context;
        this.dataService = dataService;
        this.cache = cache;

        // The tree root is created eagerly, but nothing loads until loadContent is called on it.
        this.stickerDirectory = new CategoryDirectory(this, channelCode, STICKER_VERSION_2);
    }

    public DownloadableContentCache getCache() {
        return this.cache;
    }

    public CategoryDirectory getStickerDirectory() {
        return this.stickerDirectory;
    }

    DataService getDataService() {
        return this.dataService;
    }

    Context getContext() {
        return this.context;
    }

    //====== Add Filter
    public Single<File> addFilter(String tid) {
        // Type 14 places filters in their own cache folder.
        return this.dataService
                .getVideoMaterialContentParsed(tid)
                .flatMap(content -> {
                    return this.cache.addArchiveToCache(
                            14,
                            tid,
                            content.downloadUrl);
                });
    }

    //====== Add Sticker
    public Single<PasterItemBean> addSticker(String tid) {
        return this.dataService
                .getVideoMaterialContentParsed(tid)
                .flatMap(content -> addSticker(tid, content.downloadUrl));
    }

    /**
     * Uses type 9, the same as ContentItem, so a sticker added here and one loaded through the
     * tree share a cache entry when tid and url match; the returned bean carries only url and
     * zipPath.
     */
    public Single<PasterItemBean> addSticker(String tid, String url) {
        return this.cache.addArchiveToCache(
                9,
                tid,
                url)
                .map(zipPath -> {
                    final PasterItemBean bean = new PasterItemBean();
                    bean.url = url;
                    bean.zipPath = zipPath;
                    return bean;
                });
    }

    //====== Add Music
    public Single<File> addMusic(String tid, int usage) {
        // Music is type 7 and goes through addFileToCache, so the download is kept as one file
        // without unzipping.
        return this.dataService
                .getMusicUrl(tid, usage)
                .flatMap(model -> {
                    return this.cache.addFileToCache(
                            7,
                            tid,
                            model.url);
                });
    }

}
