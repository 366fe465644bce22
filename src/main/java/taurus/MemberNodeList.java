/*
 * Keeps an ordered collection of SubscribedStream nodes grouped into buckets keyed by each node's
 * sort-key priority, and exposes them as one flat sequence running from the highest-priority
 * bucket to the lowest. A HashSet mirrors membership, so contains and size need no bucket scan. A
 * flat list is built lazily and cached until insert, removeNode or sort changes the buckets.
 * Insert and remove return the flat position they affect, found by summing the sizes of higher
 * buckets, and getMoveRange combines the two to report the span a node crosses when its priority
 * changes.
 */
package taurus;

import android.util.Log;
import android.util.SparseArray;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MemberNodeList implements Iterable<SubscribedStream>{


    private static final String TAG = "MemberNodeProxy";


    // nodes grouped by priority; the list order runs from the highest key down
    private final SparseArray<List<SubscribedStream>> buckets;
    /**
     * Mirrors every node held in the buckets; insert, removeNode and sort keep it in step, and
     * size() reads it.
     */
    private final Set<SubscribedStream> nodeSet;
    /**
     * Flat copy built by asList; every mutation sets it to null so the next read rebuilds it.
     */
    private List<SubscribedStream> cachedList;

    public MemberNodeList(){
        buckets = new SparseArray<>();
        nodeSet = new HashSet<>();
    }


    /**
     * Walks buckets from the last SparseArray index, which holds the largest key, down to index 0,
     * and stops once size() nodes have been returned.
     */
    private Iterator<SubscribedStream> bucketIterator(){
        return new Iterator() {

            private int consumed = 0;
            private int bucketIndex = buckets.size() - 1;
            private int itemIndex = 0;

            @Override
            public boolean hasNext() {
                return consumed < size() && bucketIndex >= 0;
            }

            @Override
            public Object next(){
                return nextNode();
            }

            public SubscribedStream nextNode() {
                List<SubscribedStream> bucket = buckets.valueAt(bucketIndex);
                // Skips buckets whose items are used up, moving to the next lower key and
                // restarting at item 0.
                while(itemIndex >= bucket.size() && bucketIndex >= 0){
                    bucket = buckets.valueAt(--bucketIndex);
                    itemIndex = 0;
                }
                SubscribedStream ret = null;
                if(itemIndex < bucket.size()) {
                    ret = bucket.get(itemIndex);
                }else{
                    RuntimeChecks.requireWithGrayPolicy(false, "MemberNodeProxy Iterator next() bucket index out of bound");
                    DDLog.log(TAG, "did not find node");
                }
                ++itemIndex;
                ++consumed;
                return ret;
            }

            @Override
            public void remove() {

            }
        };
    }


    public boolean contains(SubscribedStream node) {
        return nodeSet.contains(node);
    }


    /**
     * Returns the node's flat index, or -1 when the node is absent or is not in the bucket for its
     * current priority, as happens when its priority changed without a sort.
     */
    public int positionOf(SubscribedStream node){
        if(node == null || !nodeSet.contains(node)){
            return -1;
        }
        long priority = node.getSortKey().getPrimary();
        int pri = (int) priority;
        List<SubscribedStream> bucket = buckets.get(pri);
        if(bucket == null || bucket.isEmpty()){
            return -1;
        }
        int index = bucket.indexOf(node);
        if(index < 0){
            return -1;
        }
        int position = 0;
        // Adds the sizes of every bucket with a higher key; with buckets 5:[a,b] and 3:[c,d,e],
        // node d gives 2 plus its index 1, so 3.
        for(int i = buckets.size() - 1; i >= 0; --i){
            List<SubscribedStream> prevBucket = buckets.valueAt(i);
            int prevP = buckets.keyAt(i);
            if(prevP == pri){
                break;
            }
            position += prevBucket.size();
        }
        position += index;
        return position;
    }


    /**
     * Re-buckets nodes whose priority no longer matches the key of the bucket they sit in; other
     * buckets keep their remaining nodes in order, and only the moved nodes are placed again
     * through insert with the given comparator.
     */
    public void sort(Comparator<SubscribedStream> comparator){
        List<SubscribedStream> outOfBucketNodes = new ArrayList<>();
        List<Integer> emptyKeys = new ArrayList<>();
        int bucketCount = buckets.size();
        for(int i = bucketCount - 1; i >= 0; --i){
            int nOutOfBucket = outOfBucketNodes.size();
            int p = buckets.keyAt(i);
            List<SubscribedStream> bucket = buckets.valueAt(i);
            List<SubscribedStream> inBucketNodes = new ArrayList<>();
            for(SubscribedStream node : bucket){
                if(node.getSortKey().getPrimary() == p){
                    inBucketNodes.add(node);
                }else{
                    outOfBucketNodes.add(node);
                }
            }
            // Only buckets that lost nodes are touched; a bucket left with nothing is deleted
            // after the loop, because deleting now would shift the indices the loop walks.
            if(outOfBucketNodes.size() > nOutOfBucket){
                if(inBucketNodes.isEmpty()){
                    emptyKeys.add(p);
                }else{
                    bucket.clear();
                    bucket.addAll(inBucketNodes);
                }
            }
        }
        for(int p : emptyKeys){
            buckets.delete(p);
        }
        for(SubscribedStream node : outOfBucketNodes) {
            // Dropped from the set first because insert returns -1 for a node it already holds.
            nodeSet.remove(node);
            insert(node, comparator);
        }
        cachedList = null;
    }


    /**
     * Returns the node's flat position, or -1 for null or a node already held; sortable nodes take
     * their comparator position within the bucket when a comparator is given, and others are
     * appended.
     */
    public int insert(SubscribedStream node, Comparator<SubscribedStream> comparator){
        if(node == null || nodeSet.contains(node)){
            return -1;
        }
        long priority = node.getSortKey().getPrimary();
        int pri = (int) priority;
        int ret = -1;
        List<SubscribedStream> bucket = getOrCreateBucket(pri);
        if (node.getSortKey().hasSecondary() && comparator != null){
            ret = SortedListUtils.insertSortedIndex(bucket, node, comparator);
            // Offsets the in-bucket index by the sizes of all buckets with a higher key.
            for(int i = buckets.size() - 1; i >= 0; --i){
                List<SubscribedStream> prevBucket = buckets.valueAt(i);
                int prevP = buckets.keyAt(i);
                if(prevP == pri){
                    break;
                }
                ret += prevBucket.size();
            }
        }else{
            bucket.add(node);
            // Starting from -1 and adding sizes up to and including the node's own bucket yields
            // the appended index: with a higher bucket of 2 and its own bucket grown to 3, -1 + 2
            // + 3 = 4.
            for(int i = buckets.size() - 1; i >= 0; --i){
                List<SubscribedStream> prevBucket = buckets.valueAt(i);
                int prevP = buckets.keyAt(i);
                ret += prevBucket.size();
                if(prevP == pri){
                    break;
                }
            }
        }
        nodeSet.add(node);
        cachedList = null;
        return ret;
    }


    private List<SubscribedStream> getOrCreateBucket(int pri) {
        List<SubscribedStream> bucket = buckets.get(pri);
        if(bucket == null){
            bucket = new ArrayList<>();
            buckets.put(pri, bucket);
        }
        return bucket;
    }


    public int remove2(SubscribedStream node){
        return removeNode(node, -1);
    }

    // a negative priority means the node's current priority
    public int removeNode(SubscribedStream node, long _pri){
        if(node == null || !nodeSet.contains(node)){
            Log.d(TAG, "remove: node is null or does not contains the node");
            return -1;
        }
        // Callers pass the old priority when the node's sort key has already changed, so the node
        // is looked up in the bucket it was filed under.
        int pri = (int) (_pri < 0 ? node.getSortKey().getPrimary() : _pri);
        List<SubscribedStream> bucket = buckets.get(pri);
        if(bucket == null || bucket.isEmpty()){
            Log.d(TAG, "remove: priority=" + pri + " does not have corresponding bucket");
            return -1;
        }
        int idx = bucket.indexOf(node);
        if(idx < 0){
            RuntimeChecks.reportUnreachable("MemberNodeProxy removeMemberNode next()");
            Log.e(TAG, "removed node not found in buckets");
            return -1;
        }
        bucket.remove(node);
        if(bucket.isEmpty()) {
            buckets.delete(pri);
        }
        nodeSet.remove(node);
        cachedList = null;
        int ret = 0;
        // Computes the former flat position as the sizes of buckets keyed above pri plus idx; the
        // <= test also stops the walk when the node's own bucket was just deleted and the next
        // lower key is reached.
        for(int i = buckets.size() - 1; i >= 0; --i){
            List<SubscribedStream> prevBucket = buckets.valueAt(i);
            int prevP = buckets.keyAt(i);
            if(prevP <= pri){
                break;
            }
            ret += prevBucket.size();
        }
        ret += idx;
        return ret;
    }


    /**
     * Moves a node from its old priority _pri to its current one and returns the range between its
     * old and new flat positions; an empty range means the node is absent or its priority is
     * unchanged.
     */
    public ChangeRange getMoveRange(SubscribedStream node, long _pri, Comparator<SubscribedStream> comparator){
        if(node == null || !nodeSet.contains(node)){
            return new ChangeRange();
        }
        if(_pri == node.getSortKey().getPrimary()){
            return new ChangeRange();
        }
        int idx1 = removeNode(node, _pri);
        int idx2 = insert(node, comparator);
        ChangeRange ret = new ChangeRange();
        if(idx1 < idx2) {
            ret.addRange(idx1, idx2);
        }else{
            ret.addRange(idx2, idx1);
        }
        return ret;
    }


    /**
     * Subtracts bucket sizes from the highest key down until idx falls inside a bucket; with sizes
     * 2 then 3, idx 3 becomes 1 in the second bucket.
     */
    public SubscribedStream get(int idx){
        RuntimeChecks.requireWithGrayPolicy(idx >= 0 && idx < size(), "index out of bound");
        int i = buckets.size() - 1;
        while(i >= 0){
            List<SubscribedStream> bucket = buckets.valueAt(i);
            if(idx < bucket.size()){
                return bucket.get(idx);
            }
            idx -= bucket.size();
            --i;
        }
        return null;
    }


    /**
     * Returns the cached list itself, so repeated calls share one instance until the next
     * mutation; an empty collection yields a fresh list that is not cached.
     */
    public List<SubscribedStream> asList(){
        if(cachedList != null){
            return cachedList;
        }
        if(nodeSet.size() == 0){
            return new ArrayList<>();
        }
        cachedList = new ArrayList<>(nodeSet.size());
        for(int i = buckets.size() - 1; i >= 0; --i){
            List<SubscribedStream> bucket = buckets.valueAt(i);
            cachedList.addAll(bucket);
        }
        return cachedList;
    }


    /**
     * With a cache this is a view over it; otherwise the iterator is walked in full and the nodes
     * in [start, end) are copied.
     */
    public List<SubscribedStream> subList(int start, int end){
        if(cachedList != null){
            return cachedList.subList(start, end);
        }
        List<SubscribedStream> ret = new ArrayList<>();
        int i = 0;
        for(SubscribedStream node : this){
            if (i >= start && i < end){
                ret.add(node);
            }
            ++i;
        }
        return ret;
    }


    public int size(){
        return nodeSet.size();
    }


    public boolean isEmpty(){
        return size() == 0;
    }

    @Override
    public Iterator<SubscribedStream> iterator() {
        return bucketIterator();
    }
}
