/*
 * Cache of picked photos handed over by the host (savePhotoPickCacheData): the photo paths are kept
 * per directory, appended batch by batch until the batch marked as the end, after which the next
 * batch for that directory starts a new list.
 */
package com.alibaba.lightapp.runtime.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoPickHelper {
    private static final PhotoPickHelper sInstance = new PhotoPickHelper();

    private final Map<String, List<String>> mCache = new HashMap<>();
    private final Set<String> mEnded = new HashSet<>();

    private PhotoPickHelper() {
    }

    public static PhotoPickHelper getInstance() {
        return sInstance;
    }

    public synchronized void savePhotoPickCacheData(String dirPath, boolean isEnd, List<String> photoList) {
        if (dirPath == null) {
            return;
        }
        List<String> photos = mCache.get(dirPath);
        if (photos == null || mEnded.remove(dirPath)) {
            photos = new ArrayList<>();
            mCache.put(dirPath, photos);
        }
        if (photoList != null) {
            photos.addAll(photoList);
        }
        if (isEnd) {
            mEnded.add(dirPath);
        }
    }
}
