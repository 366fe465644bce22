/*
 * Static helpers that deliver a member's video frame or a session snapshot to a callback. Missing
 * arguments, or an absent snapshot service, are reported through the same callback on the main
 * thread instead of by throwing.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfCapturerHelper {

    private static final String TAG = "ConfCapturerHelper";

    public static void captureMemberVideo(final IConfSession session, final ConfMember member, final boolean active, final Callback3<YuvImage> callback) {
        if (session == null || member == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no params"));
            return;
        }

        // The listener hands each frame's YuvImage to the callback on the main thread, then passes
        // itself to setMemberVideo with the same member and flag.
        session.setMemberMuted(member, active, new ConfEventListener2() {
            @Override
            public void onEvent(VideoFrame2 frame) {
                ThreadUtils2.callOnMain(callback, frame.getYuvImage());
                session.setMemberVideo(member, active, this);
            }
        });
    }

    public static void captureSnapshot(IConfSession session, Callback3<Bitmap> liteCallback) {
        if(session == null) {
            ThreadUtils2.callOnMain(liteCallback, CallResult.ofMessages("no params"));
            return;
        }
        // A null service is reported as not enabled; otherwise the service itself answers the
        // callback.
        SnapshotService service = session.getComponent(SnapshotService.class);
        if(service == null) {
            ThreadUtils2.callOnMain(liteCallback, CallResult.ofMessages("not enabled"));
            return;
        }
        service.captureSnapshot(liteCallback);
    }
}
