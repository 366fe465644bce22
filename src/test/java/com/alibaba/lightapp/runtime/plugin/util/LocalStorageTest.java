/*
 * Web local storage through the JS API dispatcher: util.localStorage.setItem from a page stores the
 * value in the contact module's JSON store (ContactInterface$$Impl, as the app registers it), getItem answers
 * the page's callback with it, and after removeItem getItem answers "". Domain storage (util.domainStorage)
 * lists the keys a page's domain stored (an empty list before it stored any), and after clearItems getItem answers
 * "". A page's sqlite database (internal.sqlite) runs a statement without bound arguments, and a select reads
 * back the row. (The permission refusal, error 7, of an API the permission table does not list: PluginRegistryTest.)
 */
package com.alibaba.lightapp.runtime.plugin.util;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LocalStorageTest {

    private final Map<String, ActionResponse> answers = new HashMap<>();

    private PluginManager manager() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = pluginManager(activity, "https://h5.example/page", answers);
        return manager;
    }

    @Test
    public void pageReadsBackWhatItStored() throws Exception {
        PluginManager manager = manager();
        String url = "https://h5.example/page";
        manager.exec(url, "util.localStorage", "setItem", "{\"name\":\"draft\",\"value\":\"hello\"}", "set", true, 0);
        assertEquals(ActionResponse.Status.OK, answers.get("set").getStatus());
        manager.exec(url, "util.localStorage", "getItem", "{\"name\":\"draft\"}", "get", false, 0);
        assertEquals("hello", new JSONObject(answers.get("get").getMessage().toString()).getString("value"));
        manager.exec(url, "util.localStorage", "removeItem", "{\"name\":\"draft\"}", "remove", true, 0);
        manager.exec(url, "util.localStorage", "getItem", "{\"name\":\"draft\"}", "get2", false, 0);
        assertEquals("", new JSONObject(answers.get("get2").getMessage().toString()).getString("value"));
    }

    @Test
    public void sqliteRunsAStatementWithoutArguments() throws Exception {
        PluginManager manager = manager();
        String url = "https://h5.example/page";
        manager.exec(url, "internal.sqlite", "open",
                "{\"db\":\"notes\",\"version\":1,\"createSqls\":[\"CREATE TABLE note (body TEXT)\"]}", "open", false, 0);
        assertEquals(ActionResponse.Status.OK, answers.get("open").getStatus());
        manager.exec(url, "internal.sqlite", "executeSql", "{\"db\":\"notes\",\"version\":1,\"sqlStmts\":["
                + "{\"sql\":\"INSERT INTO note VALUES ('hi')\"},{\"sql\":\"SELECT body FROM note\"}]}", "exec", false, 0);
        assertEquals(ActionResponse.Status.OK, answers.get("exec").getStatus());
        JSONObject result = new JSONObject(answers.get("exec").getMessage().toString());
        assertEquals("hi", result.getJSONArray("result").getJSONObject(1).getJSONArray("rows").getJSONObject(0).getString("body"));
    }

    private ActionResponse await(String callbackId) throws InterruptedException {
        for (int i = 0; i < 500 && !answers.containsKey(callbackId); i++) {
            Thread.sleep(10);
        }
        return answers.get(callbackId);
    }

    @Test
    public void domainStorageListsAndClearsTheDomainsItems() throws Exception {
        PluginManager manager = manager();
        String url = "https://h5.example/page";
        manager.exec(url, "util.domainStorage", "setItem", "{\"name\":\"draft\",\"value\":\"hello\"}", "set", true, 0);
        assertEquals(ActionResponse.Status.OK, await("set").getStatus());
        manager.exec(url, "util.domainStorage", "getStorageInfo", "{}", "info", false, 0);
        JSONObject info = new JSONObject(await("info").getMessage().toString());
        assertEquals("draft", info.getJSONArray("keys").getString(0));
        assertEquals(5, info.getInt("currentSize"));
        manager.exec(url, "util.domainStorage", "clearItems", "{}", "clear", false, 0);
        assertEquals(ActionResponse.Status.OK, await("clear").getStatus());
        manager.exec(url, "util.domainStorage", "getItem", "{\"name\":\"draft\"}", "get", false, 0);
        assertEquals("", new JSONObject(await("get").getMessage().toString()).getString("value"));
    }

    @Test
    public void domainStorageListsNoKeysForADomainThatStoredNothing() throws Exception {
        PluginManager manager = manager();
        manager.exec("https://h5.example/page", "util.domainStorage", "getStorageInfo", "{}", "info", false, 0);
        JSONObject info = new JSONObject(await("info").getMessage().toString());
        assertEquals(0, info.getJSONArray("keys").length());
        assertEquals(0, info.getInt("currentSize"));
    }
}
