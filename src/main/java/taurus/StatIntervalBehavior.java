/*
 * Watches a conference session's connection events to pick up a statistics interval sent in them.
 * If the session already holds a screen share event, it is applied at once; otherwise a listener
 * applies each later event. Every event is also forwarded to ConfHolmesManager.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class StatIntervalBehavior extends BaseConfBehavior {

    private IConfSession confSession;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        confSession = session;
        if (confSession.getScreenShare() != null) {
            applyStatInterval(confSession.getScreenShare());
        } else {
            confSession.setConnectionListener(new ConfEventListener(){
                @Override
                public void onEvent(EmptyMarker event) {
                    super.onEvent(event);
                    applyStatInterval(event);
                }
            });
        }
    }

    /**
     * Only ClientInfo events with a "statInterval" property change anything; "3000" leads to
     * setVersion(3000). A parsed value of zero or less is ignored, and so is a session without
     * ConfAttributeService.
     */
    private void applyStatInterval(EmptyMarker event) {
        // update holmes stat
        ConfHolmesManager.getInstance().handleStatsEvent(event);
        ClientInfo clientInfo = CastUtils.castOrNull(event, ClientInfo.class);
        if (clientInfo != null && clientInfo.properties != null && clientInfo.properties.containsKey("statInterval")) {
            long statInterval = LongParser.parse(clientInfo.properties.get("statInterval"));
            if (statInterval > 0) {
                ConfAttributeService attributeService = confSession.getComponent(ConfAttributeService.class);
                if (attributeService != null) {
                    attributeService.setVersion(statInterval);
                }
            }
        }
    }
}
