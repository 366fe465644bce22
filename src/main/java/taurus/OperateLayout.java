/*
 * Operate-layout contract: it is bound to a session, reports whether it is expanded, takes
 * background setters and reports visibility changes. ScreenShareVideoFloatView uses isExpanded and
 * the visibility listener to adjust its margin and corners.
 */
package taurus;

import android.graphics.drawable.Drawable;

import com.alibaba.android.mozisdk.conf.IConfSession;

public interface OperateLayout extends FloatControl {
    void bindSession(IConfSession session);

    boolean isExpanded();

    void setBackground(Drawable background);

    void setBackgroundResource(int resId);

    void setVisibleListener(VisibleListener listener);

    interface VisibleListener {
        void onVisibleChanged(boolean visible);
    }
}
