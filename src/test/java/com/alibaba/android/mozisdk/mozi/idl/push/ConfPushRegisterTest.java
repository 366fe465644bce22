/*
 * Meeting pushes: a conference push from the sync channel reaches the handler of its push
 * type with the detail it carries, and that handler passes it on to the meeting as an event
 * (member status as a member event, room migration as a migrate event).
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfMemberStatusPushModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMigrateRoomPushModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.SyncDataHandlerBase;
import taurus.SyncHandlerRegistry;
import taurus.TeleConfMoziHelper;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfPushRegisterTest {

    private final List<String> heard = new ArrayList<>();
    private final ConfPushEventDispatcher.ConfPushEventHandler listener = event -> {
        if (event instanceof ConfPushEvent.ConfMemberPushEvent) {
            ConfPushEvent.ConfMemberPushEvent member = (ConfPushEvent.ConfMemberPushEvent) event;
            heard.add("member " + member.confId + " " + member.userModels.get(0).userId + " " + member.changeScene);
        } else if (event instanceof ConfPushEvent.ConfMigrateRoomPushEvent) {
            ConfPushEvent.ConfMigrateRoomPushEvent migrate = (ConfPushEvent.ConfMigrateRoomPushEvent) event;
            heard.add("migrate " + migrate.confId + " " + migrate.type + " " + migrate.execDelay);
        }
    };

    @After
    public void tearDown() {
        ConfPushEventDispatcher.getInstance().removePushEventHandler(listener);
    }

    @Test
    public void confPushReachesTheHandlerOfItsType() {
        ConfPushRegister.registerConfPush(RuntimeEnvironment.getApplication(), TeleConfMoziHelper.CONF_PUSH_TYPE,
                false, false, true, null);
        ConfPushEventDispatcher.getInstance().addPushEventHandler(listener);

        MoziConfUserModel user = new MoziConfUserModel();
        user.userId = "u1";
        MoziConfMemberStatusPushModel status = new MoziConfMemberStatusPushModel();
        status.conferenceId = "c1";
        status.changeScene = "join";
        status.userList = List.of(user);
        MoziConfPushModel statusPush = new MoziConfPushModel();
        statusPush.conferenceId = "c1";
        statusPush.pushType = 2;
        statusPush.moziConfMemberStatusPushModel = status;

        MoziMigrateRoomPushModel migrate = new MoziMigrateRoomPushModel();
        migrate.conferenceId = "c1";
        migrate.migrateType = 1;
        migrate.execDelayTimeMillis = 3000L;
        MoziConfPushModel migratePush = new MoziConfPushModel();
        migratePush.conferenceId = "c1";
        migratePush.pushType = 9;
        migratePush.moziMigrateRoomPushModel = migrate;

        SyncDataHandlerBase<Object> handler = SyncHandlerRegistry.INSTANCE.getHandler(TeleConfMoziHelper.CONF_PUSH_TYPE, false);
        handler.onReceived(List.of(statusPush, migratePush), null);

        assertEquals(List.of("member c1 u1 join", "migrate c1 1 3000"), heard);
    }
}
