/*
 * Member built with user id "admin" whose stream source is a FilteredStreamList. The list keeps
 * only the remote streams whose id equals the given streamId. hasVideo always reports true.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import owt.base.utils.Filter;

/**
 * Admin member whose streams are the remote streams with the given id.
 */

public class AdminStreamHolder extends SubscribedStream {

    private final FilteredStreamList adminStreams;

    public AdminStreamHolder(final IConfSession session, final String streamId) {
        super(session, new ConfMember.Builder(session).withUserId("admin").build(), false);

        adminStreams = new FilteredStreamList(session, new Filter<Stream2>() {
            @Override
            public boolean filter(Stream2 stream) {
                return StringUtils3.equalsSafe(stream.getId(),streamId);
            }
        });
    }


    @Override
    public StreamProvider getStreamSource() {
        return adminStreams;
    }

    public void resolveStreamSource() {
        // close unregisters the list from the network monitor, so it receives no more stream add
        // or remove callbacks.
        adminStreams.close();
    }

    @Override
    public boolean hasVideo() {
        return true;
    }


}
