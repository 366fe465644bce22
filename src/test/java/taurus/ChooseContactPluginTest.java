/*
 * Contacts & chat JS APIs: a page's chooseContact call, found in ApiRegistry (filled, as
 * WebActivator does, with the web module's built-in handlers) the way the web container finds a
 * handler, reaches ChooseContactPlugin, which opens the contact chooser (the
 * registered ContactSelectService) with the page's title, limit and single-pick mode; when the chooser
 * finishes with a picked staff member, the page gets that user back with the selected count.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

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
public class ChooseContactPluginTest {

    @Test
    public void chooseContactOpensChooserAndAnswersWithPickedUser() {
        final List<ContactSelectParam> opened = new ArrayList<>();
        ServiceLocator2.register(ContactSelectService.class, new ContactSelectService() {
            @Override
            public void openContactSelect(Context context, ContactSelectParam param) {
                opened.add(param);
            }

            @Override
            public void startSelect(Context context, ContactSelectParam param) {
                opened.add(param);
            }

            @Override
            public void finishSelect(ContactSelectParam param) {
            }

            @Override
            public void cancelSelect(ContactSelectParam param) {
            }
        });
        // The config center answers every key with its default (the built-in handlers read it).
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> args != null ? args[args.length - 1] : null));
        List<JsApiHandler> builtIn = new TaurusJsApiHandlers().getServices();
        for (JsApiHandler service : builtIn) {
            ApiRegistry.addService(service);
        }
        try {
            final List<JSONObject> replies = new ArrayList<>();
            JsApiCallback2 callback = new JsApiCallback2() {
                @Override
                public void sendJsonResult(JSONObject result) {
                    replies.add(result);
                }

                @Override
                public void sendError(String errorCode, String errorMessage) {
                    throw new AssertionError("error " + errorCode + " " + errorMessage);
                }
            };
            JSONObject params = new JSONObject();
            params.put("title", "Pick reviewers");
            params.put("multiple", true);
            params.put("maxUsers", 5);
            ApiRequest2 request = new ApiRequest2.Builder()
                    .setContext(RuntimeEnvironment.getApplication())
                    .setParams(params)
                    .build();

            JsApiHandler handler = ApiRegistry.findService("chooseContact");
            assertTrue(handler instanceof ChooseContactPlugin);
            handler.process("chooseContact", request, callback);

            assertEquals(1, opened.size());
            ContactSelectParam param = opened.get(0);
            assertEquals("Pick reviewers", param.title);
            assertEquals(5, param.maxCount);
            assertEquals(true, param.multiSelect);
            // responseUserOnly absent: users and departments may be picked (select mode 3).
            assertEquals(3, param.selectMode);
            assertEquals("JSAPI", param.bizType);

            Staff staff = new Staff();
            staff.accountId = "1001";
            staff.name = "Li Lei";
            staff.code = "E1001";
            ContactSelectEvent<List<ContactSelectModel>> finish = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
            finish.data = Collections.singletonList(new ContactSelectModel(staff));
            param.eventHandler.handleEvent(finish);

            assertEquals(1, replies.size());
            JSONObject reply = replies.get(0);
            assertEquals(1, reply.getIntValue("selectedCount"));
            JSONArray users = reply.getJSONArray("users");
            assertNotNull(users);
            assertEquals(1, users.size());
            assertEquals("Li Lei", users.getJSONObject(0).getString("name"));
            assertEquals("1001", users.getJSONObject(0).getString("userid"));
        } finally {
            ApiRegistry.services.removeAll(builtIn);
        }
    }

    @Test
    public void leavingThePhoneContactPageWithBackAnswersThePage() {
        final List<ActivityResultCallback> resultListeners = new ArrayList<>();
        // The web container keeps the page's result listener, as the web module's container does.
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    if ("registerResultListener".equals(method.getName())) {
                        resultListeners.add((ActivityResultCallback) args[0]);
                    }
                    return null;
                }));
        Router.init(RuntimeEnvironment.getApplication());
        final List<String> answers = new ArrayList<>();
        JsApiCallback2 callback = new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add("ok " + result);
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        };
        ApiRequest2 request = new ApiRequest2.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setParams(new JSONObject())
                .build();

        new ChooseContactPlugin().process("chooseMobileContacts", request, callback);
        // Back on the phone-contact page: the result comes with no intent.
        resultListeners.get(0).onGetResult(0, Activity.RESULT_CANCELED, null);

        assertEquals(Collections.singletonList("ok null"), answers);
    }
}
