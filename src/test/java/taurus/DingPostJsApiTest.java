/*
 * Ding JS API: biz.ding.post with users given by staff id turns them into account ids
 * through the employee lookup (/rpc/fusion/listClientEmployeeAccountIds) and hands the ding with
 * those account ids to the ding service; the page gets its answer.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.lightapp.dtadapter.bean.UserEmployeeAccountIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingPostJsApiTest {

    @Test
    public void staffIdsArePostedAsAccountIds() throws Exception {
        final List<String> lookups = new ArrayList<>();
        // The app's backend client: answers the employee lookup with one account id.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsyncCallback".equals(method.getName())) {
                        NetworkRequest request = (NetworkRequest) args[0];
                        lookups.add(request.getPath() + " " + request.getParams().get("employeeCodes"));
                        UserEmployeeAccountIds ids = new UserEmployeeAccountIds();
                        ids.accountId = "a1";
                        ArrayList<UserEmployeeAccountIds> result = new ArrayList<>();
                        result.add(ids);
                        ((ResponseCallback4<Object>) args[2]).onSuccess(result);
                    }
                    return null;
                }));
        final List<org.json.JSONObject> posted = new ArrayList<>();
        ServiceLocator2.register(DingInnerService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingInnerService.class}, (proxy, method, args) -> {
                    if ("createJsApiDing".equals(method.getName())) {
                        posted.add((org.json.JSONObject) args[1]);
                    }
                    return null;
                }));
        final List<String> answers = new ArrayList<>();
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                .setParams(JSONObject.parseObject(
                        "{\"userIdType\":\"staffid\",\"users\":\"[\\\"s1\\\"]\",\"text\":\"meet at 3\",\"type\":0}"))
                .build();

        new DingPostJsApi().process("biz.ding.post", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok");
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });

        assertEquals("[/rpc/fusion/listClientEmployeeAccountIds s1]", lookups.toString());
        assertEquals(1, posted.size());
        assertEquals("[\"a1\"]", posted.get(0).getString("users"));
        assertEquals("meet at 3", posted.get(0).getString("text"));
        assertEquals("[ok]", answers.toString());
    }

    @Test
    public void aDingTheServiceRejectsGetsOnlyItsFailure() throws Exception {
        ServiceLocator2.register(DingInnerService.class, new DingInnerServiceImpl());
        final List<String> answers = new ArrayList<>();
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                .setParams(JSONObject.parseObject("{\"users\":\"[\\\"u1\\\"]\",\"text\":\"\",\"type\":0}"))
                .build();

        new DingPostJsApi().process("biz.ding.post", request, TestSupport.answers(answers));

        assertEquals("[fail 2]", answers.toString());
    }
}
