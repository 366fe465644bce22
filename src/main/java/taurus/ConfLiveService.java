/*
 * Contract for passing conference live-status changes on to registered LiveStatusListener
 * instances.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveStatusChangeModel;

public interface ConfLiveService extends MeetingComponent {
    void onLiveStatusChanged(MoziConfLiveStatusChangeModel confLiveStatusChangeModel);

    void addListener(LiveStatusListener listener);

    void removeListener(LiveStatusListener listener);
}
