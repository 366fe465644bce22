/*
 * Ding detail: the detail page of a ding the user sent loads it from the server
 * (/ding/getDetail), shows its text, its receivers and how many have not read it; its source row
 * opens the chat it came from at its message; recalling it from the page's menu withdraws it on the
 * server (/ding/withdrawn) and closes the page.
 */
package com.alibaba.taurus.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.im.base.model.ding.DingModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AppContext2;
import taurus.DingInnerServiceImpl;
import taurus.LoginManager;
import taurus.NetworkClient;
import taurus.R;
import taurus.ResultCallback;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.UserLookupService;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingDetailActivityTest {

    private static DingModel.Target target(String id, String name, String readStatus) {
        DingModel.Target target = new DingModel.Target();
        target.userId = id;
        target.userName = name;
        target.readStatus = readStatus;
        return target;
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
    }

    @Test
    public void showsTheSentDingAndRecallsIt() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        UserInfo me = new UserInfo();
        me.userId = "me-id";
        LoginManager.getInstance().saveUserInfo(me);
        final List<NetworkRequest> sent = new CopyOnWriteArrayList<>();
        // The ding server: d7 was sent by the user to two people, one of whom has not read it.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"sendAsync".equals(method.getName())) {
                        return null;
                    }
                    NetworkRequest request = (NetworkRequest) args[0];
                    sent.add(request);
                    Object answer = "";
                    if ("/ding/getDetail".equals(request.getPath())) {
                        DingModel ding = new DingModel();
                        ding.dingId = request.getParams().get("dingId");
                        ding.creator = target("me-id", "Me", null);
                        ding.receivers = new ArrayList<>();
                        ding.receivers.add(target("u1", "Han Mei", "read"));
                        ding.receivers.add(target("u2", "Li Lei", "unread"));
                        ding.source = new DingModel.Source();
                        ding.source.sourceId = "300";
                        ding.source.sourceName = "Team";
                        ding.source.ext = "{\"msgId\":\"77\"}";
                        ding.dingStatus = "normal";
                        ding.notifyType = "app";
                        ding.newDingBodyContentType = "text";
                        ding.newDingTextType = "plaintext";
                        ding.newDingBody = "{\"text\":\"Bring the contract\"}";
                        answer = ding;
                    }
                    ((ResultCallback<Object>) args[2]).onSuccess(answer);
                    return null;
                }));
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> "getEnvConfig".equals(method.getName())
                        ? Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{com.alibaba.taurus.config.EnvConfig.class},
                                (p, m, a) -> m.getReturnType() == String.class ? "https://gw.test" : null)
                        : (method.getReturnType() == boolean.class ? Boolean.FALSE : null)));
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserLookupService.class}, (proxy, method, args) ->
                        "getUsersByIds".equals(method.getName()) ? Collections.emptyList() : null));
        ServiceLocator2.register(DingInnerService.class, new DingInnerServiceImpl());
        // the IM module's interface, as the IM start (ImPhase0Activator) registers it
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());

        Intent intent = new Intent().putExtra("im_ding_dingid", "d7");
        DingDetailActivity page = Robolectric.buildActivity(DingDetailActivity.class, intent).setup().get();
        TextView readStatus = page.findViewById(R.id.ding_receiver_read_status);
        for (int i = 0; i < 500 && readStatus.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("d7", sent.get(0).getParams().get("dingId"));
        assertEquals("Bring the contract", ((TextView) page.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("接收人：Han Mei等2人", ((TextView) page.findViewById(R.id.ding_receiver_source)).getText().toString());
        assertEquals("1人未读", readStatus.getText().toString());

        page.findViewById(R.id.ding_source).performClick();
        ShadowLooper.idleMainLooper();
        Intent chat = shadowOf(page).getNextStartedActivity();
        while (chat != null && !"https://qr.dingtalk.com/page/conversation".equals(chat.getDataString())) {
            chat = shadowOf(page).getNextStartedActivity();
        }
        assertEquals("300", chat.getStringExtra("conversation_id"));
        assertEquals(77L, chat.getLongExtra("anchor_id", 0L));

        page.onItemClick(null, "right");
        View recall = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "撤回");
        ((View) recall.getParent()).performClick();
        ShadowLooper.idleMainLooper();

        NetworkRequest withdraw = sent.get(sent.size() - 1);
        assertEquals("/ding/withdrawn", withdraw.getPath());
        assertEquals("d7", withdraw.getParams().get("dingId"));
        assertTrue(page.isFinishing());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
