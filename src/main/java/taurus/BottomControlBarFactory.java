/*
 * Picks the bottom bar for a session: the cloud-call subclass when ConfUtils2 identifies a
 * cloud-call session, otherwise the plain audio bar. Callers always receive the base type.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.widget.AudioCallBottomControlBar;
import com.alibaba.android.teleconf.mozi.v3.widget.CloudCallBottomControlBar;

public class BottomControlBarFactory {

    public static AudioCallBottomControlBar createBottomControlBar(Context context, IConfSession session) {
        if (ConfUtils2.isCloudCallSession(session)) {
            return new CloudCallBottomControlBar(context);
        } else {
            return new AudioCallBottomControlBar(context);
        }
    }
}
