/*
 * Builds the text for a message notification and returns it through a callback as a String array.
 * buildNotificationContent first resolves the sender's display name with NameInterface, then
 * hands that name to buildContentText. buildContentText chooses the body from the user's detail
 * setting, the conversation tag, the message type and the content type. The result is either one
 * element (the body alone) or two (the body, then the sender name or conversation title as
 * heading). A null array is delivered when input is missing or there is nothing unread.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.almeto.android.dingtalk.redpackets.base.RedPacketInterface;
import com.almeto.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.almeto.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.AlipayRedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkim.base.model.LuckyTimeRedPacketsRemindDo;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class MessageNotificationTextBuilder {
  /**
   * Lazily created shared instance set by getInstance; the builder keeps no other state, so all
   * callers can share it.
   */
  private static MessageNotificationTextBuilder instance;

  private MessageNotificationTextBuilder() {
  }

  /**
   * The first null check skips locking once the instance exists; the second, inside the lock,
   * keeps two threads that both passed the first check from each creating an instance.
   */
  public static MessageNotificationTextBuilder getInstance() {
    if (instance == null) {
      synchronized (MessageNotificationTextBuilder.class) {
        if (instance == null) {
          instance = new MessageNotificationTextBuilder();
        }
      }
    }
    return instance;
  }

  /**
   * Entry point. The callback gets its result from buildContentText after the sender lookup
   * finishes; when callback is null, nothing is delivered at all.
   */
  public void buildNotificationContent(final Context context, final Message message, final boolean encrypted, final int unreadCount, final Callback<String[]> callback) {
    if (context == null || message == null || message.conversation() == null) {
      if (callback != null) {
        // A null array means no notification text, so callers must handle a null result.
        callback.onSuccess(null);
      }
      return;
    }
    Conversation conv = message.conversation();
    // The notification category of name scheme goes to the loader, so the sender name is formatted
    // for notification use.
    DingtalkBaseConsts.NAME_SCHEME scheme = IMInterface.getInterfaceImpl().getNameScheme(conv, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.NOTIFICATION);
    NameInterface.getInterfaceImpl().getNameToShow(
      conv.conversationId(),
      ConversationUtils.getOrgId(conv),
      message.senderId(),
      scheme,
      new Callback<SenderProfile>() {
        @Override
        public void onSuccess(SenderProfile profile) {
          handleSenderLoaded(profile);
        }

        @Override
        public void onProgress(SenderProfile data, int progress) {
          handleSenderProgress(data, progress);
        }

        @Override
        public void onException(String code, String reason) {
          // A failed name lookup does not abort the build: the default-user string stands in, so
          // the callback still receives text.
          buildContentText(context,
            context.getString(AppResources2.StringResources.msg_notification_default_user), message,
            encrypted, unreadCount, callback);
          return;
        }

        public void handleSenderLoaded(SenderProfile profile) {
          // A null or invalid profile falls back to the same default-user string as the exception
          // path.
          if (profile != null && profile.isValid()) {
            buildContentText(context, profile.getName(), message, encrypted, unreadCount, callback);
          } else {
            buildContentText(context,
              context.getString(AppResources2.StringResources.msg_notification_default_user), message,
              encrypted, unreadCount, callback);
          }
        }

        // Progress updates build nothing; text is built only from onSuccess or onException.
        public void handleSenderProgress(SenderProfile data, int progress) {

        }
      });
  }

  private void buildContentText(Context context, String senderName, Message message,
                                final boolean encrypted, final int unreadCount,
                                final Callback<String[]> callback) {
    // With no receiver there is nothing to do, so even the settings lookup is skipped.
    if (callback == null) {
      return;
    }

    // Zero unread is logged with the sender and message id, and null is delivered so no text is
    // shown; counts other than zero carry on.
    if (unreadCount == 0) {
      Logger4.log("MessageNotificationTextBuilder", new Object[]{"unreadCount=0", " sender=", senderName, " mid=", message.messageId()});
      callback.onSuccess(null);
      return;
    }
    Conversation conv = message.conversation();
    MessageContent content = message.messageContent();
    // A conversation type of 1 is treated as single chat: its heading is the sender name. All
    // other types use the conversation title as heading.
    boolean isSingleChat = conv.type() == 1;
    // When this setting is off, the else branch at the end gives only a counted generic text, with
    // no sender, title or content.
    boolean showDetail = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isDetailShown();

    if (showDetail) {
      // Conversations tagged 4 get a single-element, count-only text even with detail on, so no
      // heading is returned.
      if (conv.tag() == 4L) {
        callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.notification_content_not_detail, unreadCount)});
        return;
      } else if (message.messageType() == Message.MessageType.ENCRYPT) { // 密聊
        if (isSingleChat) {
          callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.notification_encrypt_content_not_detail, unreadCount), senderName});
        } else {
          // Example: with unreadCount 3, the count template receives "3" and the per-message text,
          // and the heading is the conversation title. With 1, the per-message text stands alone.
          if (unreadCount > 1) {
            callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.and_notification_content_detail_count,
              String.valueOf(unreadCount), context.getString(AppResources2.StringResources.msg_notification_encrypt_group_default, senderName)),
              conv.title()});
          } else {
            callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.msg_notification_encrypt_group_default, senderName), conv.title()});
          }
        }
        return;
      } else {
        // A null or empty text makes the final assembly fall back to generic text. Prefix is a
        // label placed before the text. noAppend stops the "sender:" part from being added in
        // group chats.
        String text = null;
        String prefix = "";
        boolean noAppend = false;
        switch (content.type()) {
          case 1:
            // Type 1 content that MessageChecker does not accept as text is answered here with
            // generic text. The cast to TextContent below relies on this check.
            if (!MessageChecker.isTextMessage(message)) {
              if (isSingleChat) {
                callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.notification_content_not_detail, unreadCount), senderName});
              } else {
                if (unreadCount > 1) {
                  callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.and_notification_content_detail_count,
                    String.valueOf(unreadCount), context.getString(AppResources2.StringResources.msg_notification_group_default, senderName)),
                    conv.title()});
                } else {
                  callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.msg_notification_group_default, senderName), conv.title()});
                }
              }
              return;
            }

            MessageContent.TextContent textContent = (MessageContent.TextContent) content;
            Map<Long, String> atOpenIds = message.atOpenIds();
            // At-mentions in the text are replaced using the message's atOpenIds map. Empty text
            // becomes "", which later selects the generic fallback.
            text = TextUtils.isEmpty(textContent.text()) ? "" : StringUtils2.replaceAtNames(textContent.text(), atOpenIds);
            break;
          case 251:
          case 2:
            // The IM interface's image tip is tried first; an empty result falls back to the
            // generic picture tip.
            text = IMInterface.getInterfaceImpl().getNormalImageContentTips(content);
            if (TextUtils.isEmpty(text)) {
              text = context.getString(AppResources2.StringResources.lst_msg_tip_pic);
            }
            break;
          case 203:
            text = context.getString(AppResources2.StringResources.lst_msg_tip_pic);
            break;
          case 252:
          case 204:
          case 3:
            text = context.getString(AppResources2.StringResources.lst_msg_tip_voice);
            break;
          case 253:
          case 205:
          case 103:
            text = context.getString(AppResources2.StringResources.lst_msg_tip_video);
            break;
          case 104:
            text = context.getString(AppResources2.StringResources.lst_msg_tip_gis);
            break;

          case 4:
          case 501:
          case 502:
          case 500:
            text = context.getString(AppResources2.StringResources.lst_msg_tip_file);
            break;
          case 102:
            text = context.getString(AppResources2.StringResources.lst_msg_tip_share);
            break;
          case 600:
            text = context.getString(AppResources2.StringResources.lst_msg_tip_namecard);
            break;
          case 400:
            text = context.getString(AppResources2.StringResources.lst_msg_tip_mail);
            break;
          case 902:
          case 901: {
            // When the decoded body is not the expected class, prefix stays "" and text stays
            // null, so the generic fallback is used.
            Object bodyObject = DingMessageHelper.getPayload(message);
            if (bodyObject instanceof RedPacketsMessageBodyDo) {
              RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) bodyObject;
              prefix = context.getString(AppResources2.StringResources.rimet_lucky_money);
              text = RedPacketInterface.getInterfaceImpl().getDefaultRedpacketsDesc(body.congrats, body.type);
            }
            break;
          }
          case 906:{
            Object bodyObject = DingMessageHelper.getPayload(message);
            if (bodyObject instanceof LuckyTimeRedPacketsPlanDo) {
              LuckyTimeRedPacketsPlanDo body = (LuckyTimeRedPacketsPlanDo) bodyObject;
              prefix = context.getString(AppResources2.StringResources.dt_redenvelop_luckytime_conversation_content_title);
              // The built time text already contains the sender name, so noAppend stops a second
              // "sender:" in group output.
              text = OaMessageUtils.buildTimeText(senderName,body.timePlan);
              noAppend = true;
            }
            break;
          }
          case 907:{
            Object bodyObject = DingMessageHelper.getPayload(message);
            if (bodyObject instanceof LuckyTimeRedPacketsRemindDo) {
              LuckyTimeRedPacketsRemindDo body = (LuckyTimeRedPacketsRemindDo) bodyObject;
              prefix = context.getString(AppResources2.StringResources.dt_redenvelop_luckytime_conversation_content_title);
              text = body.content;
              noAppend = true;
            }
            break;
          }
          case 1200:
          case 1400:
          case 1201:
            // For robot content, the title with at-names replaced is kept only when it is
            // non-empty and markdown is supported; otherwise text becomes "" and the generic
            // fallback follows. noAppend is set only for the RobotMarkdownNoAvatarExText display
            // type.
            if (content instanceof MessageContent.RobotMarkdownContent) {
              MessageContent.RobotMarkdownContent robotContent = (MessageContent.RobotMarkdownContent) content;
              if (!TextUtils.isEmpty(robotContent.title())) {
                text = StringUtils2.replaceAtNames(robotContent.title(), message.atOpenIds());
              }

              boolean supportMarkDown = MsgDisplayType.isSupportedMarkdown(message);

              if (!TextUtils.isEmpty(text) && supportMarkDown) {
                noAppend =
                  DingMessageHelper.getDisplayType(message) == MsgDisplayType.RobotMarkdownNoAvatarExText;
              } else {
                text = "";
              }
            } else {
              text = "";
            }
            break;
          case 700: {
            text = "";
            Object payload = DingMessageHelper.getPayload(message);
            // Announcement bodies give their text, or "" when it is empty or the body has another
            // class.
            if (null != payload && payload instanceof AnnounceMessageDo) {
              AnnounceMessageDo announce = (AnnounceMessageDo) payload;
              text = TextUtils.isEmpty(announce.text) ? "" : announce.text;
            }
            break;
          }

          // =============== RedEnvelope相关的类型 ==========
          case 905: {
            Object payload = DingMessageHelper.getPayload(message);
            if (payload instanceof RedPacketsMessageBodyDo) {
              RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) payload;
              prefix = context.getString(AppResources2.StringResources.dt_session_list_festival_red_packet_prefix);
              // A non-empty packageName replaces the default prefix; for example, packageName "X"
              // gives the prefix "[X]".
              if (!TextUtils.isEmpty(body.packageName)) {
                prefix = "[" + body.packageName + "]";
              }
              text = RedPacketInterface.getInterfaceImpl().getDefaultRedpacketsDesc(body.congrats, body.type);
            }
            break;
          }
          case 904: {
            Object payload = DingMessageHelper.getPayload(message);
            // The Alipay body's title is used directly; a null or empty title leads to the generic
            // fallback.
            if (payload instanceof AlipayRedPacketsMessageBodyDo) {
              AlipayRedPacketsMessageBodyDo body = (AlipayRedPacketsMessageBodyDo) payload;
              prefix = context.getString(AppResources2.StringResources.rimet_alipay_lucky_money);
              text = body.title;
            }

            break;
          }
          case 908: {
            Object payload = DingMessageHelper.getPayload(message);
            if (payload instanceof RedPacketsMessageBodyDo) {
              RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) payload;
              prefix = context.getString(AppResources2.StringResources.dt_redenvelop_enterprise_new_conversation_content_title);
              text = RedPacketInterface.getInterfaceImpl().getDefaultRedpacketsDesc(body.congrats, body.type);
            }
            break;
          }
          case 900: {
            Object payload = DingMessageHelper.getPayload(message);
            if (payload instanceof RedPacketsMessageBodyDo) {
              RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) payload;
              prefix = context.getString(AppResources2.StringResources.rimet_enterprise_lucky_money);
              text = RedPacketInterface.getInterfaceImpl().getDefaultRedpacketsDesc(body.congrats, body.type);
            }
            break;
          }
          case 254:
          case 206:
          case 202:
            text = context.getString(AppResources2.StringResources.dt_im_lst_msg_tip_common_video);
            break;
          case 1300: {
            // Only the first child is used, and only if it is a LinkedContent. Its title becomes
            // the text, and a null or empty title leads to the generic fallback. Both breaks leave
            // the switch the same way.
            if (content instanceof MessageContent.MultiMessageContent) {
              MessageContent.MultiMessageContent multi = (MessageContent.MultiMessageContent) content;
              if (multi.size() > 0) {
                MessageContent.LinkedContent child  = null;
                if (multi.contents().get(0) instanceof MessageContent.LinkedContent) {
                  child = (MessageContent.LinkedContent) multi.contents().get(0);
                }
                if (child != null) {
                  text = child.title();
                  if (!TextUtils.isEmpty(text)) {
                    break;
                  }
                }
              }
            }

            break;
          }
          // Unlisted content types get empty text and therefore the generic fallback.
          default: {
            text = "";
          }
        }

        // Final assembly for single chat. Empty text gives the count-only string plus the sender
        // name. For example, with prefix "[P]", text "hi" and unreadCount 1, the result is
        // {"[P]hi", sender}; with 2, the count template gets "2" and "[P]hi".
        if (isSingleChat) { // 单聊
          if (TextUtils.isEmpty(text)) {
            callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.notification_content_not_detail, unreadCount), senderName});
          } else if (unreadCount > 1) {
            callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.and_notification_content_detail_count,
              String.valueOf(unreadCount), prefix + text), senderName});
          } else {
            callback.onSuccess(new String[]{prefix + text, senderName});
          }
        } else {
          if (TextUtils.isEmpty(text)) {
            if (unreadCount > 1) {
              callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.and_notification_content_detail_count,
                String.valueOf(unreadCount), context.getString(AppResources2.StringResources.msg_notification_group_default, senderName)),
                conv.title()});
            } else {
              callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.msg_notification_group_default, senderName), conv.title()});
            }
          } else {
            // Example for a group: sender "Ann", text "hi", noAppend false and unreadCount 1 give
            // {"Ann:hi", title}. With unreadCount 2, the count template gets "2" and "Ann:hi". The
            // prefix always comes before the sender part.
            if (unreadCount > 1) {
              callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.and_notification_content_detail_count,
                String.valueOf(unreadCount), prefix + (noAppend ? "" : senderName + ":") + text), conv.title()});
            } else {
              callback.onSuccess(new String[]{prefix + (noAppend ? "" : senderName + ":") + text, conv.title()});
            }
          }
        }
        return;
      }
    } else {
      // With detail off, the caller's encrypted flag (not the message type) picks the encrypted or
      // plain count text. The result is a single element, so neither the sender name nor the title
      // is returned.
      if (encrypted) {
        callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.notification_encrypt_content_not_detail, unreadCount)});
      } else {
        callback.onSuccess(new String[]{context.getString(AppResources2.StringResources.notification_content_not_detail, unreadCount)});
      }
      return;
    }
  }
}
