/*
 * The invite flow an InviteMemberOperation runs when the caller sets none: there is nothing to
 * prepare, so a started flow succeeds at once. The result is posted to the main thread, because
 * the operation sets its listener right after starting the flow.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class DefaultInviteFlow implements InviteMemberOperation.InviteFlow {

    private InviteFlowListener listener;

    @Override
    public void startFlow(IConfSession session, InviteRequest request) {
        MainHandler2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    @Override
    public void setListener(InviteFlowListener listener) {
        this.listener = listener;
    }
}
