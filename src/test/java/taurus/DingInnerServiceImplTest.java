/*
 * Create ding: the ding service the creation screen sends through posts a new ding to
 * /gov/ding/send.json with its receivers, body and notify type (the creator's avatar left out)
 * and answers the screen with true once the server accepts it. A ding opened for editing from its
 * detail goes out again to its receivers, from the conversation it came from. A ding written in a
 * chat goes out from the logged-in user, whom the user bundle's query service finds.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.kit.activator.UserActivator;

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

    @Test
    public void aDingEditedFromItsDetailGoesToItsReceiversFromItsConversation() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        DingModel ding = new DingModel();
        ding.dingId = "d1";
        ding.notifyType = "app";
        ding.bodyType = "text";
        ding.textType = "plaintext";
        ding.dingBody = "{\"text\":\"Bring the contract\"}";
        DingModel.Target receiver = new DingModel.Target();
        receiver.userId = "u2";
        receiver.userName = "Han Meimei";
        ding.receivers = Collections.singletonList(receiver);
        ding.source = new DingModel.Source();
        ding.source.sourceId = "100:200";
        ding.source.sourceName = "Project team";
        ding.source.ext = "{\"msgId\":\"5\"}";
        Bundle detail = new Bundle();
        detail.putSerializable("DingDetailInfo", ding);
        DingModifyComponentModel editing = new DingModifyComponentModel();

        DingContentModel draft = editing.buildDingContent(detail).blockingFirst();
        DingSendModel modified = editing.buildSendModel(new UserBean(), "app", draft);

        assertEquals("d1", draft.dingId);
        assertEquals("u2", modified.receiverList.get(0).userId);
        assertEquals("100:200", modified.source.sourceId);
        assertEquals("Project team", modified.source.sourceName);
    }
    @Test
    public void aDingWrittenInAChatGoesOutFromTheLoggedInUser() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        Class<?>[] services = {ContactService.class, UserLookupService.class, UserQueryApi.class, DingInnerService.class};
        Object[] saved = new Object[services.length];
        for (int i = 0; i < services.length; i++) {
            saved[i] = ServiceLocator2.getService(services[i]);
            ServiceLocator2.unregister(services[i]);
        }
        Staff me = new Staff();
        me.accountId = "u1";
        me.name = "Li Lei";
        me.avatar = "http://avatar/u1";
        // The contact service holds the logged-in user's record.
        ServiceLocator2.register(ContactService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ContactService.class}, (proxy, method, args) ->
                        "getCachedStaff".equals(method.getName()) || "getCurrentStaff".equals(method.getName()) ? me : null));
        final List<DingSendModel> sent = new ArrayList<>();
        ServiceLocator2.register(DingInnerService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingInnerService.class}, (proxy, method, args) -> {
                    if ("sendDing".equals(method.getName())) {
                        sent.add((DingSendModel) args[0]);
                        ((ResultCallback<Boolean>) args[1]).onSuccess(true);
                    }
                    return null;
                }));
        try {
            // The user bundle starts as UserInitTask starts it.
            new UserActivator().start(null);
            User receiver = new User();
            receiver.accountId = "u2";
            receiver.name = "Han Meimei";
            DingContentModel draft = new DingContentModel();
            draft.receivers.add(receiver);
            draft.contentType = "text";
            draft.content = new TextDing("meet at 3");

            Boolean ok = new ChatDingContentComponent().sendDingContent("sms", draft).blockingFirst();

            assertEquals(Boolean.TRUE, ok);
            assertEquals(1, sent.size());
            assertEquals("u1", sent.get(0).creator.userId);
            assertEquals("Li Lei", sent.get(0).creator.userName);
            assertEquals("sms", sent.get(0).notifyType);
        } finally {
            for (int i = 0; i < services.length; i++) {
                ServiceLocator2.unregister(services[i]);
                ServiceLocator2.register(services[i], saved[i]);
            }
        }
    }
}
