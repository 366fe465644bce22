/*
 * Door guard UI that attaches into a parent layout and is later destroyed.
 */
package taurus;

import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.conf.IConfSession;

public interface DoorGuardView {

    void attach(FrameLayout parentView, IConfSession session);

    void destroy();
}
