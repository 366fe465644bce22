/*
 * Share JS API: shareTinyAppMsg turns the mini app's title, description and page into a link
 * card whose URL is the app's own deep link (scheme, appId, type 2, page and query) and sends it to
 * IM through the share sender; the page hears success once the sender reports it. A share without a
 * title is refused with error 2 (a bad call), not answered as a success.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.share.LinkModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TaurusShareServiceTest {

    @Test
    public void tinyAppPageIsSharedAsADeepLinkCard() {
        AppConfig config = new AppConfig();
        config.scheme = "taurus";
        AppContext2.init(RuntimeEnvironment.getApplication(), config);
        final List<LinkModel> sent = new ArrayList<>();
        // The IM share sender: takes the card and reports it sent.
        ServiceLocator2.register(ShareSender.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ShareSender.class}, (proxy, method, args) -> {
                    if ("shareLink".equals(method.getName())) {
                        sent.add((LinkModel) args[1]);
                        ((ResultCallback<Boolean>) args[2]).onSuccess(true);
                    }
                    return null;
                }));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page).setAppId("5001")
                .setParams(JSONObject.parseObject("{\"title\":\"Weekly report\",\"desc\":\"due Friday\","
                        + "\"path\":\"pages/index?id=7\",\"imageUrl\":\"https://img.example.test/r.png\"}"))
                .build();
        final List<String> answers = new ArrayList<>();

        new TaurusShareService().process("shareTinyAppMsg", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok");
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });

        assertEquals(1, sent.size());
        LinkModel link = sent.get(0);
        assertEquals("Weekly report", link.title);
        assertEquals("due Friday", link.content);
        assertEquals("https://img.example.test/r.png", link.image);
        Uri url = Uri.parse(link.url);
        assertEquals("taurus", url.getScheme());
        assertEquals("5001", url.getQueryParameter("appId"));
        assertEquals("2", url.getQueryParameter("type"));
        assertEquals("pages/index", url.getQueryParameter("page"));
        assertEquals("id=7", url.getQueryParameter("query"));
        assertEquals("[ok]", answers.toString());
    }

    @Test
    public void shareWithoutTitleIsRefusedAsABadCall() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page).setAppId("5001")
                .setParams(JSONObject.parseObject("{\"path\":\"pages/index\"}")).build();
        final List<String> answers = new ArrayList<>();

        new TaurusShareService().process("shareTinyAppMsg", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok");
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        });

        assertEquals("[fail 2]", answers.toString());
    }
}
