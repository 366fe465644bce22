/*
 * Represents a shared document as a member's stream entry, labeled "doc" and without a stream
 * source. Its document infos are handed to one InfoHistory through its primary, secondary and
 * current-info calls; the methods here only forward. isSameSession compares two entries by member
 * uid and current document.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;

public class CollaborativeSessionInfo extends SubscribedStream {
    /**
     * The only state beyond the superclass; created once, never replaced, and used by every info
     * method.
     */
    private final InfoHistory listManager = new InfoHistory();

    public CollaborativeSessionInfo(IConfSession iConfSession, ConfMember confMember, List<CollaborativeInfo> primaryList) {
        super(iConfSession, confMember, false);
        this.listManager.setPrimaryHistory(primaryList);
    }

    public CollaborativeSessionInfo(IConfSession iConfSession, ConfMember confMember, CollaborativeInfo currentInfo) {
        super(iConfSession, confMember, false);
        // Same addHistory call as addInfo with true, but without addInfo's null check.
        this.listManager.addHistory(currentInfo, true);
    }

    public void setInfos(List<CollaborativeInfo> primaryList) {
        this.listManager.setPrimaryHistory(primaryList);
    }

    public void removeInfos(List<CollaborativeInfo> secondaryList) {
        this.listManager.setSecondaryHistory(secondaryList);
    }

    public void resolveStreamSource() {
        this.listManager.clearSecondaryHistory();
    }

    public List<CollaborativeInfo> getInfos() {
        return this.listManager.getPrimaryHistory();
    }

    public List<CollaborativeInfo> getPendingInfos() {
        return this.listManager.getSecondaryHistory();
    }

    public CollaborativeInfo getCurrentInfo() {
        return this.listManager.getCurrentInfo();
    }

    public CollaborativeInfo getLastInfo() {
        return this.listManager.getNewestPrimary();
    }

    public void addInfo(CollaborativeInfo currentInfo) {
        if (currentInfo != null) {
            this.listManager.addHistory(currentInfo, true);
        }
    }

    public void removeInfo(CollaborativeInfo currentInfo) {
        if (currentInfo != null) {
            // Same addHistory call as addInfo with the flag false; a null info is ignored.
            this.listManager.addHistory(currentInfo, false);
        }
    }

    public void release() {
        this.listManager.seedSecondaryFromPrimary();
    }

    public List<CollaborativeInfo> getFilteredInfos(boolean filterFlag) {
        return this.listManager.drainHistory(filterFlag);
    }

    @Override
    public StreamProvider getStreamSource() {
        // Always null, so callers must not expect a stream source from a document entry.
        return null;
    }

    @Override
    public String getLabel() {
        return "doc";
    }

    /**
     * Member uids must be equal, and a missing member counts as uid null, so two member-less
     * sessions pass that step. The current infos must then match under isSameResource, which
     * returns false if either is null.
     */
    public static boolean isSameSession(CollaborativeSessionInfo lhs, CollaborativeSessionInfo rhs) {
        if (lhs == null || rhs == null) {
            return false;
        }
        String lhsUid = lhs.getMember() != null ? lhs.getMember().getUid() : null;
        String rhsUid = rhs.getMember() != null ? rhs.getMember().getUid() : null;
        if (!TextUtils.equals(lhsUid, rhsUid)) {
            return false;
        }
        return CollaborativeInfo.isSameResource(lhs.getCurrentInfo(), rhs.getCurrentInfo());
    }
}
