/*
 * Reads a conference's live-broadcast status from the conference info the server sent
 * (MoziConfLiveInfoModel.status, LiveManager's status codes); STATUS_NONE when the session, its
 * info or the live info is missing or carries no status.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfLiveInfoModel;

public class LiveStatusUtils {

    /** LiveManager.STATUS_NONE: no live broadcast. */
    private static final int STATUS_NONE = 0;

    public static int getLiveStatus(IConfSession session) {
        ConfInfo confInfo = session != null ? session.getConfInfo() : null;
        MoziConfLiveInfoModel liveInfo = confInfo != null ? confInfo.getLiveInfo() : null;
        if (liveInfo == null || liveInfo.status == null) {
            return STATUS_NONE;
        }
        return liveInfo.status;
    }
}
