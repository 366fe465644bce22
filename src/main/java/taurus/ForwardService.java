/*
 * Controls subscription forwarding: set and read the ForwardMode, switch forwarding on or off,
 * pause, resume, and query it.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;

/**
 * conference service subscribe forward
 */
public interface ForwardService extends MeetingComponent {
    void setForwardMode(ForwardMode forwardMode);

    void setForwarding(boolean forwarding);

    boolean isForwarding();

    void pauseForwarding();

    void resumeForwarding();

    ForwardMode getForwardMode();
}
