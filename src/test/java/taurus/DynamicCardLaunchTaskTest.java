/*
 * Cards: the launch task DynamicCardLaunchTask adds the card data JS APIs to the web container.
 * A work-page card's getCardInfo reads the card from the card server and answers the page with the
 * card's ids, its data (with the page language and font size added), its private data and the
 * render host (the work space unless the page names a platform).
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardDetailReqModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.service.InteractiveCardIService;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DynamicCardLaunchTaskTest {

    private Object realClient;

    @After
    public void restoreCardServer() throws Exception {
        clients().remove(InteractiveCardIService.class);
        if (realClient != null) {
            clients().put(InteractiveCardIService.class, realClient);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void getCardInfoAnswersThePageWithTheServersCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        AppContext.init(app);
        ServiceLocator2.setApplication(app);
        final List<JsApiHandler> registered = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("registerService".equals(method.getName())) {
                        registered.add((JsApiHandler) args[0]);
                    }
                    return null;
                }));
        final List<Long> asked = new ArrayList<>();
        realClient = clients().get(InteractiveCardIService.class);
        clients().put(InteractiveCardIService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{InteractiveCardIService.class}, (proxy, method, args) -> {
                    if ("getInteractiveCards".equals(method.getName())) {
                        for (InteractiveCardDetailReqModel request : (List<InteractiveCardDetailReqModel>) args[0]) {
                            asked.add(request.cardInstanceId);
                        }
                        InteractiveCardModel card = new InteractiveCardModel();
                        card.cardInstanceId = 42L;
                        card.version = 3L;
                        card.widgetName = "weeklyReport";
                        card.miniAppId = "5000001";
                        card.cardData = "{\"title\":\"Weekly report\"}";
                        card.privateCardData = "{\"done\":2}";
                        ((ResultCallback13<List<InteractiveCardModel>>) args[1]).onSuccess(Collections.singletonList(card));
                    }
                    return null;
                }));

        new DynamicCardLaunchTask().run();
        assertEquals(1, registered.size());
        JsApiHandler cards = registered.get(0);
        assertTrue(cards.getApiNameList().contains("getCardInfo"));

        JSONObject params = new JSONObject();
        params.put("cardInstanceId", "42");
        final List<JSONObject> answers = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        assertTrue(cards.process("getCardInfo", new ApiRequest2.Builder().setParams(params).build(), new JsApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                answers.add(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                errors.add(errorCode + " " + errorMessage);
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(42L), asked);
        assertEquals(Collections.emptyList(), errors);
        assertEquals(1, answers.size());
        JSONObject answer = answers.get(0);
        assertEquals("42", answer.getString("cardInstanceId"));
        assertEquals("weeklyReport", answer.getString("widgetName"));
        assertEquals("5000001", answer.getString("miniAppId"));
        JSONObject cardData = answer.getJSONObject("cardData");
        assertEquals("Weekly report", cardData.getString("title"));
        assertEquals(1, cardData.getIntValue("fontSizeType"));
        assertEquals(LanguageUtils.getLanguage(app), cardData.getString("language"));
        assertEquals(2, answer.getJSONObject("cardPrivateData").getIntValue("done"));
        assertEquals("WorkSpace", answer.getJSONObject("renderContext").getString("host"));
        assertEquals(3L, answer.getLongValue("cardVersion"));
    }
}
