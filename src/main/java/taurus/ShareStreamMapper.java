/*
 * Turns subscribed streams into StreamType entries that pair a uid with a camera, screen-cast or
 * doc type. buildStreams maps a list through buildStream. For doc streams, buildStream can replace
 * the stream's uid with the uid of a host member taken from the session.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.ArrayList;
import java.util.List;

public class ShareStreamMapper {

    public static List<StreamType> buildStreams(final IConfSession session, List<SubscribedStream> streamList) {
        List<StreamType> list = new ArrayList<StreamType>();
        // A null list yields an empty list, never null. Null elements are dropped because
        // buildStream returns null for them.
        if (streamList == null) {
            return list;
        }
        for (SubscribedStream stream : streamList) {
            StreamType type = buildStream(session, stream);
            if (type != null) {
                list.add(type);
            }
        }
        return list;
    }

    public static StreamType buildStream(IConfSession session, SubscribedStream stream) {
        if (stream == null) {
            return null;
        }
        String id = stream.getStreamId();
        String uid = stream.getMember().getUid();
        String type = null;

        // The id checks run first, so a stream whose id is "camera" is typed camera even when its label
        // is "doc". Unmatched streams fall back to camera.
        if ("camera".equals(id)) {
            type = StreamType.TYPE_CAMERA;
        } else if ("screen-cast".equals(id)) {
            type = StreamType.TYPE_SCREEN_CAST;
        } else if ("doc".equals(stream.getLabel())) {
            type = StreamType.TYPE_DOC;
            if (session != null) {
                // The doc stream takes the uid of the member that session.findMember returns for a filter
                // accepting isHost(false). Without a session or such a member, the stream's own
                // uid stays.
                ConfMember member = session.findMember(new Filter3() {
                    @Override
                    public boolean filter(Object item) {
                        return isHostMember((ConfMember) item);
                    }

                    public boolean isHostMember(ConfMember item) {
                        return item.isHost(false);
                    }
                });
                if (member != null) {
                    uid = member.getUid();
                }
            }
        } else {
            type = StreamType.TYPE_CAMERA;
        }

        return new StreamType(uid, type);
    }
}
