/*
 * Create ding (D1): the ding service the creation screen sends through posts a new ding to
 * /gov/ding/send.json with its receivers, body and notify type (the creator's avatar left out)
 * and answers the screen with true once the server accepts it.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingInnerServiceImplTest {

    @Test
    public void newDingIsPostedAndConfirmed() {
        final List<NetworkRequest> sent = new ArrayList<>();
        // The app's backend client: accepts the send request.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsync".equals(method.getName())) {
                        sent.add((NetworkRequest) args[0]);
                        ((ResultCallback<Object>) args[2]).onSuccess("{}");
                    }
                    return null;
                }));
        DingModel.Target creator = new DingModel.Target();
        creator.userId = "u1";
        creator.avatar = "http://avatar/u1";
        DingModel.Target receiver = new DingModel.Target();
        receiver.userId = "u2";
        DingSendModel ding = new DingSendModel();
        ding.creator = creator;
        ding.receiverList = Collections.singletonList(receiver);
        ding.notifyType = "app";
        ding.dingBody = "meet at 3";
        final List<Object> answers = new ArrayList<>();

        new DingInnerServiceImpl().sendDing(ding, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                answers.add(ok);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                answers.add("error");
            }
        });

        assertEquals(1, sent.size());
        assertEquals("/gov/ding/send.json", sent.get(0).getPath());
        assertEquals("meet at 3", sent.get(0).getParams().get("body"));
        assertEquals("app", sent.get(0).getParams().get("notifyType"));
        assertEquals("u2", com.alibaba.fastjson.JSON.parseArray(sent.get(0).getParams().get("receivers"))
                .getJSONObject(0).getString("userId"));
        assertEquals("", com.alibaba.fastjson.JSON.parseObject(sent.get(0).getParams().get("creator")).getString("avatar"));
        assertEquals("[true]", answers.toString());
    }
}
