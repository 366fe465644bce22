/*
 * Watches incoming IM messages for unconnected VoIP call states and, at most about once a day,
 * inserts a local system tip into that conversation. The tip carries a tappable link to the call
 * settings helper page. registerMessageListener() feeds every added message to handleMessage(),
 * which applies feature, region, device, sender and state filters plus a time throttle kept in
 * preferences. sendGuideMessage() then builds the text and the link span and stores the message
 * locally only.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.android.dingtalkim.base.model.SystemLinkElementDo;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;
import com.alibaba.dingtalk.telebase.models.ConfStateDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import java.util.List;

/**
 * VoIP呼叫不接通时，提示用户设置VoIP跳转到VoIP设置页面
 *
 */
public class VoipBeginnerGuideManager {

    private static final String TAG = "VoipBeginnerGuideManager";

    private static final int LINK_TYPE = 104;
    private static final int LINK_STYLE = 5;
    private static final int LINK_ACTION = 1;
    private static final String PREF_KEY_NOT_CONNECTED_TIME = "pref_key_voip_call_not_connected_time";
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;   //距离上次提示至少一天
    /**
     * This is the hex text of the resolved color int, alpha byte included, computed once when the
     * class is loaded.
     */
    private static final String LINK_COLOR = "#"+ Integer.toHexString(StringResolver.getColor(R.color.ui_common_blue1_color));

    private static final VoipBeginnerGuideManager INSTANCE = new VoipBeginnerGuideManager();

    private VoipBeginnerGuideManager() {
    }

    public static VoipBeginnerGuideManager getInstance() {
        return INSTANCE;
    }

    public void registerMessageListener() {
        // A new listener is added on every call, so calling this twice makes each message be
        // handled twice.
        IMEngine.getIMService(MessageService.class).addMessageListener(new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, DataType dataType) {
                if (messages != null && messages.size() > 0) {
                    for (Message msg : messages) {
                        handleMessage(msg);
                    }
                }
            }

            @Override
            public void onChanged(List<Message> list) {
            }

            @Override
            public void onRemoved(List<Message> list) {
            }
        });
    }

    private void handleMessage(Message msg) {
        if(! FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_voip_not_connect_tip_show")){
            return;
        }

        if(ContactInterface.getInterfaceImpl().isCurrentUserOverseas(AppContextHolder.getInstance().getContext(),false,true)){
            return;
        }

        if (! ActivityUtils.isAvailable()){
            return;
        }

        Object msgContentObj = DingMessageHelper.getPayload(msg);
        if(! (msgContentObj instanceof ConfStateDo)){
            return;
        }
        // Call-state messages sent by the current account are skipped, so the tip only follows
        // calls coming from others.
        if (msg.senderId() == AppContextHolder.getInstance().getAccount().getUid()){
            return;
        }
        ConfStateDo dataObj = (ConfStateDo) msgContentObj;
        // A state of 0 produces no tip. Every other state goes on to the error-code check.
        if (dataObj.state == 0) {
            return;
        }

        TeleConfCommonConsts.VoipStateType voipStateType = TelConfInterface.getInterfaceImpl().getVoipStateType(dataObj.errCode);
        if (msg.conversation() != null){
            long createTime = msg.createdAt();
            // The stored time defaults to this message's own createdAt, so on first use diff is 0
            // and the tip is shown. Math.abs makes older messages count as well. For example, with
            // a stored time of 10:00 and a message created at 15:00 the same day, diff is 5 hours,
            // which is under ONE_DAY_MS, so nothing is sent.
            long lastNotifyCreateTime = PreferenceStore.getLong(PREF_KEY_NOT_CONNECTED_TIME, createTime);
            long diff = Math.abs(createTime - lastNotifyCreateTime);
            if((diff >= ONE_DAY_MS || diff == 0) && voipStateType != TeleConfCommonConsts.VoipStateType.STATE_REJECTED){
                sendGuideMessage(msg.conversation());
                // The throttle stores the message's creation time, not the current clock, so the
                // next tip is measured from that call.
                PreferenceStore.putLong(PREF_KEY_NOT_CONNECTED_TIME, createTime);
            }
        }
    }

    private void sendGuideMessage(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        Tracker2.getInstance().commitCountEvent("Chat", "VoIPCallNotConnectedGuide", "tele_conf", 1.0);
        Logger3.log("tele_conf", "VoipBeginnerGuideManager", "trySendVoIPCallNotConnectedGuide");

        // The comma resource is appended to the lead-in text before the link text is joined.
        String linkBefText = AppContextHolder.getInstance().getContext().getString(R.string.dt_im_chat_conf_call_missed_setting_tip);
        String linkText = AppContextHolder.getInstance().getContext().getString(R.string.dt_im_chat_conf_call_missed_setting_link);
        linkBefText = StringUtils2.concat(new String[]{linkBefText,AppContextHolder.getInstance().getContext().getString(R.string.dt_common_comma)});
        String text = StringUtils2.concat(new String[]{linkBefText,linkText});
        Message message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text);
        IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, Message.CreatorType.SYSTEM);
        SystemLinkDo systemLinkDo = new SystemLinkDo();
        systemLinkDo.links = new SystemLinkElementDo[1];
        systemLinkDo.type = LINK_TYPE;
        systemLinkDo.style = LINK_STYLE;
        systemLinkDo.links[0] = new SystemLinkElementDo();
        // The link span starts right after the lead-in and comma. For example, a tip of "ab" plus
        // "," gives "ab," with length 3, and a link text of "cd" gives loc 3 and len 2, which
        // covers "cd" in "ab,cd".
        systemLinkDo.links[0].loc = linkBefText.length();
        systemLinkDo.links[0].len = linkText.length();
        systemLinkDo.links[0].color = LINK_COLOR;
        systemLinkDo.links[0].action = LINK_ACTION;
        systemLinkDo.links[0].url = TelConfInterface.getInterfaceImpl().getTelConfHelperUri();

        DingMessageHelper.setDisplayType(message, MsgDisplayType.System);
        DingMessageHelper.bindLinkData(message, systemLinkDo);
        // The link data is written twice: once through the helper and once as a string map of
        // attributes on the message.
        IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, 0L, DoUtils.Do2StringMap(systemLinkDo));
        // The message is only inserted into the local conversation. Whether it replaces the
        // conversation's last-message preview follows the config switch, which defaults to true.
        message.sendToLocal(conversation, isLastMsgUpdateEnabled(), null);
    }

    private boolean isLastMsgUpdateEnabled() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("im_system_msg_update_lastmsg", true);
    }

}
