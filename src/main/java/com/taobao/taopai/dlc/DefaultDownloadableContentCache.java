/*
 * Download cache built on CacheStorage: each request resolves its final content path, downloads
 * into a temporary path, then moves the file, or the unzipped archive directory, into place. Jobs
 * are kept in a map keyed by final path, so concurrent requests for the same type, tid and URL
 * share one job. Every job's cleanup callbacks drop the map entry and delete its temporaries.
 */
package com.taobao.taopai.dlc;

import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.reactive.android.DownloaderJob;
import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import io.reactivex.Single;
import taurus.AndroidSchedulers;

/**
 * download FileCache
 * getCachedPath 获取路径
 * getTemporaryContentPath 获取下载中间路径
 */
public class DefaultDownloadableContentCache
        implements DownloadableContentCache
{
    static final String STAGE_NAME_DOWNLOAD = "download";

    static final String STAGE_NAME_UNPACK = "unpack";

    /**
     * Guarded by this object's monitor through registerJob and removeJob.
     */
    private final HashMap<File, Single<File>> jobs = new HashMap<>();

    private final CacheStorage storage;

    public DefaultDownloadableContentCache(CacheStorage storage) {
        this.storage = storage;
    }

    /**
     * 如果contentPath 存在 则返回contentPath不在返回null
     * @param type 类型
     * @param tid 素材编号
     * @param url 链接
     */
    @Override
    public File getCachedPath(int type, String tid, String url) {
        // The int type becomes the first path segment; for example, 9 becomes folder 9.
        final File contentPath = this.storage.resolveContentPath("" + type, tid, url);
        return contentPath.exists() ? contentPath : null;
    }

    @Override
    public Single<File> addFileToCache(int type, String tid, String url) {
        // Null ids or URLs are reported and returned as an error instead of reaching path
        // resolution.
        if (tid == null || url == null) {
            return sendNPE(type, tid, url);
        }

        final File contentPath = this.storage.resolveContentPath("" + type, tid, url);
        final File downloadPath = this.storage.getTemporaryContentPath(contentPath, STAGE_NAME_DOWNLOAD);

        return registerJob(
                contentPath,
                DownloaderJob.create(
                        url,
                        downloadPath
                ).map(f -> {
                    // XXX Not thread-safe operation
                    f.renameTo(contentPath);
                    // The mapped value is the final content path, not the temporary file, so
                    // callers and registerJob see the same File.
                    return contentPath;
                }).doOnDispose(() -> {
                    removeJob(contentPath);

                    TPFileUtils.deleteRecursive(downloadPath);
                }).doOnEvent((file, e) -> {
                    removeJob(contentPath);

                    TPFileUtils.deleteRecursive(downloadPath);
                }).observeOn(
                        AndroidSchedulers.mainThread()));
    }

    @Override
    public Single<File> addArchiveToCache(int type, String tid, String url) {
        if (tid == null || url == null) {
            return sendNPE(type, tid, url);
        }

        final File contentPath = this.storage.resolveContentPath("" + type, tid, url);
        final File downloadPath = this.storage.getTemporaryContentPath(contentPath, STAGE_NAME_DOWNLOAD);
        // The download and unpack stages get separate temporary paths; with DefaultCacheStorage
        // these are abc.1234.download and abc.1234.unpack beside the final path abc.
        final File unpackingPath = this.storage.getTemporaryContentPath(contentPath, STAGE_NAME_UNPACK);


        return registerJob(
                contentPath,
                DownloaderJob.create(
                        url,
                        downloadPath
                ).map(zipPath -> {
                    // Any leftover unpack directory is removed before unzipping, so files from an
                    // earlier partial attempt cannot mix into the new content.
                    TPFileUtils.deleteRecursive(unpackingPath);
                    TPFileUtils.unZipFolder(zipPath.getAbsolutePath(), unpackingPath.getAbsolutePath(), false);
                    // XXX not thread-safe
                    unpackingPath.renameTo(contentPath);

                    return contentPath;
                }).doOnDispose(() -> {
                    removeJob(contentPath);

                    TPFileUtils.deleteRecursive(unpackingPath);
                    TPFileUtils.deleteRecursive(downloadPath);
                }).doOnEvent((file, e) -> {
                    removeJob(contentPath);

                    TPFileUtils.deleteRecursive(unpackingPath);
                    TPFileUtils.deleteRecursive(downloadPath);
                }).observeOn(
                        AndroidSchedulers.mainThread()));
    }

    /**
     * An existing final path short-circuits without touching the map. Otherwise a job already
     * registered for the path is reused, so a second caller gets the same instance instead of
     * starting another download.
     */
    private synchronized Single<File> registerJob(File file, Single<File> job) {
        if (file.exists()) {
            return Single.just(file);
        }

        final Single<File> prev = this.jobs.get(file);
        if (prev != null) {
            return prev;
        }
        final Single<File> cur = job.cache();
        this.jobs.put(
                file,
                cur);
        return cur;
    }

    private synchronized void removeJob(File file) {
        this.jobs.remove(file);
    }

    private Single<File> sendNPE(int type, String tid, String url) {
        // Locale.ROOT keeps the number formatting independent of the device locale.
        final String message = String.format(Locale.ROOT, "type=%d tid=%s url=%s", type, tid, url);
        final Throwable error = new NullPointerException(message);
        Trackers.sendError(0, error);
        return Single.error(error);
    }
}
