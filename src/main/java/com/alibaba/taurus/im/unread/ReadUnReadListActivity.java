/*
 * The read/unread member list of a sent message ("/message/readUnreadList.html"), opened from the
 * message's read count (ImChatUnreadClickPlugin) with ReadUnReadListParams under
 * "ImReadUnReadListParams" and, for file and ding messages, the message itself under
 * "DingSourceMessage"; any other message is looked up by its conversation and message id. The IM
 * SDK answers the message's receivers with their read status (Message.unreadMembers); the page
 * shows them in two lists, read and unread, by their names in the user service (the IM nickname
 * when the receiver carries one, else the open id). A failed lookup shows its reason. Params that
 * name a ding (a ding message's read count, a ding's comment page) show the ding's receivers by
 * their read state instead, as DingInnerService.queryDingReadInfo answers them.
 */
package com.alibaba.taurus.im.unread;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.createding.DingReadInfoModel;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.DingConstants2;
import taurus.DingUtils2;
import taurus.ErrorInfo;
import taurus.Presenter;
import taurus.R;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.UserLookupService;

public class ReadUnReadListActivity extends BaseActionBarActivity<Presenter> {

    static final String EXTRA_SOURCE_MESSAGE = "DingSourceMessage";

    private TextView mStatus;
    private TextView mReadTitle;
    private TextView mUnreadTitle;
    private ListView mReadList;
    private ListView mUnreadList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_read_unread_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.im_read_unread_title));
        mStatus = findViewById(R.id.tv_read_unread_status);
        mReadTitle = findViewById(R.id.tv_read_title);
        mUnreadTitle = findViewById(R.id.tv_unread_title);
        mReadList = findViewById(R.id.lv_read);
        mUnreadList = findViewById(R.id.lv_unread);
        showMembers(new ArrayList<String>(), new ArrayList<String>());
        mStatus.setText(R.string.loading);
        mStatus.setVisibility(View.VISIBLE);

        ReadUnReadListParams params = getIntent().getParcelableExtra(DingConstants2.PARAMS_IM_READ_UNREAD_LIST);
        Message source = (Message) getIntent().getSerializableExtra(EXTRA_SOURCE_MESSAGE);
        if (params != null && !TextUtils.isEmpty(params.dingId)) {
            loadDingReaders(params.dingId);
        } else if (source != null) {
            loadReceivers(source);
        } else if (params != null && params.conversationId != null && params.messageId != null) {
            DingUtils2.getMessageById(params.conversationId, Long.parseLong(params.messageId),
                    new ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {
                            runOnUiThread(() -> loadReceivers(message));
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            runOnUiThread(() -> showError(errorInfo.message));
                        }
                    });
        } else {
            showError(null);
        }
    }

    /** A ding's receivers by their read state, as the ding service answers them (not the chat message's). */
    private void loadDingReaders(String dingId) {
        DingInnerService service = ServiceLocator2.get(DingInnerService.class);
        if (service == null) {
            showError(null);
            return;
        }
        service.queryDingReadInfo(dingId, new ResultCallback<DingReadInfoModel>() {
            @Override
            public void onSuccess(DingReadInfoModel model) {
                runOnUiThread(() -> {
                    mStatus.setVisibility(View.GONE);
                    showMembers(userNames(model == null ? null : model.readList), userNames(model == null ? null : model.unreadList));
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                runOnUiThread(() -> showError(errorInfo.message));
            }
        });
    }

    private static List<String> userNames(List<User> users) {
        List<String> names = new ArrayList<>();
        if (users != null) {
            for (User user : users) {
                names.add(nameOf(user));
            }
        }
        return names;
    }

    private void loadReceivers(Message message) {
        message.unreadMembers(new Callback<List<MessageReceiver>>() {
            @Override
            public void onSuccess(List<MessageReceiver> receivers) {
                final List<MessageReceiver> all = receivers != null ? receivers : new ArrayList<MessageReceiver>();
                // the names come from the user service, which may query the contacts: off the main thread
                ActivityUtils.newTask("ReadUnReadList").start(() -> {
                    Map<String, String> names = namesOf(all);
                    List<String> read = new ArrayList<>();
                    List<String> unread = new ArrayList<>();
                    for (MessageReceiver receiver : all) {
                        String name = names.get(String.valueOf(receiver.user().openId()));
                        if (receiver.readStatus() == Message.ReadStatus.READ) {
                            read.add(name);
                        } else {
                            unread.add(name);
                        }
                    }
                    runOnUiThread(() -> {
                        mStatus.setVisibility(View.GONE);
                        showMembers(read, unread);
                    });
                });
            }

            @Override
            public void onException(String code, String reason) {
                runOnUiThread(() -> showError(reason));
            }

            @Override
            public void onProgress(List<MessageReceiver> data, int progress) {
            }
        });
    }

    /** Each receiver's name: its IM nickname, else its user's name, else its open id. */
    private static Map<String, String> namesOf(List<MessageReceiver> receivers) {
        Map<String, String> names = new HashMap<>();
        List<String> ids = new ArrayList<>();
        for (MessageReceiver receiver : receivers) {
            String openId = String.valueOf(receiver.user().openId());
            String nickname = receiver.user().nickname();
            names.put(openId, TextUtils.isEmpty(nickname) ? openId : nickname);
            if (TextUtils.isEmpty(nickname)) {
                ids.add(openId);
            }
        }
        UserLookupService service = ServiceLocator2.getService(UserLookupService.class);
        if (service != null && !ids.isEmpty()) {
            // the user service knows a receiver by its open id as user id (DingUserRepository.getUsersByOpenIds)
            for (User user : service.getUsersByIds(ids)) {
                String name = nameOf(user);
                if (user.uid != null && !TextUtils.isEmpty(name)) {
                    names.put(user.uid, name);
                }
            }
        }
        return names;
    }

    /** A user's name as the lists show it: the display name, else the name. */
    private static String nameOf(User user) {
        return !TextUtils.isEmpty(user.displayName) ? user.displayName : user.name;
    }

    private void showMembers(List<String> read, List<String> unread) {
        mReadTitle.setText(getString(R.string.im_read_list_title, read.size()));
        mUnreadTitle.setText(getString(R.string.im_unread_list_title, unread.size()));
        mReadList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, read));
        mUnreadList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, unread));
    }

    private void showError(String reason) {
        mStatus.setText(TextUtils.isEmpty(reason) ? getString(R.string.dt_miniwidget_error)
                : getString(R.string.im_read_unread_load_failed, reason));
        mStatus.setVisibility(View.VISIBLE);
    }
}
