/*
 * Ding comment page JS API: loadDingDetail fetches the ding through the ding service and
 * answers the page with the ding's id, status and body; a call without a dingId is refused with
 * code 3 and fetches nothing. stopDingAudio answers didStop even when nothing plays, and an image
 * preview asked before any ding is loaded is refused with code 2.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;

import org.junit.Before;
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
public class DingCommentJsApiTest {

    private final List<String> fetched = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void registerDingService() {
        final DingModel ding = new DingModel();
        ding.dingId = "d1";
        ding.dingStatus = "normal";
        ding.isSent = true;
        ding.bodyType = "text";
        ding.textType = "plaintext";
        ding.dingBody = "{\"text\":\"meet at 3\"}";
        // The ding server: answers the detail query of any ding with this one.
        ServiceLocator2.register(DingInnerService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingInnerService.class}, (proxy, method, args) -> {
                    if ("getDingDetail".equals(method.getName()) || "queryDingDetail".equals(method.getName())) {
                        fetched.add((String) args[0]);
                        ((ResultCallback<DingModel>) args[1]).onSuccess(ding);
                    }
                    return null;
                }));
    }

    private void call(String api, String params) {
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                .setParams(JSONObject.parseObject(params)).build();
        new DingCommentJsApi().process(api, request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add(result);
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });
    }

    @Test
    public void loadDingDetailAnswersTheDing() {
        call("loadDingDetail", "{\"dingId\":\"d1\"}");

        assertEquals("[d1]", fetched.toString());
        assertEquals(1, answers.size());
        JSONObject ding = (JSONObject) answers.get(0);
        assertEquals("d1", ding.getString("dingId"));
        assertEquals("normal", ding.getString("dingStatus"));
        assertTrue(ding.get("body") instanceof TextDing);
        assertEquals("meet at 3", ((TextDing) ding.get("body")).text);
    }

    @Test
    public void loadDingDetailWithoutDingIdIsRefused() {
        call("loadDingDetail", "{}");

        assertTrue(fetched.isEmpty());
        assertEquals("[fail 3]", answers.toString());
    }

    @Test
    public void stopDingAudioWithNothingPlayingAnswersStopped() {
        call("stopDingAudio", "{}");

        assertEquals(1, answers.size());
        assertEquals("didStop", ((JSONObject) answers.get(0)).getString("audioPlayerState"));
    }

    @Test
    public void previewDingImageBeforeTheDingIsLoadedIsRefused() {
        call("previewDingImage", "{\"cid\":\"c1\",\"mid\":\"m1\",\"mediaId\":\"@img\"}");

        assertEquals("[fail 2]", answers.toString());
    }
}
