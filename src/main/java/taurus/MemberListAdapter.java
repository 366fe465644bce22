/*
 * Keeps the rows of a call member list in the inherited items list, each a CallStatus that wraps a
 * UserIdentityObject with a state code, a mute flag and a screen-sharing flag. Members are added
 * in bulk or one at a time, then found by uid through linear scans that skip entries whose
 * identity is null. An optional tail entry, with no identity and state 16, sits at index 0 and is
 * tracked by hasTail, which the counting methods use to skip it. Each mutator takes an autoUpdate
 * flag and calls the subclass's notifyListChanged after the change only when it is set. Most
 * methods synchronize on the adapter instance.
 */
package taurus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 该列表用于视频会议成员列表和尾部条目，
 * <p/>
 * 尾部是本列表自己的控制条目，存放在列表首位，不对应任何成员
 */
public abstract class MemberListAdapter extends BaseListAdapter<CallStatus> {

    private static final String TAG = MemberListAdapter.class.getSimpleName();
    /**
     * True while the tail entry occupies index 0; addTail and removeTail rely on it to keep at
     * most one tail and to know which index to remove, and the count methods use it to skip index
     * 0.
     */
    public boolean hasTail = false;

    public MemberListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Appends at the end without checking for an existing entry with the same uid; if a duplicate
     * is added, the uid lookups below only ever find the first one. Null identities and uid 0 are
     * ignored.
     */
    public synchronized void addMember(final UserIdentityObject identity, boolean autoUpdate, int status) {
        if (identity == null || identity.uid == 0) {
            return;
        }

        final CallStatus callStatus = new CallStatus();
        callStatus.userIdentity = identity;
        callStatus.setState(status);
        items.add(callStatus);
        Logger2.log(TAG, "addMember,  nickName " + callStatus.userIdentity.displayName + ", status " + status);
        if (autoUpdate)
            notifyListChanged();
    }


    /**
     * Inserts the tail at index 0 so it precedes every member; a second call while hasTail is set
     * does nothing.
     */
    public synchronized void addTail(final String tip, boolean autoUpdate) {
        if (hasTail) {
            return;
        }
        Logger2.log(TAG, "addTail, needNotify = " + autoUpdate);
        CallStatus callStatus = new CallStatus();
        callStatus.userIdentity = null;
        // State 16 is also the value getStatusById reports for a uid with no entry.
        callStatus.setState(16);
        callStatus.setReasonText(tip);
        items.add(0, callStatus);
        hasTail = true;

        if (autoUpdate)
            notifyListChanged();
    }

    public synchronized void removeTail(boolean autoUpdate) {
        if (!hasTail) {
            return;
        }
        Logger2.log(TAG, "removeTail, needNotify = " + autoUpdate);
        // Removes index 0 without inspecting it, relying on addTail having placed the tail there
        // and on nothing having been inserted before it since.
        items.remove(0);
        hasTail = false;
        if (autoUpdate)
            notifyListChanged();
    }

    public synchronized boolean isSelfLast() {
        // For example, with no tail and three entries in states 2 (the current user), 0 and 3,
        // countJoined is 1 and countNotJoined is 2, so 1 == 2 - 1 and the result is true. If the
        // current user has no entry, the status is 16 and the result is false.
        int statusById = getStatusById(Long.valueOf(AppContextHolder.getInstance().getCurrentUser().getUid()));
        return statusById == 2 && countJoined() == countNotJoined() - 1;
    }

    public synchronized void setMembers(List<UserIdentityObject> list, boolean clear, boolean autoUpdate, int currentStatus) {
        // A null or empty list returns before anything is cleared, so existing entries stay even
        // when clear is true.
        if (list == null || list.size() == 0) {
            return;
        }
        if (null != items && clear) {
            clear();
        }
        for (int i = 0; i < list.size(); i++) {
            CallStatus callStatus = new CallStatus();
            callStatus.userIdentity = list.get(i);
            // Null identities get state 16 instead of currentStatus, and the uid lookups always
            // skip them.
            if (callStatus.userIdentity == null) {
                callStatus.setState(16);
            } else {
                callStatus.setState(currentStatus);
            }
            items.add(callStatus);
        }

        if (autoUpdate)
            notifyListChanged();
    }


    public synchronized void removeMember(UserIdentityObject identity, boolean autoUpdate) {
        // Rejects a null identity, an empty list and uid 0 before handing the scan to
        // removeMemberById.
        if (identity == null || items == null || items.size() == 0) {
            return;
        }
        if (identity.uid == 0) {
            return;
        }
        removeMemberById(identity.uid, autoUpdate);
    }

    /**
     * 根据uid删除一个成员
     */
    public void removeMemberById(long id, boolean autoUpdate) {
        // The loop leaves index equal to items.size() when no entry matches, which the next check
        // treats as not found, so an unknown id changes nothing and sends no notification.
        int index = 0;
        for (; index < items.size(); index++) {
            CallStatus cs = items.get(index);
            if (cs.userIdentity != null && id == cs.userIdentity.uid) {
                break;
            }
        }
        if (index < items.size()) {
            items.remove(index);
            if (autoUpdate)
                notifyListChanged();
        }
    }


