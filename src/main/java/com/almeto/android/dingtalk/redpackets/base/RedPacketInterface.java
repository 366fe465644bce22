/*
 * Supplies the fallback red-packet and wallet plugin registered under module_redpackets, reached
 * through getInterfaceImpl. Every method is public and overridable, and callers always get a
 * defined result: actions return without effect, lookups give null or false, and callback-based
 * queries finish at once on the caller's thread. The class has no fields, so its methods can be
 * called in any order and any number of times.
 */
package com.almeto.android.dingtalk.redpackets.base;

import android.app.Activity;
import android.os.Bundle;

import com.almeto.android.dingtalk.redpackets.base.models.FestivalRedPacketsEntrance;
import com.almeto.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;
import com.almeto.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.almeto.android.dingtalk.redpackets.base.models.RedBombEntrance;
import com.almeto.android.dingtalk.redpackets.base.models.RedPacketCommentParams;
import com.almeto.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.almeto.android.dingtalk.redpackets.base.models.SendVideoRedPacketParam;
import com.almeto.android.dingtalk.redpackets.base.models.groupbill.CreateOpenGroupBillObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.DataCallback;
import taurus.AlipayBindParams;
import taurus.RedPacketSendTypes;
import taurus.GroupBillResult;
import taurus.GroupBillDetailParams;

/**
 * Default plugin implementation: most calls do nothing, and callback-based queries
 * report failure through onException.
 */
@RegisterPlugin("module_redpackets")
public class RedPacketInterface extends BaseRuntimeInterface {

