/*
 * Caches FaceView objects in two levels: an outer long key selects an inner map keyed by each
 * view's face id. Puts create the inner map on first use and replace any view with the same face
 * id. Lookups return null when either level is missing, and clear drops everything.
 */
package taurus;

import android.util.LongSparseArray;

import com.jalrovik.uisdk.face.FaceView;

import java.util.List;

public class FaceViewCache {

    private LongSparseArray<LongSparseArray<FaceView>> faceViewMap = new LongSparseArray();

    /**
     * Returns the stored inner map itself, so changes made to it change the cache.
     */
    public LongSparseArray<FaceView> getFaceViews(long key) {
        return faceViewMap.get(key);
    }

    public void putFaceView(long key, FaceView faceView) {
        LongSparseArray<FaceView> tmp = faceViewMap.get(key);
        if (tmp == null) {
            LongSparseArray<FaceView> faceViewCaches = new LongSparseArray();
            faceViewCaches.put(faceView.getFaceId(), faceView);
            faceViewMap.put(key, faceViewCaches);
        } else {
            tmp.put(faceView.getFaceId(), faceView);
        }
    }

    public void putFaceViews(long key, List<FaceView> faceViewList) {
        LongSparseArray<FaceView> tmp = faceViewMap.get(key);
        if (tmp == null) {
            // The inner map is created even when the list is empty.
            tmp = new LongSparseArray<>();
            faceViewMap.put(key, tmp);
        }
        for (FaceView faceView : faceViewList) {
            tmp.put(faceView.getFaceId(), faceView);
        }
    }

    public FaceView getFaceView(long key, long faceId) {
        return faceViewMap.get(key) == null ? null : faceViewMap.get(key).get(faceId);
    }

    public boolean hasFaceView(long key, long faceId) {
        return (faceViewMap.get(key) == null || faceViewMap.get(key).get(faceId) == null) ? false : true;
    }

    public void clear() {
        faceViewMap.clear();
    }
}
