/*
 * Contract for creating a session's media client and conference controller, plus bind and unbind
 * hooks taking a session and a participant.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;

public interface MoziClientFactory {
    McsClient createMoziClient(Context context, IConfSession moziConfService);
    CloudCallApi createConfController(IConfSession moziConfService);
    void onSessionBound(IConfSession confSession, Participant call);
    void onSessionUnbound(IConfSession confSession, Participant call);
}
