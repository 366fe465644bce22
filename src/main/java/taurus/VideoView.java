/*
 * Video surface used by float content: it is bound to a session, styled with rounded corners, and
 * shown, hidden or released as the window settles.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public interface VideoView {

    void release();

    void setDecorViewStyle(int decorViewStyle);

    void setRoundCorner(boolean enable);

    void setRadiusArray(float[] radiusArray);

    void bindSession(IConfSession session);

    void setVideoVisible(boolean visible);

}