    /**
     * Returns whatever instance the ServiceLocator singleton holds for this class, which may be a
     * subclass such as RedPacketInterface$$Impl. Whether the result can be null is up to the
     * locator.
     */
    public static RedPacketInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(RedPacketInterface.class);
    }

    public RedPacketInterface() {
    }

    /**
     * Passes flag straight to BaseRuntimeInterface; this class gives it no meaning of its own.
     */
    public RedPacketInterface(boolean flag) {
        super(flag);
    }

    public void initRedPacketQuickReplyConfig() {
    }

    /**
     * Never invokes callback, so a caller waiting on it gets no reply, unlike authAlipayAndBind
     * and bindAlipayRpc below, which report failure at once.
     */
    public void bindAlipay(Activity activity, AlipayBindParams alipayBindParams, Callback<Boolean> callback) {
    }

    public void checkUnSendRedPacketsMessageExist(Activity activity) {
    }

    /**
     * dataCallback is never called here or in getGroupBillDetailUrl.
     */
    public void createOpenGroupBill(CreateOpenGroupBillObject createOpenGroupBillObject, DataCallback<GroupBillResult> dataCallback) {
    }

    /**
     * Returns null rather than echoing cid, and so does getEncryptedCid, so callers must handle
     * null for both directions; signWithSecureManager instead passes its input through.
     */
    public String getDecryptedCid(String cid) {
        return null;
    }

    public String getDefaultAlipayCallback() {
        return null;
    }

    public String getDefaultRedpacketsDesc(String name, int type) {
        return null;
    }

    /**
     * This overload does not delegate to the two-argument form, so a subclass that overrides only
     * one keeps null from the other.
     */
    public String getDefaultRedpacketsDesc(String name, int type, String extra) {
        return null;
    }

    public String getEncryptedCid(String cid) {
        return null;
    }

    public FestivalRedPacketsEntrance getFestivalRedPacketsEntrance() {
        return null;
    }

    public void getGroupBillDetailUrl(GroupBillDetailParams groupBillDetailParams, DataCallback<String> dataCallback) {
    }

    public String getGroupBillUrl(String billId) {
        return null;
    }

    public boolean isAlipayBindingOptEnabled() {
        return false;
    }

    public boolean isRedBombPlaying(RedBombEntrance redBombEntrance) {
        return false;
    }

    /**
     * The only flag that defaults to true: red packets count as enabled, while the wallet,
     * entrance and Alipay checks around it return false and every send or pick call does nothing.
     */
    public boolean isRedPacketEnabled() {
        return true;
    }

    public boolean isShowRedPacketEntrance() {
        return false;
    }

    public boolean isWalletEnabled() {
        return false;
    }

    /**
     * The nav2 methods start nothing and ignore their Activity, Conversation, Bundle and
     * IntentRewriter arguments, so no screen opens.
     */
    public void nav2PayCodeActivity(Activity activity, Bundle bundle) {
    }

    public void nav2RedPacketsBalanceActivity(Activity activity) {
    }

    public void nav2RedPacketsDetailActivity(Activity activity, Conversation conversation, long id, String source, int type) {
    }

    public void nav2SendFestivalRedPacketsActivity(Activity activity, Conversation conversation, Bundle bundle) {
    }

    /**
     * Each overload is an independent no-op that never forwards to a longer form, so overriding
     * one leaves the others inert.
     */
    public void nav2SendRedPacketsActivity(Activity activity, Conversation conversation) {
    }

    public void nav2SendRedPacketsActivity(Activity activity, Conversation conversation, long[] ids) {
    }

    public void nav2SendRedPacketsActivity(Activity activity, Conversation conversation, long[] ids, double amount) {
    }

    public void nav2SendRedPacketsActivity(Activity activity, Conversation conversation, long[] ids, double amount, String desc) {
    }

    public void nav2SendRedPacketsActivity(Activity activity, Conversation conversation, long[] ids, double amount, String desc, int type, IntentRewriter intentRewriter) {
    }

    public void nav2WalletActivity(Activity activity) {
    }

    public void nav2WalletActivity(Activity activity, IntentRewriter intentRewriter) {
    }

    /**
     * The empty body does not call the base version, so nothing runs at application start;
     * onLoginSuccess and onLogout are likewise empty.
     */
    @Override
    public void onApplicationCreate() {
    }

    public void onLoginSuccess() {
    }

    public void onLogout(long uid) {
    }

    /**
     * The pick overloads, keyed by id, message body or plan, take no callback and so give no
     * feedback at all.
     */
    public void picFestivalRedPackets(Activity activity, Conversation conversation, RedPacketsMessageBodyDo redPacketsMessageBodyDo, long id, String clusterId) {
    }

    public void picFestivalRedPackets(Activity activity, Conversation conversation, RedPacketsMessageBodyDo redPacketsMessageBodyDo, Bundle bundle) {
    }

    public void pickEnterpriseRedPackets(Activity activity, Conversation conversation, long id, String clusterId, String cid) {
    }

    public void pickEnterpriseRedPackets(Activity activity, Conversation conversation, long id, String clusterId, String cid, long messageId) {
    }

    public void pickEnterpriseRedPackets(Activity activity, Conversation conversation, RedPacketsMessageBodyDo redPacketsMessageBodyDo) {
    }

    public void pickRedPackets(Activity activity, Conversation conversation, long id, String clusterId) {
    }

    public void pickRedPackets(Activity activity, Conversation conversation, long id, String clusterId, String cid) {
    }

    public void pickRedPackets(Activity activity, Conversation conversation, long id, String clusterId, String cid, long messageId) {
    }

    public void pickRedPackets(Activity activity, Conversation conversation, LuckyTimeRedPacketsPlanDo luckyTimeRedPacketsPlanDo) {
    }

    public void pickRedPackets(Activity activity, Conversation conversation, LuckyTimeRedPacketsPlanDo luckyTimeRedPacketsPlanDo, long messageId) {
    }

    public void pickRedPackets(Activity activity, Conversation conversation, RedPacketsMessageBodyDo redPacketsMessageBodyDo) {
    }

    public void pickRedPackets(Activity activity, Conversation conversation, RedPacketsMessageBodyDo redPacketsMessageBodyDo, boolean flag) {
    }

    public void prepareForEApp() {
    }

    /**
     * No send overload dereferences its arguments, so null values pass through without error.
     */
    public void sendEnterpriseRedPackets(Activity activity, String cid, List<Long> list, String desc) {
    }

    public void sendEnterpriseRedPackets(Activity activity, String cid, List<Long> list, String desc, String orgId, String bizType, String extension) {
    }

    public void sendEnterpriseRedPackets(Activity activity, String cid, List<Long> list, String desc, String orgId, String bizType, String extension, String source) {
    }

    public void sendEnterpriseRedPackets(Activity activity, RedPacketSendTypes.Enterprise enterprise) {
    }

    public void sendNormalRedPackets(Activity activity, long receiverId, String desc) {
    }

    public void sendNormalRedPackets(Activity activity, long receiverId, String desc, String orgId, String bizType, String extension) {
    }

    public void sendNormalRedPackets(Activity activity, RedPacketSendTypes.Normal normal) {
    }

    public void sendRandomRedPackets(Activity activity, RedPacketSendTypes.Random random) {
    }

    /**
     * This method and sendVideoRedPacket receive callbacks but never invoke them, unlike the
     * queries further down.
     */
    public void sendRedPacketComment(RedPacketCommentParams redPacketCommentParams, DataCallback<Void> dataCallback) {
    }

    public void sendVideoRedPacket(Activity activity, SendVideoRedPacketParam sendVideoRedPacketParam, Callback<Void> callback) {
    }

    /**
     * Stores nothing, so getDefaultAlipayCallback still returns null afterwards.
     */
    public void setDefaultAlipayCallback(String callbackUrl) {
    }

    public void showAlipayPolicyDialog(Activity activity, DataCallback<Boolean> dataCallback) {
    }

    /**
     * No signing takes place: for example "a" yields "a", and null yields null.
     */
    public String signWithSecureManager(String content) {
        return content;
    }

    /**
     * The null check lets callers omit the callback. When one is given, it fails at once with two
     * empty arguments.
     */
    public void queryRedpacketsPayStatus(String cid, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void sendRedpacketsMsg(Conversation conversation, String msg, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * onException has already run by the time the caller sees false, and false is returned whether
     * or not a callback was passed.
     */
    public boolean getFestivalRedPacketsResource(String festivalId, DataCallback<FestivalRedPacketsResource> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
        return false;
    }

    /**
     * Same order as getFestivalRedPacketsResource: the failure callback first, then false.
     */
    public boolean getBirthdayRedPacketsResource(DataCallback<FestivalRedPacketsResource> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
        return false;
    }

    public boolean getCurrentFestivalRedPacketsResource(DataCallback<FestivalRedPacketsResource> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
        return false;
    }

    /**
     * Fails the same way whatever planId, conversationId and subscribe hold, and
     * queryPlanSubscribeStatus below never reports a status.
     */
    public void subscribePlan(long planId, String conversationId, boolean subscribe, DataCallback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void queryPlanSubscribeStatus(long planId, String conversationId, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * No dialog is shown and activity is unused. This form and both V2 forms fail at once, so
     * verification never succeeds.
     */
    public void showVerifyPwdDialog(Activity activity, Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void showVerifyPwdDialogV2(Activity activity, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * isOnlyAllowVerifyPwd is ignored, giving the same failure as the two-argument form.
     */
    public void showVerifyPwdDialogV2(Activity activity, boolean isOnlyAllowVerifyPwd, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * authAlipayAndBind, bindAlipayRpc and unbindAlipay all fail through onException, so the
     * binding state never changes. stack and authCode are never read.
     */
    public void authAlipayAndBind(Activity activity, Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void bindAlipayRpc(Activity activity, String stack, String authCode, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void unbindAlipay(Activity activity, Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Answers through onException instead of reporting false, while isAlipayBinded below returns
     * false directly.
     */
    public void getAlipayBindStatus(DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public boolean isAlipayBinded() {
        return false;
    }

    public boolean isWalletNameDowngrade() {
        return false;
    }
}
