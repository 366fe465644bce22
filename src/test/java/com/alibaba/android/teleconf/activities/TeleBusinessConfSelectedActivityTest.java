/*
 * Business-number calls, member picking: the picked-members page lists the members it is
 * handed grouped by the first letter of their pinyin (names without a Latin letter under '#'),
 * starts with all of them ticked, and on OK broadcasts the members still ticked to the page that
 * asked, in the order they were handed in, under that page's identify tag.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.R;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleBusinessConfSelectedActivityTest {

    private final List<Intent> results = new ArrayList<>();
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            results.add(intent);
        }
    };

    @Before
    public void setUp() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(resultReceiver,
                new IntentFilter(TeleBusinessConfSelectedActivity.ACTION_MEMBER_SELECTED));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(resultReceiver);
    }

    private static UserIdentityObject member(long uid, String name, String pinyin) {
        UserIdentityObject o = new UserIdentityObject();
        o.uid = uid;
        o.nick = name;
        o.displayName = name;
        o.nickPinyin = pinyin;
        return o;
    }

    @Test
    public void listsMembersByLetterAndSendsTheTickedOnes() {
        ArrayList<UserIdentityObject> members = new ArrayList<>();
        members.add(member(3L, "Zhao", "zhao"));
        members.add(member(1L, "An", "an"));
        members.add(member(8L, "8 Hao", "8hao"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleBusinessConfSelectedActivity.class);
        intent.putParcelableArrayListExtra(TeleBusinessConfSelectedActivity.EXTRA_MEMBERS_SELECTED, members);
        intent.putExtra(TeleBusinessConfSelectedActivity.EXTRA_ACTIVITY_IDENTIFY, "CONF_BIZ_PICK");
        TeleBusinessConfSelectedActivity activity =
                Robolectric.buildActivity(TeleBusinessConfSelectedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        int headers = list.getHeaderViewsCount();
        List<String> letters = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = headers; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            letters.add(((TextView) row.findViewById(R.id.tv_letter)).getText().toString());
            names.add(((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());
        }
        assertEquals(List.of("#", "A", "Z"), letters);
        assertEquals(List.of("8 Hao", "An", "Zhao"), names);

        // untick "An" by tapping its row, then confirm
        adapter.getView(headers + 1, null, list).findViewById(R.id.click_view).performClick();
        View ok = shadowOf(activity).getOptionsMenu().findItem(1).getActionView().findViewById(R.id.btn_ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("CONF_BIZ_PICK", results.get(0).getStringExtra(TeleBusinessConfSelectedActivity.EXTRA_ACTIVITY_IDENTIFY));
        ArrayList<UserIdentityObject> chosen =
                results.get(0).getParcelableArrayListExtra(TeleBusinessConfSelectedActivity.EXTRA_CHOOSED_PEOPLE);
        List<Long> uids = new ArrayList<>();
        for (UserIdentityObject o : chosen) {
            uids.add(o.uid);
        }
        assertEquals(List.of(3L, 8L), uids);
    }
}
