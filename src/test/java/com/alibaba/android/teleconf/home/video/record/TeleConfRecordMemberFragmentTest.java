/*
 * Meeting records, participants export: the participant page lists the record's members,
 * and its export button asks the call-record server for a report of that meeting (its call session
 * id) and opens the conversation the server puts the report in.
 */
package com.alibaba.android.teleconf.home.video.record;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.sdk.idl.model.MoziCdrCommonResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziCdrCreateReportModel;
import com.alibaba.android.teleconf.sdk.idl.service.MoziCdrAppI;
import com.alibaba.doraemon.navigator.IntentRewriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.ResourceIds4;
import taurus.ResultCallback13;
import taurus.ServiceLocator2;
import taurus.TestApplication;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfRecordMemberFragmentTest {

    private final List<String> events = new ArrayList<>();
    private Object realClient;

    /** Stands in for the call-record server in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        // The listed rows ask the contact module for each member's profile.
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        ServiceLocator2.register(IMInterface.class, new IMInterface() {
            @Override
            public void navToConversationPage(Context context, String cid, IntentRewriter rewriter) {
                events.add("open " + cid);
            }
        });
        MoziCdrAppI server = (MoziCdrAppI) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziCdrAppI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createReport")) {
                        events.add("report " + ((MoziCdrCreateReportModel) args[0]).roomId);
                        MoziCdrCommonResultModel result = new MoziCdrCommonResultModel();
                        result.conversationId = "cid-9";
                        ((ResultCallback13<MoziCdrCommonResultModel>) args[1]).onSuccess(result);
                    }
                    return null;
                });
        realClient = clients().put(MoziCdrAppI.class, server);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(MoziCdrAppI.class);
        if (realClient != null) {
            clients().put(MoziCdrAppI.class, realClient);
        }
    }

    @Test
    public void listsTheMembersAndExportOpensTheReportConversation() {
        ConfRecordItem record = new ConfRecordItem();
        record.callSessionId = "cs-1";
        record.callType = 2;
        record.targetUids = "101,102,103";
        record.targetNicks = "A、B、C";
        ArrayList<ConfRecordItem> records = new ArrayList<>();
        records.add(record);
        Intent intent = new Intent();
        intent.putExtra("conversation_id", "conv-1");
        intent.putParcelableArrayListExtra("conf_records_item_list", records);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeleConfRecordMemberFragment fragment = TeleConfRecordMemberFragment.newInstance(intent, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView members = fragment.getView().findViewById(ResourceIds4.IdRes.list_members);
        assertEquals(3, members.getAdapter().getItemCount());

        fragment.getView().findViewById(ResourceIds4.IdRes.export_member).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("report cs-1", "open cid-9"), events);
    }
}
