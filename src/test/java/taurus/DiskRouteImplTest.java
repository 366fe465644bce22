/*
 * Cloud disk: the disk navigator (DiskRouteImpl, as DiskActivator registers it) opens a
 * conversation's space the way the chat settings' file entry asks for it (gotoSpaceInDentry with
 * bizType "im"): it asks the disk server which space belongs to the conversation, then opens the
 * disk mini app's folder page on that space with the encoded name, the space type and the
 * business parameters in its query.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DiskRouteImplTest {

    @Test
    public void conversationSpaceOpensOnTheSpaceTheServerNames() throws Exception {
        final List<String> asked = new ArrayList<>();
        // The disk server: answers the space lookup for conversation c1.
        ServiceLocator.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("send".equals(method.getName())) {
                        NetworkRequest request = (NetworkRequest) args[0];
                        asked.add(request.getParams().get("bizType") + "/" + request.getParams().get("belongId"));
                        return new ApiResponse2<>("space-9");
                    }
                    return null;
                }));
        final List<Bundle> opened = new ArrayList<>();
        ServiceLocator.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("openUrlWithParams".equals(method.getName()) && FileSizeUtils.APP_ID.equals(args[0])) {
                        opened.add((Bundle) args[1]);
                    }
                    return null;
                }));

        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("cId", "c1");
        new DiskRouteImpl().gotoSpaceInDentry("im", "c1", "Team files", "2", bizParams);
        for (int i = 0; i < 200 && opened.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[im/c1]", asked.toString());
        assertEquals(1, opened.size());
        assertEquals("pages/previewIMFolder/index", opened.get(0).getString("page"));
        assertEquals("name=Team+files&spaceId=space-9&folderId=0&sortType=21&topType=1&spaceType=2&cId=c1",
                opened.get(0).getString("query"));
    }
}
