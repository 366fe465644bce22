/*
 * Orders frames by the integer key a subclass derives from each stream id, smallest key first.
 */
package taurus;

import android.text.TextUtils;

import java.util.Comparator;

public abstract class KeyedFrameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareKeys((RefCountedVideoFrame) o1, (RefCountedVideoFrame) o2);
    }

    public int compareKeys(RefCountedVideoFrame o1, RefCountedVideoFrame o2) {
        // Null frames compare equal to anything, and an empty stream id maps to key 0 without
        // calling toKey.
        if (o1 == null || o2 == null) {
            return 0;
        }

        int leftKey = TextUtils.isEmpty(o1.getStreamId()) ? 0 : toKey(o1.getStreamId());
        int rightKey = TextUtils.isEmpty(o2.getStreamId()) ? 0 : toKey(o2.getStreamId());
        return leftKey - rightKey;
    }

    public abstract int toKey(String streamId);
}
