/*
 * Orders message filter items by creation time, newest first, for sorting lists of
 * MsgFilterContentItemObject through the raw Comparator interface.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.shortcut.object.MsgFilterContentItemObject;

import java.util.Comparator;

public class MessageCreatedAtComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        return compareCreatedAt((MsgFilterContentItemObject) o1, (MsgFilterContentItemObject) o2);
    }

    /**
     * A null item or null message model counts as time 0, so it sorts after any item with a
     * positive time. Example: times 200 and 100 give a difference of 100, which returns -1 and
     * puts the 200 item first.
     */
    public int compareCreatedAt(MsgFilterContentItemObject object1, MsgFilterContentItemObject object2) {
        long time1 = 0;
        long time2 = 0;
        if(object1 != null && object1.mMessageModel != null){
            time1 = object1.mMessageModel.createdAt();
        }
        if(object2 != null && object2.mMessageModel != null) {
            time2 = object2.mMessageModel.createdAt();
        }
        long result = time1 - time2;
        if (result > 0) {
            return -1;
        } else if (result < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