    /**
     * Returns the state of the first entry with this uid, or 16 when none matches; id is unboxed
     * for the comparison, so a null id throws once an entry with an identity is reached.
     */
    public synchronized int getStatusById(Long id) {
        int index = 0;
        for (; index < items.size(); index++) {
            CallStatus cs = items.get(index);
            if (cs.userIdentity != null && id == cs.userIdentity.uid) {
                break;
            }
        }
        if (index < items.size()) {
            return items.get(index).getState();
        }
        return 16;
    }

    /**
     * The returned index counts the tail at position 0 when one exists; -1 means the uid is
     * absent.
     */
    public synchronized int indexOfMember(long id) {
        int index = 0;
        for (; index < items.size(); index++) {
            CallStatus cs = items.get(index);
            if (cs.userIdentity != null && id == cs.userIdentity.uid) {
                break;
            }
        }
        if (index < items.size()) {
            return index;
        }
        return -1;
    }

    public synchronized void setMemberMute(long id, boolean mute, boolean autoUpdate) {
        int index = 0;
        for (; index < items.size(); index++) {
            CallStatus cs = items.get(index);
            if (cs.userIdentity != null && id == cs.userIdentity.uid) {
                break;
            }
        }
        if (index < items.size()) {
            items.get(index).setMuted(mute);
            if (autoUpdate)
                notifyListChanged();
        }
    }

    /**
     * An unknown uid reads as not muted.
     */
    public synchronized boolean isMemberMuted(long id) {
        int index = 0;
        for (; index < items.size(); index++) {
            CallStatus cs = items.get(index);
            if (cs.userIdentity != null && id == cs.userIdentity.uid) {
                break;
            }
        }
        if (index < items.size()) {
            return items.get(index).isMuted();
        }
        return false;
    }

    /**
     * Applies to every non-null entry, the tail included, whereas setAllMutedExcept skips entries
     * without an identity.
     */
    public synchronized void setAllMuted(boolean mute, boolean autoUpdate) {
        if (items == null || items.isEmpty()) {
            // 一定要判空
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            CallStatus callStatus = items.get(i);
            if (callStatus != null) {
                callStatus.setMuted(mute);
            }
        }
        if (autoUpdate) {
            notifyListChanged();
        }
    }

    public synchronized void setAllMutedExcept(boolean mute, long exceptId, boolean autoUpdate) {
        if (items == null || items.isEmpty()) {
            // 一定要判空
            return;
        }
        // A non-positive exceptId is handed to setAllMuted, which also sets the tail's flag.
        if (exceptId <= 0) {
            setAllMuted(mute, autoUpdate);
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            CallStatus callStatus = items.get(i);

            if (callStatus == null || callStatus.userIdentity == null) {
                continue;
            }

            if (callStatus.userIdentity.uid != exceptId) {
                callStatus.setMuted(mute);
            }
        }

        if (autoUpdate) {
            notifyListChanged();
        }
    }

