/*
 * Connects a RecyclerView feed to a VideoCache and a VideoPlayback. Public calls update the cache
 * for a key, then walk its visible and next videos and activate each through the playback. Every
 * public entry point checks the thread first and, when called off the main thread, reposts itself
 * through a main-looper Handler, so cache and counter work runs on the main thread. tryActivate
 * and activateVideo call each other to chain from one video to the next. While
 * FlattenUtils.isEnabled() is true, an attempts counter ends that chain after MAX_ATTEMPTS calls
 * in a row without a visible video; every Throwable is passed to ErrorReporter.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.videoc.DXVideoControlConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerVideoController<VideoData, Video> implements VideoFeedController<VideoData, Video> {
    
    /**
     * Consecutive tryActivate calls without a visible video after which chaining stops.
     */
    public static final int MAX_ATTEMPTS = 3;
    protected final RecyclerView recyclerView;
    protected final VideoCache<VideoData, Video> cache;
    protected final VideoPlayback<Video> playback;
    protected final DXVideoControlConfig<VideoData> config;
    protected final boolean autoPlay;
    private final VisibilityChecker<VideoData, Video> visibilityChecker;
    /**
     * Created on the first repost and bound to the main looper.
     */
    private Handler mainHandler;
    private int attempts = 0;
    
    public RecyclerVideoController(
            RecyclerView recyclerView,
            VideoCache<VideoData, Video> cache,
            VideoPlayback<Video> playback,
            DXVideoControlConfig<VideoData> config,
            boolean autoPlay,
            VisibilityChecker<VideoData, Video> visibilityChecker) {
        
        this.recyclerView = recyclerView;
        this.cache = cache;
        this.playback = playback;
        this.config = config;
        this.autoPlay = autoPlay;
        this.visibilityChecker = visibilityChecker;
    }
    
    public RecyclerVideoController(
            RecyclerView recyclerView,
            VideoCache<VideoData, Video> cache,
            VideoPlayback<Video> playback,
            DXVideoControlConfig<VideoData> config,
            VisibilityChecker<VideoData, Video> visibilityChecker) {
        this(recyclerView, cache, playback, config, false, visibilityChecker);
    }
    
    @Override
    public Collection<String> getKeys() {
        return cache.getKeys();
    }
    
    @Override
    public List<Video> getVideos(String key) {
        return cache.getVideos(key);
    }
    
    @Override
    public void refreshAll() {
        try {
            
            if (!isOnMainThread()) {
                postRefreshAll();
        
                return;
            }
    
            // Every video of every key gets startPlayback, and the cache forgets all of its
            // sequences.
            for (Map.Entry<String, List<Video>> entry : cache.drainAll().entrySet()) {
        
                for (Video video : entry.getValue()) {
                    playback.startPlayback(this, video, entry.getKey());
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
    
    @Override
    public void refresh(String key) {
        try {
            
            if (!isOnMainThread()) {
                postRefresh(key);
                return;
            }
            // Only this key's sequence is dropped; its videos then get startPlayback.
            List<Video> videos = cache.evictKey(key);
            
            for (Video video : videos) {
                playback.startPlayback(this, video, key);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
    
    @Override
    public void setData(VideoData data, String key) {
        try {
            
            if (!isOnMainThread()) {
                postSetData(data, key);
                return;
            }
            // Removes data from the key's list through cache.removeData, then resets the counter
            // and activates visible videos.
            Collection<Video> videos = cache.removeData(key, data);
            resetAttempts();
            updateVisible(videos, key);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
    
    @Override
    public void addData(VideoData data, String key) {
        addDataWithRefresh(data, key, true);
    }
    
    @Override
    public void addDataWithRefresh(VideoData data, String key, boolean refresh) {
        try {
            
            if (!isOnMainThread()) {
                // The repost runs through addDataWithRefresh, so a reposted call keeps refresh.
                postAddData(data, key, refresh);
                return;
            }
            Collection<Video> videos = cache.addData(key, data);
            updateVisibleCheck(videos, key, refresh);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
    
    @Override
    public void showVideo(Video video, String key) {
        activateVideo(video, key, false);
    }
    
    @Override
    public void removeVideo(Video video, String key) {
        
        try {
            
            if (!isOnMainThread()) {
                postRemoveVideo(video, key);
                return;
            }
            // Playback stops before the next video is looked up.
            playback.stopPlayback(video);
            
            // The next video is found before removal, because pickNext returns null for a video
            // the sequence no longer contains.
            Video next = findNextPlayable(video, key);
            
            cache.removeVideo(key, video);
            
            // Chaining ends when there is no next video or the lookup returned the removed one.
            if (next == null || next == video) {
                return;
            }
            resetAttempts();
            tryActivate(key, next);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
    
    private void activateVideo(Video video, String key, boolean alsoStart) {
        
        try {
            
            if (!isOnMainThread()) {
                // The repost runs through showVideo, so a reposted call always has alsoStart
                // false.
                postShowVideo(video, key);
                return;
            }
            
            // With alsoStart false, as from showVideo, the video is always stopped.
            if (alsoStart && playback.isPlayable(video)) {
                playback.startPlayback(this, video, key);
            } else {
                playback.stopPlayback(video);
            }
    
            // Only a RecyclerView that also implements ExposeCallback is told when the activated
            // video is the last one in its key's sequence; it receives the cache position and the
            // playFirst flag.
            if (recyclerView instanceof ExposeCallback) {
                Video last = cache.getLast(key);
        
                if (last == video) {
                    int position = cache.getPosition(key, video);
            
                    boolean playFirst = cache.isPlayFirst();
            
                    ((ExposeCallback) recyclerView).onExposeChanged(position, playFirst, new HashMap<>());
                }
            }
    
            Video next;
            
            // When config.h() returns 3 the sequence is reset and its first video comes next;
            // otherwise the walk goes forward from this video.
            if (config.h() == 3) {
                next = cache.resetAndGetFirst(key);
            } else {
                next = findNextPlayable(video, key);
            }
    
            // The chain ends here, so the counter is reset for the next one.
            if (next == null) {
                resetAttempts();
                return;
            }
            tryActivate(key, next);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
    
    // Skips ahead over videos that are already playable
    private Video findNextPlayable(Video video, String key) {
        // getNext is called once and may change the sequence's visible state; each later step uses
        // getNextVisible. Example: in a, b, c starting at a, a playable b is passed over and c is
        // returned.
        Video current = cache.getNext(key, video);
        
        if (current == null) {
            return null;
        }
        
        while (current != null && playback.isPlayable(current)) {
            Video nextReady = cache.getNextVisible(key, current);
            
            // Stops when getNextVisible returns the same video, which would otherwise loop without
            // progress.
            if (nextReady == current) {
                break;
            }
            current = nextReady;
        }
        return current;
    }
    
    private void updateVisible(Collection<Video> videos, String key) {
        updateVisibleCheck(videos, key, true);
    }
    
    private void updateVisibleCheck(Collection<Video> videos, String key, boolean activate) {
        
        if (videos != null) {
            
            // Among the replaced videos, each one that is playable and no longer in the key's
            // sequence gets startPlayback.
            for (Video video : videos) {
                
                if (!playback.isPlayable(video)) {
                    continue;
                }
                
                if (cache.containsVideo(key, video)) {
                    continue;
                }
                playback.startPlayback(this, video, key);
            }
        }
        
        if (!activate) {
            return;
        }
        // Null means the key has no sequence.
        List<Video> visible = cache.getVisible(key);
    
        if (visible == null) {
            return;
        }
    
        for (Video video : visible) {
            // Each visible video starts a new chain with its own attempt budget.
            resetAttempts();
            tryActivate(key, video);
            
            // getVisibleLimit is only checked for being positive. The loop then chains until there
            // is no next video, the next one is the same or playable, or the attempt limit is
            // reached.
            while (playback.getVisibleLimit() > 0) {
                Video previous = video;
                video = cache.getNextVisible(key, video);
    
                if (video == null || video == previous || playback.isPlayable(video)) {
                    break;
                }
    
                if (hasReachedLimit()) {
                    break;
                }
                tryActivate(key, video);
            }
        }
    }
    
    private void tryActivate(String key, Video video) {
    
        // With the flag off, no visibility check or counting is done and the video is always
        // reported visible.
        if (!FlattenUtils.isEnabled()) {
            playback.onVisible(this, video, key);
            return;
        }
    
        incrementAttempts();
    
        // A video that fails the check goes to activateVideo with alsoStart true, which starts or
        // stops it and moves on to the next video. Example: three failed checks in a row raise
        // attempts to 3, and the third returns here without chaining.
        if (!isVisible(key, video)) {
            
            if (hasReachedLimit()) {
                return;
            }
            activateVideo(video, key, true);
            return;
        }
        playback.onVisible(this, video, key);
        resetAttempts();
    }
    
    protected boolean isVisible(String key, Video current) {
        
        // With no checker, or while the list is scrolling, every video counts as visible.
        if (visibilityChecker == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
    
        // The holder is null while holders are not being recorded.
        VideoCache.DataHolder<VideoData> holder = cache.getHolder(key, current);
    
        return visibilityChecker.checkVisible(current, holder);
    }
    
    protected void incrementAttempts() {
        
        // With the flag off, the counter stays untouched, and hasReachedLimit always answers
        // false.
        if (!FlattenUtils.isEnabled()) {
            return;
        }
        attempts++;
    }
    
    protected void resetAttempts() {
        
        if (!FlattenUtils.isEnabled()) {
            return;
        }
        attempts = 0;
    }
    
    protected boolean hasReachedLimit() {
        
        if (!FlattenUtils.isEnabled()) {
            return false;
        }
        return attempts >= MAX_ATTEMPTS;
    }
    
    private static boolean isOnMainThread() {
        // myLooper is null on a thread without a Looper, so such a thread counts as off the main
        // thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }
    
    private Handler getHandler() {
        
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    
    private void postRefreshAll() {
        // Each repost calls the public method again, which rechecks the thread on the main looper.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshAll();
            }
        });
    }
    
    private void postRefresh(String key) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                refresh(key);
            }
        });
    }
    
    private void postSetData(VideoData data, String key) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                setData(data, key);
            }
        });
    }
    
    private void postAddData(VideoData data, String key, boolean refresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                addDataWithRefresh(data, key, refresh);
            }
        });
    }
    
    private void postShowVideo(Video video, String key) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                showVideo(video, key);
            }
        });
    }
    
    private void postRemoveVideo(Video video, String key) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                removeVideo(video, key);
            }
        });
    }
    
    /**
     * Decides whether a video counts as visible, given the holder of its data item, which may be
     * null.
     */
    public interface VisibilityChecker<VideoData, Video> {
        
        boolean checkVisible(Video current, VideoCache.DataHolder<VideoData> holder);
    }
}
