/*
 * Keeps, per string key, a sorted list of data items and a sequence of videos built from it, and
 * tracks which slots of that sequence are visible or pinned so playback can step through them.
 * setData is the central path. It sorts the new data and asks hasChanged whether anything differs.
 * It then rebuilds the sequence through rebuildSequence, reusing videos via computeVisible or
 * loading them from the source, and carries the old visible and pinned state over by matching
 * videos. addData and removeData only derive a new list and pass it through setData; subclasses
 * supply the list operations, change test, sequence type and positions.
 */
package taurus;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractVideoCache<VideoData, Video> implements VideoCache<VideoData, Video> {
    
    /**
     * When true, each item's video list is reversed in place before it is inserted into the
     * sequence.
     */
    private final boolean reverseOrder;
    /**
     * When true, asking for the video after the last one wraps to the first video instead of
     * yielding null.
     */
    private final boolean playFirst;
    
    private final VideoSource<VideoData, Video> source;
    private final Comparator<VideoData> comparator;
    /**
     * Per key, holds the sorted data list last accepted by setData and the sequence built from it;
     * the videos of data index i were inserted under slot i.
     */
    private final Map<String, Pair<List<VideoData>, IndexedDataList<Video>>> sequencesByKey =
            new HashMap<>();
    
    /**
     * Per key, maps each video to a holder of the data item it came from; this map is filled only
     * while FlattenUtils.isEnabled() is true.
     */
    private final Map<String, Map<Video, DataHolder<VideoData>>> holdersByKey = new HashMap<>();
    
    public AbstractVideoCache(
            VideoSource<VideoData, Video> source,
            Comparator<VideoData> comparator,
            boolean reverseOrder,
            boolean playFirst) {
        
        this.source = source;
        this.comparator = comparator;
        this.reverseOrder = reverseOrder;
        this.playFirst = playFirst;
    }
    
    @Override
    public Collection<String> getKeys() {
        return source.getKeys();
    }
    
    @Override
    public Collection<Video> setData(String key, List<VideoData> data) {
        Pair<List<VideoData>, IndexedDataList<Video>> p = sequencesByKey.get(key);
        List<VideoData> l = p != null ? p.first : new ArrayList<VideoData>();
        IndexedDataList<Video> s = p != null ? p.second : null;
        
        if (data.size() > 1) {
            // Sorts the caller's own list in place; that same list is what gets stored, so later
            // addData and removeData start from sorted data.
            Collections.sort(data, comparator);
        }
        
        // When nothing changed, the stored sequence and its visible state are kept as they are,
        // and null tells the caller there are no replaced videos to handle.
        if (!hasChanged(l, data)) {
            return null;
        }
        
        // Holders are cleared before the rebuild records new ones, so videos of the old data lose
        // theirs.
        clearHolders(key);
        IndexedDataList<Video> seq = rebuildSequence(key, data, l, s);
        sequencesByKey.put(key, new Pair<List<VideoData>, IndexedDataList<Video>>(data, seq));
        
        // The fresh sequence starts with no visible or pinned slots; the steps below rebuild that
        // state from the old sequence s.
        seq.clear();
        
        // First data for this key: only slot 0 becomes visible, and there are no previous videos
        // to return.
        if (s == null) {
            seq.markVisible(0);
            return null;
        }
        
        List<Video> last = s.getVisibleItems();
        
        // Nothing was visible before: continue after the old last item and keep the old pinned items
        if (last.isEmpty() && !s.isEmpty()) {
            // Example: if the old last video now sits at slot 2 of a five-video sequence, slot 3
            // is marked; if it is gone, indexOf gives -1 and slot 0 is marked.
            int lastIndex = seq.indexOf(s.getAt(s.size() - 1));
            
            seq.markVisible(Math.max(0, lastIndex + 1));
            
            for (Video pinnedItem : s.getPinnedItems()) {
                seq.pinItem(pinnedItem);
            }
        }
        
        // Each previously visible video stays visible at its new slot; a video that no longer
        // exists gives -1, which is clamped to slot 0.
        for (Video visibleItem : last) {
            seq.markVisible(
                    Math.max(0, seq.indexOf(visibleItem)));
        }
        
        // Makes sure slot 0 is visible whenever the old sequence had no visible videos.
        if (last.isEmpty()) {
            seq.markVisible(0);
        }
        
        // Returns the previous sequence's videos so the caller can deal with those the new
        // sequence no longer holds.
        return s.getItems();
    }
    
    @Override
    public Map<String, List<Video>> drainAll() {
        // Returns every key's videos and forgets all sequences; holder maps are not touched here.
        Map<String, List<Video>> result = new HashMap<>();
        
        for (Map.Entry<String, Pair<List<VideoData>, IndexedDataList<Video>>> entry : sequencesByKey.entrySet()) {
            result.put(entry.getKey(), entry.getValue().second.getItems());
        }
        
        sequencesByKey.clear();
        
        return result;
    }
    
    @Override
    public List<Video> evictKey(String key) {
        // Removes the key's sequence and returns its videos, or an empty list for an unknown key.
        List<Video> result = new ArrayList<>();
        
        Pair<List<VideoData>, IndexedDataList<Video>> pair = sequencesByKey.remove(key);
        
        if (pair != null) {
            result.addAll(pair.second.getItems());
        }
        return result;
    }
    
    @Override
    public List<Video> getVideos(String key) {
        List<Video> result = new ArrayList<>();
        
        Pair<List<VideoData>, IndexedDataList<Video>> pair = sequencesByKey.get(key);
        
        if (pair != null) {
            result.addAll(pair.second.getItems());
        }
        return result;
    }
    
    @Override
    public Collection<Video> removeData(String key, VideoData item) {
        Pair<List<VideoData>, IndexedDataList<Video>> p = sequencesByKey.get(key);
        // Derives the new list from the stored one, or from an empty list for a new key, and sends
        // it through setData, so sorting, change detection and the rebuild all apply.
        return setData(key, removeFromList(p != null ? p.first : new ArrayList<VideoData>(), item));
    }
    
    @Override
    public Collection<Video> addData(String key, VideoData item) {
        Pair<List<VideoData>, IndexedDataList<Video>> p = sequencesByKey.get(key);
        // Same path as removeData, with addToList deriving the new list.
        return setData(key, addToList(p != null ? p.first : new ArrayList<VideoData>(), item));
    }
    
    @Override
    public List<Video> getVisible(String key) {
        IndexedDataList<Video> sequence = getSequence(key);
        
        // Null means the key has no sequence; an empty list means the key has one with nothing
        // visible.
        if (sequence == null) {
            return null;
        }
        
        return sequence.getVisibleItems();
    }
    
    @Override
    public Video getNext(String key, Video video) {
        IndexedDataList<Video> sequence = getSequence(key);
        
        if (sequence == null) {
            return null;
        }
        // Differs from getNextVisible only in calling sequence.getNext instead of peekNext; both
        // results then pass through pickNext's wrap-around rule.
        return pickNext(video, sequence.getNext(video), sequence);
    }
    
    @Override
    public Video getNextVisible(String key, Video video) {
        IndexedDataList<Video> sequence = getSequence(key);
        
        if (sequence == null) {
            return null;
        }
        return pickNext(video, sequence.peekNext(video), sequence);
    }
    
    @Override
    public Video getLast(String key) {
        IndexedDataList<Video> sequence = getSequence(key);
        
        if (sequence == null) {
            return null;
        }
        return sequence.getLast();
    }
    
    @Override
    public int getPosition(String key, Video video) {
        Pair<List<VideoData>, IndexedDataList<Video>> p = sequencesByKey.get(key);
        
        if (p == null) {
            return -1;
        }
        
        List<VideoData> data = p.first;
        IndexedDataList<Video> sequence = p.second;
        // findSlot gives the data index the video was inserted under, and it is range-checked
        // against the stored data before positionOf maps it. Example: videos of the third data
        // item were inserted under slot 2, so data.get(2) is passed on. An unknown key, video or
        // slot gives -1.
        Integer slot = sequence.findSlot(video);
        
        if (slot != null && slot >= 0 && slot < data.size()) {
            return positionOf(data.get(slot));
        }
        
        return -1;
    }
    
    @Override
    public boolean isPlayFirst() {
        return playFirst;
    }
    
    @Override
    public Video removeVideo(String key, Video video) {
        IndexedDataList<Video> sequence = getSequence(key);
        
        if (sequence == null) {
            return null;
        }
        return sequence.removeItem(video);
    }
    
    @Override
    public boolean containsVideo(String key, Video video) {
        IndexedDataList<Video> sequence = getSequence(key);
        
        if (sequence == null) {
            return false;
        }
        return sequence.indexOf(video) > -1;
    }
    
    @Override
    public Video resetAndGetFirst(String key) {
        IndexedDataList<Video> sequence = getSequence(key);
        
        if (sequence == null) {
            return null;
        }
        
        if (sequence.isEmpty()) {
            return null;
        }
        
        // Drops all visible and pinned state and restarts from slot 0; an unknown key or an empty
        // sequence yields null.
        sequence.clear();
        sequence.markVisible(0);
        
        return sequence.getAt(0);
    }
    
    @Override
    public DataHolder<VideoData> getHolder(String key, Video video) {
        
        // Holders are only recorded while this flag is on, so the lookup returns null otherwise.
        if (!FlattenUtils.isEnabled()) {
            return null;
        }
        
        Map<Video, DataHolder<VideoData>> vh = holdersByKey.get(key);
        
        if (vh == null) {
            return null;
        }
        
        return vh.get(video);
    }
    
    /**
     * Builds a new sequence one sorted item at a time. When an old sequence and old data exist,
     * computeVisible is asked first, and a null or empty answer falls back to source.loadVideos.
     * Each item's videos are inserted under the item's index, which lets getPosition map a video
     * back to its data; items that yield no videos add nothing.
     */
    protected IndexedDataList<Video> rebuildSequence(
            String key,
            List<VideoData> sortedData,
            List<VideoData> oldData,
            IndexedDataList<Video> oldSequence) {
        IndexedDataList<Video> sequence = createSequence();
        
        for (int i = 0; i < sortedData.size(); i++) {
            VideoData item = sortedData.get(i);
            List<Video> videos = null;
            
            if (oldSequence != null && !oldData.isEmpty()) {
                videos = computeVisible(item, oldData, oldSequence);
            }
            
            if (videos == null || videos.isEmpty()) {
                videos = source.loadVideos(item, key);
            }
            
            if (videos != null && !videos.isEmpty()) {
                if (reverseOrder) {
                    Collections.reverse(videos);
                }
                
                sequence.insertAll(i, videos);
                
                for (Video video : videos) {
                    // Each video gets its own holder, and all holders of one item wrap that same
                    // item.
                    recordHolder(key, video, new DataHolder<>(item));
                }
            }
        }
        return sequence;
    }
    
    private Video pickNext(Video video, Video next, IndexedDataList<Video> sequence) {
        // A video that is not in the sequence gives null, whatever next is.
        if (!sequence.contains(video)) {
            return null;
        }
        
        // Wrap around to the first item when the end is reached
        if (playFirst && next == null && !sequence.isEmpty()) {
            // Pins the currently visible slots, then makes slot 0 visible and returns its video as
            // the wrapped-around next one.
            sequence.pinAll();
            sequence.markVisible(0);
            return sequence.getAt(0);
        }
        return next;
    }
    
    private IndexedDataList<Video> getSequence(String key) {
        Pair<List<VideoData>, IndexedDataList<Video>> p = sequencesByKey.get(key);
        
        if (p == null) {
            return null;
        }
        
        return p.second;
    }
    
    /**
     * Creates the key's holder map on first use; a video recorded twice keeps the later holder.
     */
    private void recordHolder(String key, Video video, DataHolder<VideoData> holder) {
        if (!FlattenUtils.isEnabled()) {
            return;
        }
        
        Map<Video, DataHolder<VideoData>> vh = holdersByKey.get(key);
        
        if (vh == null) {
            vh = new HashMap<>();
            holdersByKey.put(key, vh);
        }
        vh.put(video, holder);
    }
    
    private void clearHolders(String key) {
        if (!FlattenUtils.isEnabled()) {
            return;
        }
        
        Map<Video, DataHolder<VideoData>> vh = holdersByKey.get(key);
        
        if (vh != null) {
            vh.clear();
        }
    }
    
    /**
     * Returns videos of the old sequence to reuse for data; null or empty makes rebuildSequence
     * load them from the source instead.
     */
    protected abstract List<Video> computeVisible(
            VideoData data, List<VideoData> oldData, IndexedDataList<Video> oldSequence);
    
    /**
     * Returns the data list with item added; setData then sorts it and checks it with hasChanged.
     */
    protected abstract List<VideoData> addToList(List<VideoData> list, VideoData item);
    
    /**
     * Returning false makes setData keep the current sequence and return null.
     */
    protected abstract boolean hasChanged(List<VideoData> list, List<VideoData> data);
    
    /**
     * Returns the data list without item; like addToList, the result goes through setData.
     */
    protected abstract List<VideoData> removeFromList(List<VideoData> list, VideoData item);
    
    /**
     * Supplies the empty sequence that each rebuild fills.
     */
    protected abstract IndexedDataList<Video> createSequence();
    
    /**
     * Maps a data item to the position that getPosition reports for its videos.
     */
    protected abstract int positionOf(VideoData item);
}
