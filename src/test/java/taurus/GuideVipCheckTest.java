/*
 * Post-launch prompts: the guide asks the VipService that the config step of the launch
 * registers whether the signed-in employee is a VIP; a guide that spares VIPs stays away from one
 * whose employee tags hold a VIP tag code, and shows to everyone else.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.guide.GuideData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GuideVipCheckTest {

    /** Stands in for the gateway: answers the employee-tags request with the given tag code. */
    static class FakeServer implements NetworkClient {
        final List<NetworkRequest> requests = new ArrayList<>();
        String tagCode;

        @Override
        public <T> ApiResponse2<T> send(NetworkRequest request, Type type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> Cancelable sendAsyncCallback(NetworkRequest request, Type type, ResponseCallback4<T> callback) {
            requests.add(request);
            JSONArray tags = new JSONArray();
            tags.add(new JSONObject().fluentPut("tagCode", tagCode));
            callback.onSuccess((T) tags);
            return null;
        }

        @Override
        public void cancelRequest(String tag) {
        }

        @Override
        public void addInterceptor(RequestExecutor executor) {
        }

        @Override
        public void removeInterceptor(RequestExecutor executor) {
        }
    }

    private static List<Boolean> check(GuideData data) {
        List<Boolean> answers = new ArrayList<>();
        new GuideManager.GuideVisibilityChecker(data, "t1", "007").check(new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorInfo error) {
                answers.add(null);
            }

            @Override
            public void onSuccess(Boolean show) {
                answers.add(show);
            }
        });
        return answers;
    }

    @Test
    public void guideSparesVipsAndShowsToOthers() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        FakeServer server = new FakeServer();
        ServiceLocator2.register(NetworkClient.class, server);
        new ConfigLaunchTask().run();
        GuideData data = new GuideData();
        data.disableForVIP = true;
        data.startVersion = "1.0.0";

        server.tagCode = "TAG_chaojigaoguan";
        assertEquals(false, check(data).get(0));

        server.tagCode = "TAG_other";
        assertEquals(true, check(data).get(0));
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(0).getParams().containsValue("007"));
    }
}
