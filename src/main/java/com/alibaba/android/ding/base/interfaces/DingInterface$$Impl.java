/*
 * The DingInterface the plugin registry builds for "module_ding", with the settable raw config of
 * the plugins. Its pages and sending are handed on to this app's ding module: the detail page
 * (DingDetailActivity) opens with the ding id its presenter reads, the ding page opens the create
 * screen (DingCreateActivity) with the chosen members and text as a prefilled draft, or the ding
 * list when nothing is given, and a text or link ding is sent through the module's content
 * component. Quota, calendar and task colour keep the base defaults: the module has none.
 */
package com.alibaba.android.ding.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.DingLinkObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.taurus.android.ding.activity.DingCreateActivity;
import com.alibaba.taurus.android.ding.activity.DingDetailActivity;
import com.alibaba.taurus.android.ding.activity.DingListActivity;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.ding.model.jsapi.JsApiDingModel;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import taurus.ChatDingContentComponent;
import taurus.DataCallback;
import taurus.DingConstants2;
import taurus.ErrorInfo;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ResultCallback;

public class DingInterface$$Impl extends DingInterface implements RawConfigAware {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }

    /**
     * No bundle opens the ding list; a bundle opens the create screen with its "seleced_members",
     * "ding_text_content" and "ding_choose_remind_type" as the draft.
     */
    @Override
    public void nav2DingPage(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        if (bundle == null) {
            start(context, new Intent(context, DingListActivity.class), 0);
            return;
        }
        List<String> users = new ArrayList<>();
        ArrayList<Parcelable> members = bundle.getParcelableArrayList("seleced_members");
        if (members != null) {
            for (Parcelable member : members) {
                if (member instanceof UserIdentityObject) {
                    users.add(String.valueOf(((UserIdentityObject) member).uid));
                }
            }
        }
        int remindType = bundle.getInt("ding_choose_remind_type", DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue());
        start(context, createIntent(context, users, bundle.getString("ding_text_content"), remindType), 0);
    }

    /**
     * A shared text (Intent.EXTRA_TEXT) becomes the draft's text; the receivers are chosen on the
     * create screen.
     */
    @Override
    public void nav2DingPage(Activity activity, Bundle extras, String action, String type, int flags) {
        if (activity == null) {
            return;
        }
        String text = extras != null && "text/plain".equals(type) ? extras.getString(Intent.EXTRA_TEXT) : null;
        start(activity, createIntent(activity, new ArrayList<String>(), text,
                DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue()), flags);
    }

    @Override
    public void nav2DingDetailPage(Activity activity, String dingId) {
        if (activity == null || TextUtils.isEmpty(dingId)) {
            return;
        }
        Intent intent = new Intent(activity, DingDetailActivity.class);
        intent.putExtra(DingConstants2.KEY_IM_DING_ID, dingId);
        activity.startActivity(intent);
    }

    /**
     * The receivers are the info's users, else its executors; the cc users are not part of a ding
     * of this module.
     */
    @Override
    public void nav2DingCreatePageV2(Activity activity, DingCreateInfo createInfo) {
        if (activity == null || createInfo == null) {
            return;
        }
        List<Long> uids = createInfo.userIds != null && !createInfo.userIds.isEmpty()
                ? createInfo.userIds : createInfo.executorUids;
        List<String> users = new ArrayList<>();
        if (uids != null) {
            for (Long uid : uids) {
                if (uid != null) {
                    users.add(String.valueOf(uid));
                }
            }
        }
        start(activity, createIntent(activity, users, createInfo.content, createInfo.remindType), 0);
    }

    /**
     * Sends at once, as an app, SMS or call ding by the info's remind type: a link attachment makes
     * it a link ding, else a text ding. The receivers are looked up by the info's user ids.
     */
    @Override
    public void sendDingByText(Context context, DingCreateInfo createInfo, final DataCallback<Void> callback) {
        if (createInfo == null || createInfo.userIds == null || createInfo.userIds.isEmpty()) {
            if (callback != null) {
                callback.onException("2", "no receivers");
            }
            return;
        }
        final DingContentModel model = new DingContentModel();
        model.sourceType = "app";
        DingLinkObject link = createInfo.attachment != null ? createInfo.attachment.linkContent : null;
        if (link != null) {
            model.contentType = "URL";
            model.displayType = 2;
            model.content = new URLDing("", link.title, "", createInfo.content, link.picMediaId,
                    link.text, link.linkUrl, "", "");
        } else {
            model.contentType = "text";
            model.content = new TextDing(createInfo.content);
        }
        final String notifyType = toNotifyType(createInfo.remindType);
        final ChatDingContentComponent component = new ChatDingContentComponent();
        component.encryptType = "H5K";
        component.fetchUsers(new ArrayList<>(createInfo.userIds), new ResultCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                if (users == null || users.isEmpty()) {
                    if (callback != null) {
                        callback.onException("2", "no receivers");
                    }
                    return;
                }
                for (User user : users) {
                    model.receivers.add(user);
                    model.receiverNames.add(user.name == null ? "" : user.name);
                }
                component.sendDingContent(notifyType, model).subscribeOn(Schedulers.io()).subscribe(result -> {
                    if (callback == null) {
                        return;
                    }
                    if (Boolean.TRUE.equals(result)) {
                        callback.onDataReceived(null);
                    } else {
                        callback.onException("-1", "send ding failure");
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onException("-1", error.getMessage());
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onException(error.code, error.message);
                }
            }
        });
    }

    /**
     * The create screen, prefilled the way a page's create-ding request prefills it: the given
     * users as receivers (more may be picked), the text, and the remind type as the ding type.
     */
    private static Intent createIntent(Context context, List<String> users, String text, int remindType) {
        JsApiDingModel model = new JsApiDingModel(users, null, null, text == null ? "" : text, 0);
        model.setDingType(toNotifyType(remindType));
        model.setEnableChooseReceiver(true);
        model.setEnableEditText(true);
        model.setReceiverType(2);
        Intent intent = new Intent(context, DingCreateActivity.class);
        intent.putExtra(DingConstants2.JS_API_DING_MODEL, model);
        intent.putExtra(DingConstants2.KEY_DING_CONTENT_TYPE, "text");
        intent.putExtra(DingConstants2.KEY_DING_SOURCE_TYPE, "JsApi");
        return intent;
    }

    private static String toNotifyType(int remindType) {
        if (remindType == DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.SMS.getValue()) {
            return "sms";
        } else if (remindType == DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.CALL.getValue()) {
            return "vms";
        }
        return "app";
    }

    private static void start(Context context, Intent intent, int flags) {
        if (flags != 0) {
            intent.setFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
