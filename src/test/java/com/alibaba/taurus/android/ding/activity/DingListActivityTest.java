/*
 * Ding list: the ding list page loads its tabs from the server (/ding/query/list.json per tab)
 * and shows the dings of the chosen tab; tapping an unread received ding marks it read on the server
 * and opens its detail page on its id.
 */
package com.alibaba.taurus.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.dinglist.DingListInfo;
import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.model.ding.DingListModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AppContext2;
import taurus.DingConstants2;
import taurus.DingInnerServiceImpl;
import taurus.DingServiceImpl;
import taurus.NetworkClient;
import taurus.R;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.ServiceRegistry3;
import taurus.TestApplication;
import taurus.UserLookupService;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingListActivityTest {

    private static DingListInfo ding(String id, String sender, String text, boolean read) {
        DingListInfo info = new DingListInfo();
        info.dingId = id;
        info.creator = new DingModel.Target();
        info.creator.userId = sender + "-id";
        info.creator.userName = sender;
        info.currentRead = read;
        info.newDingBodyContentType = "text";
        info.newDingTextType = "plaintext";
        info.newDingBody = "{\"text\":\"" + text + "\"}";
        return info;
    }

    @Test
    public void showsTheDingsOfEachTabAndMarksAReadOneRead() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        final List<NetworkRequest> sent = new CopyOnWriteArrayList<>();
        // The ding server: one read and one unread ding in "all", the unread one in "unread".
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"sendAsync".equals(method.getName())) {
                        return null;
                    }
                    NetworkRequest request = (NetworkRequest) args[0];
                    sent.add(request);
                    Object answer = Boolean.TRUE;
                    if ("/ding/query/list.json".equals(request.getPath())) {
                        DingListModel page = new DingListModel();
                        Object tab = request.getParams().get("tab");
                        if ("all".equals(tab)) {
                            page.dingList.add(ding("d1", "Li Lei", "Budget due Friday", true));
                            page.dingList.add(ding("d2", "Han Mei", "Meeting at 3", false));
                        } else if ("unread".equals(tab)) {
                            page.dingList.add(ding("d2", "Han Mei", "Meeting at 3", false));
                        }
                        answer = page;
                    }
                    ((ResultCallback<Object>) args[2]).onSuccess(answer);
                    return null;
                }));
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserLookupService.class}, (proxy, method, args) ->
                        "getUsersByIds".equals(method.getName()) ? Collections.emptyList() : null));
        ServiceLocator2.register(DingInnerService.class, new DingInnerServiceImpl());
        ServiceLocator2.register(DingService.class, new DingServiceImpl());
        // the ding module as the plugin registry builds it: it opens the detail page
        ServiceLocator2.register(DingInterface.class, new ServiceRegistry3.DingInterfaceProvider().createDingInterface());

        DingListActivity page = Robolectric.buildActivity(DingListActivity.class).setup().get();
        ListView list = page.findViewById(R.id.ding_list_listview);
        for (int i = 0; i < 500 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Meeting at 3", text(list, 1, R.id.ding_list_item_content));
        page.findViewById(R.id.ding_list_tab_unread).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Han Mei", text(list, 0, R.id.ding_list_item_sender));

        list.performItemClick(null, 0, 0);
        NetworkRequest markRead = sent.get(sent.size() - 1);
        assertEquals("/gov/ding/markRead.json", markRead.getPath());
        assertEquals("d2", markRead.getParams().get("dingId"));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d2", detail.getStringExtra(DingConstants2.KEY_IM_DING_ID));
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
