/*
 * Removes from a group members that the user added (ConversationNavHook opens it for more than
 * one candidate, or when some are already picked): lists the candidates ("intent_key_uids") by
 * their nick in the group, with those of "intent_key_removed_uids" ticked, and removes the ticked
 * ones. On success the page closes with RESULT_OK and the removed ids as "intent_key_removed_uids";
 * a failure is shown in a toast.
 */
package com.alibaba.android.dingtalkim.activities.groupmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.activities.ConversationIntents;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.R;

public class ModularRemoveMyAddedConversationMembersActivity extends DingtalkBaseActivity {

    private Conversation conversation;
    private List<Long> uids;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversation = ConversationIntents.get(getIntent());
        uids = longs(getIntent().getSerializableExtra("intent_key_uids"));
        if (conversation == null || uids.isEmpty()) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        for (Long uid : uids) {
            adapter.add(String.valueOf(uid));
        }
        listView.setAdapter(adapter);
        List<Long> picked = longs(getIntent().getSerializableExtra("intent_key_removed_uids"));
        for (int i = 0; i < uids.size(); i++) {
            listView.setItemChecked(i, picked.contains(uids.get(i)));
        }
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button remove = new Button(this);
        remove.setText(R.string.dt_im_remove_members_button);
        remove.setOnClickListener(v -> remove(this, conversation, checkedUids()));
        layout.addView(remove);
        setContentView(layout);
        loadNicks();
    }

    /** Shows each candidate by the nickname the group's member list gives; unknown ones keep their id. */
    private void loadNicks() {
        conversation.getMembers(ConversationIntents.onMainThread(new ConversationIntents.Result<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                if (!ActivityUtils.isActivityValid(ModularRemoveMyAddedConversationMembersActivity.this) || members == null) {
                    return;
                }
                Map<Long, String> nicks = nicks(members);
                adapter.clear();
                for (Long uid : uids) {
                    String nick = nicks.get(uid);
                    adapter.add(nick != null ? nick : String.valueOf(uid));
                }
            }

            @Override
            public void onFailure(String code, String reason) {
            }
        }));
    }

    private List<Long> checkedUids() {
        List<Long> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < uids.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(uids.get(i));
            }
        }
        return checked;
    }

    /** The ids of a serialized list extra; anything that is not a list of numbers gives none. */
    static List<Long> longs(Object extra) {
        List<Long> ids = new ArrayList<>();
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof Number) {
                    ids.add(((Number) item).longValue());
                }
            }
        }
        return ids;
    }

    static Map<Long, String> nicks(List<Member> members) {
        Map<Long, String> nicks = new HashMap<>();
        for (Member member : members) {
            if (member != null && member.user() != null) {
                nicks.put(member.user().openId(), member.user().nickname());
            }
        }
        return nicks;
    }

    /**
     * Removes the users from the group; on success the activity closes with RESULT_OK and the
     * removed ids, on failure a toast tells so (and the activity stays). Nothing picked does
     * nothing.
     */
    static void remove(final Activity activity, Conversation conversation, final List<Long> removed) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (removed.isEmpty() || service == null) {
            return;
        }
        service.removeMembers(ConversationIntents.onMainThread(new ConversationIntents.Result<List<Long>>() {
            @Override
            public void onSuccess(List<Long> result) {
                Intent data = new Intent();
                data.putExtra("intent_key_removed_uids", (Serializable) new ArrayList<>(removed));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }

            @Override
            public void onFailure(String code, String reason) {
                if (ActivityUtils.isActivityValid(activity)) {
                    ToastUtil.show(activity, activity.getString(R.string.dt_im_operation_failed));
                }
            }
        }), conversation.conversationId(), null, removed.toArray(new Long[0]));
    }
}
