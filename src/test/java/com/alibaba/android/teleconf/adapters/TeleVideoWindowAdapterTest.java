/*
 * Video meeting, member strip: the tile of a member who left shows the recall button, and a tap
 * on it reaches the page's listener as a recall of that member's position.
 */
package com.alibaba.android.teleconf.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVideoWindowAdapterTest {

    @Test
    public void recallTapOnALeftMemberReachesTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        UserIdentityObject user = new UserIdentityObject();
        user.uid = 4002L;
        user.nick = "Han Meimei";
        TeleVideoMemberObject member = new TeleVideoMemberObject();
        member.setUser(user);
        member.setUserState(TeleVideoMemberObject.State.USER_STATE_LEAVED);
        TeleVideoUserWindowObject tile = new TeleVideoUserWindowObject();
        tile.member = member;
        List<String> actions = new ArrayList<>();
        TeleVideoWindowAdapter adapter = new TeleVideoWindowAdapter(context);
        adapter.setItemWidth(120);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                actions.add("click " + position);
            }

            @Override
            public void onItemAction(View view, int position, ConfContract.ConfAction action) {
                actions.add(action + " " + position);
            }
        });
        adapter.setItems(Collections.singletonList(tile));

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        View recall = holder.itemView.findViewById(R.id.video_sub_surface_view_recall);
        assertEquals(View.VISIBLE, recall.getVisibility());
        recall.performClick();

        assertEquals(Collections.singletonList("ACTION_RECALL_MEM 0"), actions);
    }
}