    /**
     * An empty list counts as all muted, and the tail's mute flag is checked along with the
     * members'.
     */
    public synchronized boolean isAllMuted() {
        if (items == null || items.size() == 0) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            CallStatus cs = items.get(i);
            if (!cs.isMuted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores isSharingScreen as the entry's screen-sharing flag; an unknown uid leaves the list
     * unchanged and sends no notification.
     */
    public synchronized void setMemberVideo(long id, boolean isSharingScreen, boolean autoUpdate) {
        int index = 0;
        for (; index < items.size(); index++) {
            CallStatus cs = items.get(index);
            if (cs.userIdentity != null && id == cs.userIdentity.uid) {
                break;
            }
        }
        if (index < items.size()) {
            items.get(index).setScreenSharing(isSharingScreen);
            if (autoUpdate)
                notifyListChanged();
        }
    }

    /**
     * index is a raw position in items, so with a tail present the member positions start at 1; an
     * out-of-range index returns without notifying.
     */
    public synchronized void setAvatarStatusAt(int index, int status, boolean autoUpdate) {
        if (index < 0 || items.size() == 0 || index >= items.size()) {
            return;
        }
        CallStatus cs = items.get(index);
        if (null != cs) {
            Logger2.log(TAG, "set AvatarStatus,  nickName " + (null != cs.userIdentity ? cs.userIdentity.displayName : null) + ", status " + status);
            cs.setState(status);
        }

        if (autoUpdate) {
            notifyListChanged();
        }
    }

    public synchronized String getDisplayName(long uid) {
        if (items == null || items.size() == 0) {
            return null;
        }
        // Integer.MAX_VALUE marks not found: it is never below items.size(), so the check after
        // the loop falls through to null.
        int i = Integer.MAX_VALUE;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).userIdentity != null && items.get(j).userIdentity.uid == uid) {
                i = j;
                break;
            }
        }
        if (i < items.size()) {
            return items.get(i).userIdentity.displayName;
        }
        return null;
    }


    public synchronized void setAllStatus(boolean autoUpdate, int status) {
        if (null == items || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            CallStatus cs = items.get(i);
            // Entries without an identity, including the tail, keep their state.
            if (cs.userIdentity != null) {
                cs.setState(status);
            }
        }
        if (autoUpdate)
            notifyListChanged();
    }

    public synchronized void setStatusById(Long id, int status, boolean autoUpdate) {
        if (null == items || items.size() == 0) {
            return;
        }
        int i = Integer.MAX_VALUE;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).userIdentity != null && items.get(j).userIdentity.uid == id) {
                i = j;
                break;
            }
        }
        if (i < items.size()) {
            Logger2.log(TAG, "set AvatarStatus,  nickName " + items.get(i).userIdentity.displayName + ", status " + status);
            items.get(i).setState(status);
            if (autoUpdate)
                notifyListChanged();
        }
    }


    public synchronized void setExtraStatusById(Long uid, int status, boolean autoUpdate) {
        if (null == items || items.size() == 0) {
            return;
        }
        int i = Integer.MAX_VALUE;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).userIdentity != null && items.get(j).userIdentity.uid == uid) {
                i = j;
                break;
            }
        }
        if (i < items.size()) {
            Logger2.log(TAG, "set AvatarStatus,  nickName " + items.get(i).userIdentity.displayName + ", extra status " + status);
            // Stores status as the entry's end reason, leaving its state untouched.
            items.get(i).setEndReason(status);
            if (autoUpdate)
                notifyListChanged();
        }
    }


    /**
     * Joins the display names of members in this state with ", " and no trailing separator; for
     * example, entries A and C in the state with B not gives "A, C". No match gives an empty
     * string.
     */
    public synchronized String getNamesByStatus(int status) {
        if (null == items || items.size() == 0) {
            return "";
        }
        String name;
        int index = 0;
        DDStringBuilder result = DDStringBuilderProxy.getDDStringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getState() == status && items.get(i).userIdentity != null) {
                name = items.get(i).userIdentity.displayName;
                if (index > 0) {
                    result.append(", ");
                }
                result.append(name);
                index++;
            }
        }
        return result.toString();
    }


    /**
     * Counts entries in state 0 or 1, skipping index 0 when hasTail is set.
     */
    public synchronized int countJoined() {
        int num = 0;
        if (items == null || items.size() == 0) {
            return num;
        }
        int size = items.size();
        int first = 0;
        if (hasTail) {
            // 尾部条目位于列表首位，不计入
            size--;
            first = 1;
        }
        for (int k = 0; k < size; k++) {
            if (items.get(first + k).getState() == 0 || items.get(first + k).getState() == 1) {
                num++;
            }
        }
        return num;
    }


    /**
     * Returns the non-tail entries not in state 0 or 1. For example, [tail, 0, 1, 3] gives size 3
     * and two joined, so the result is 1; the two counts add up to the number of non-tail entries.
     */
    public synchronized int countNotJoined() {
        int numJoined = 0;
        if (items == null || items.size() == 0) {
            return numJoined;
        }
        int size = items.size();
        int first = 0;
        if (hasTail) {
            // 尾部条目位于列表首位，不计入
            size--;
            first = 1;
        }
        for (int k = 0; k < size; k++) {
            if (items.get(first + k).getState() == 0 || items.get(first + k).getState() == 1) {
                numJoined++;
            }
        }
        return size - numJoined;
    }


    public synchronized boolean containsMember(long uid) {
        if (items == null || items.size() == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).userIdentity != null && uid == items.get(i).userIdentity.uid) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null for an empty list but an empty list when only identity-less entries such as the
     * tail exist, so callers must handle both.
     */
    public List<UserIdentityObject> getMembers() {
        List<UserIdentityObject> members = null;
        if (items == null || items.size() == 0) {
            return members;
        }
        members = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).userIdentity != null) {
                members.add(items.get(i).userIdentity);
            }
        }
        return members;
    }


    /**
     * Returns the first matching identity or null; unlike the other lookups, this one also
     * tolerates null entries.
     */
    public UserIdentityObject getMember(long uid) {
        UserIdentityObject member = null;
        if (items == null || items.isEmpty()) {
            return member;
        }
        for (CallStatus callStatus : items) {
            if (callStatus != null && callStatus.userIdentity != null && callStatus.userIdentity.uid == uid) {
                return callStatus.userIdentity;
            }
        }
        return member;
    }

    /**
     * Same null-versus-empty behaviour as getMembers; ids follow list order.
     */
    public List<Long> getMemberIds() {
        List<Long> ids = null;
        if (null == items || items.size() == 0) {
            return ids;
        }
        ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).userIdentity != null) {
                ids.add(items.get(i).userIdentity.uid);
            }
        }
        return ids;
    }

    /**
     * Empties items and resets hasTail without calling notifyListChanged.
     */
    public void clear() {
        if (null != items) {
            items.clear();
        }
        hasTail = false;
    }

    // convert bitmap to grayscale
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        // RGB_565 stores no alpha channel, so the grayscale copy has no transparency.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 reduces every color to its luminance, which yields gray.
        cm.setSaturation(0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }


    /**
     * Subclasses decide how a change reaches the UI; the mutators here call this only when their
     * autoUpdate argument is true.
     */
    public abstract void notifyListChanged();

}
