/*
 * The robot's page (ConversationNavHook's robot middle page and robots market links): it shows the
 * robot that the intent names, by the robot object ("intent_key_robot_object") or, for a robot
 * user id ("im_robot_user_id"), by the nick of its profile once the contact service gives it.
 */
package com.alibaba.taurus.im.robot;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.taurus.R;

import taurus.ActivityUtils;
import taurus.DataCallback;

public class IMRobotMiddleActivity extends DingtalkBaseActivity {

    private TextView nameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dt_intelligence_group_assistant);
        nameView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        nameView.setPadding(padding, padding, padding, padding);
        setContentView(nameView);

        Object extra = getIntent().getSerializableExtra("intent_key_robot_object");
        if (extra instanceof BotModelObject && ((BotModelObject) extra).name != null) {
            nameView.setText(((BotModelObject) extra).name);
            return;
        }
        long robotUid = getIntent().getLongExtra("im_robot_user_id", 0L);
        if (robotUid == 0L) {
            return;
        }
        ContactInterface.getInterfaceImpl().getUserProfile(robotUid, new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(final UserProfileObject profile) {
                runOnUiThread(() -> {
                    if (ActivityUtils.isAlive(IMRobotMiddleActivity.this) && profile != null) {
                        nameView.setText(profile.nick);
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
    }
}
