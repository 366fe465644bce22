/*
 * Screen share, watching a share: the focused-node provider of the large-screen layout.
 * Attached to a meeting whose member nodes already hold a camera node and a screen-cast node, it
 * takes the screen cast as the node it offers.
 */
package taurus;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.conf.IConfSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FocusedNodeProviderTest {

    @After
    public void tearDown() throws Exception {
        endMeeting();
    }

    private static SubscribedStream node(IConfSession session, String type) {
        SubscribedStream node = new SubscribedStream(session, session.getSelf(), true);
        node.setStream((Stream2) Proxy.newProxyInstance(Stream2.class.getClassLoader(), new Class[]{Stream2.class},
                (proxy, method, args) -> method.getName().equals("getType") ? type
                        : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null));
        return node;
    }

    @Test
    public void attachTakesTheScreenCastAlreadyRunning() throws Exception {
        IConfSession session = startMeeting();
        MemberNodeManager nodes = MemberNodeManager.getInstance(session);
        SubscribedStream camera = node(session, "camera");
        SubscribedStream screenCast = node(session, "screen-cast");
        nodes.addMemberNode(camera);
        nodes.addMemberNode(screenCast);
        nodes.flushOps();

        FocusedNodeProvider provider = new FocusedNodeProvider();
        provider.attach(session);

        assertEquals(Collections.singletonList(screenCast), provider.selectNodes(1, Collections.emptyList()));
    }
}
