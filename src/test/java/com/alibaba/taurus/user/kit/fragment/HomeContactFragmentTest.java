/*
 * Contacts tab and contact requests: the navigator's contact processor shows the page
 * of the contact module that the start registers (ContactInterface.getHomeContactFragment), which
 * lists the top-level organizations and staff of the signed-in user's tenant as the contact server
 * answers them; a tapped organization opens its directory page, and the new-contacts entry opens
 * the contact requests through the friend-apply route, which ask the server for the applications.
 * From the real start, a staff row of the contacts tab opens the person's profile, whose "发消息"
 * asks the IM engine for the chat with the person and opens it.
 */
package com.alibaba.taurus.user.kit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.NewContactListActivity;
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView;
import com.alibaba.taurus.user.kit.activity.UserProfileActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.sun.net.httpserver.HttpExchange;
import com.alibaba.taurus.user.kit.activator.UserActivator;
import com.alibaba.taurus.user.kit.activity.ContactOrgActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import taurus.ApiResponse2;
import taurus.AppContext2;
import taurus.ContactNavigatorProcessorFactory;
import taurus.LoginManager;
import taurus.NavigatorProcessorModel;
import taurus.NetworkClient;
import taurus.PageResult;
import taurus.R;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.ServiceRegistry3;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeContactFragmentTest {

    /** The contact server: Office under the tenant's top level, Li Lei in it, no applications. */
    @SuppressWarnings("unchecked")
    private static NetworkClient server(List<String> asked) {
        return (NetworkClient) Proxy.newProxyInstance(NetworkClient.class.getClassLoader(), new Class[]{NetworkClient.class},
                (proxy, method, args) -> {
                    NetworkRequest request = (NetworkRequest) args[0];
                    asked.add(request.getPath() + " " + request.getParams().get("tenantId")
                            + " " + request.getParams().get("organizationCode"));
                    if ("send".equals(method.getName()) && !request.getPath().endsWith("pageSearchGovEmployeeAccount")) {
                        return new ApiResponse2<>(Boolean.TRUE);
                    } else if ("send".equals(method.getName())) {
                        Staff staff = new Staff();
                        staff.name = "Li Lei";
                        PageResult<Staff> page = new PageResult<>();
                        page.getList().add(staff);
                        return new ApiResponse2<>(page);
                    }
                    Object answer = new ContactData();
                    if (request.getPath().endsWith("pageSubGovOrganizations")) {
                        Organization office = new Organization();
                        office.code = "d1";
                        office.name = "Office";
                        PageResult<Organization> page = new PageResult<>();
                        page.getList().add(office);
                        answer = page;
                    }
                    ((ResultCallback<Object>) args[2]).onSuccess(answer);
                    return null;
                });
    }

    @After
    public void signOut() throws InterruptedException {
        LoginManager.getInstance().logout();
        SignedInStart.stop();
    }

    @Test
    public void contactsTabListsTheTenantsOrganizationsAndOpensTheRequests() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        ServiceLocator2.register(NetworkClient.class, server(asked));
        new UserActivator().start(null);
        Router.init(app);
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        UserInfo user = new UserInfo();
        user.userId = "100";
        user.realmId = "1";
        user.employeeCode = "e100";
        LoginManager.getInstance().saveUserInfo(user);

        Fragment tab = new ContactNavigatorProcessorFactory().create(new NavigatorProcessorModel("contact", "contact",
                "native", "Contacts", null, null, null, false, true, false, false, new HashMap<>())).createFragment();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.lv_contact);
        for (int i = 0; i < 1500 && list.getAdapter().getCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("Office", list.getAdapter().getItem(0));
        assertEquals("Li Lei", list.getAdapter().getItem(1));
        assertEquals("/rpc/fusion/organization/pageSubGovOrganizations 1 null", asked.get(asked.size() - 1));

        list.performItemClick(null, 0, 0);
        Intent directory = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactOrgActivity.class.getName(), directory.getComponent().getClassName());
        assertEquals("1", directory.getStringExtra("tenantId"));
        assertEquals("d1", ((ArrayList<Organization>) directory.getSerializableExtra("organizations")).get(0).code);

        tab.getView().findViewById(R.id.tv_new_contact).performClick();
        Intent requests = shadowOf(home).getNextStartedActivity();
        assertEquals(NewContactListActivity.class.getName(), requests.getComponent().getClassName());
        Robolectric.buildActivity(NewContactListActivity.class, requests).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(asked.contains("/rpc/contact/pageContactApply null null"));
    }

    @Test
    @Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void aStaffRowOpensTheProfileWhoseSendMessageOpensTheChat() throws Exception {
        SignedInStart.serve("/rpc/fusion/organization/pageSubGovOrganizations", exchange -> answer(exchange,
                "{\"success\":true,\"content\":{\"list\":[],\"pageNo\":1,\"pageSize\":20,\"totalSize\":0}}"));
        SignedInStart.serve("/rpc/fusion/pageSearchGovEmployeeAccount", exchange -> answer(exchange,
                "{\"success\":true,\"content\":{\"list\":[{\"accountId\":\"42\",\"name\":\"Li Lei\"}],"
                        + "\"pageNo\":1,\"pageSize\":20,\"totalSize\":1}}"));
        HomeActivity home = SignedInStart.start().get();
        List<Long> asked = new ArrayList<>();
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("createConversation".equals(method.getName())) {
                        asked.addAll(Arrays.asList((Long[]) args[5]));
                        ((Callback<Conversation>) args[0]).onSuccess(new ConversationImpl("10002:42", 1));
                    }
                    return null;
                }));
        try {
            tap(find(home.findViewById(R.id.navigator), "通讯录"));
            ListView list = home.findViewById(R.id.lv_contact);
            for (int i = 0; i < 250 && list.getAdapter().getCount() < 1; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Li Lei", list.getAdapter().getItem(0));
            list.performItemClick(null, 0, 0);
            Intent profile = shadowOf(home).getNextStartedActivity();
            assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("42", profile.getStringExtra(UserProfileActivity.EXTRA_STAFF_ID));

            UserProfileActivity page = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
            Button send = (Button) ((ViewGroup) page.findViewById(R.id.ll_profile_actions)).getChildAt(0);
            assertEquals("发消息", send.getText().toString());
            send.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Collections.singletonList(42L), asked);
            Intent chat = shadowOf(page).getNextStartedActivity();
            assertEquals(ModularChatMsgActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("10002:42", chat.getStringExtra("conversation_id"));
        } finally {
            TestSupport.restoreGroup("10002:42");
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on a navigator item, which the item takes once no second tap follows. */
    private static void tap(View view) {
        while (!(view instanceof NavigatorFixedItemView)) {
            view = (View) view.getParent();
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
