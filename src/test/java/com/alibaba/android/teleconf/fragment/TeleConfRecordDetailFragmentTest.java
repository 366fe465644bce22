/*
 * Meeting records, detail page: the page asks for the meeting's cloud recordings when it opens;
 * when the user has already left the page by the time the recordings arrive, they are dropped
 * quietly and the page's recordings section stays empty.
 */
package com.alibaba.android.teleconf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.teleconf.activities.TeleConfRecordDetailV2Activity;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.dingtalk.flashminiutesinterface.FlashMinutesInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.FlashMinutesTimeInfo;
import taurus.LoadCallback;
import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;
import taurus.UserProfileEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfRecordDetailFragmentTest {

    @After
    public void tearDown() {
        ServiceLocator2.unregister(FlashMinutesInterface.class);
        UserProfileEngine.getInstance().setCurrentUid(-2L);
    }

    @Test
    public void recordingsArrivingAfterThePageClosedAreDropped() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        UserProfileEngine.getInstance().setCurrentUid(501L);
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        List<LoadCallback<List<FlashMinutesTimeInfo>>> pending = new ArrayList<>();
        ServiceLocator2.register(FlashMinutesInterface.class, new FlashMinutesInterface() {
            @Override
            public void getFlashMinutesInConf(Long meetingId, String extra, LoadCallback<List<FlashMinutesTimeInfo>> callback) {
                pending.add(callback);
            }
        });
        ConfRecordItem record = new ConfRecordItem();
        record.callSessionId = "session-31";
        record.callType = 1;
        record.beginTime = 1800000000L;
        record.lastTime = 125;
        record.callerId = 501L;
        record.callerNick = "Zhang San";
        record.targetUids = "501,502";
        ArrayList<ConfRecordItem> records = new ArrayList<>(Collections.singletonList(record));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfRecordDetailV2Activity.class)
                .putParcelableArrayListExtra("conf_records_item_list", records);
        ActivityController<TeleConfRecordDetailV2Activity> controller =
                Robolectric.buildActivity(TeleConfRecordDetailV2Activity.class, intent).setup();
        ViewGroup section = controller.get().findViewById(R.id.flash_minutes_layout);
        assertNotNull(section);
        assertEquals(1, pending.size());

        controller.pause().stop().destroy();
        pending.get(0).onLoadSuccess(Collections.singletonList(new FlashMinutesTimeInfo() {
            @Override
            public String getRoomId() {
                return "room-31";
            }

            @Override
            public String getAnchorId() {
                return "501";
            }

            @Override
            public Long getStartTime() {
                return 1800000000000L;
            }

            @Override
            public Long getEndTime() {
                return 1800000125000L;
            }

            @Override
            public Long getTotalTime() {
                return 125000L;
            }

            @Override
            public Long getDuration() {
                return 125000L;
            }
        }));

        assertEquals(0, section.getChildCount());
        assertEquals(View.GONE, section.getVisibility());
    }
}
