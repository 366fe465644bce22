/*
 * Helpers of the chat message processors: the generic summary of a message by its content type
 * (the bracketed tip the conversation list and notifications show, such as "[图片]"), and the
 * unsupported-message tip for a type that has none; for ding messages, the sender's name, the
 * ding body, the unread count and the summary coloured while someone has not read it; for the
 * message menu, which messages are the user's own, may be shielded, or may be quoted in a forward.
 * For the JS APIs: a message of the local store by its ids (getLocalMessage), the space ids that a
 * file card carries (attachSpaceFile); initDirectories makes the IM module's file folders at start.
 * For file sending: a size as the user reads it, and the trace of a file event of a message.
 * For the video SDK's templates: a file's text (readString).
 */
package taurus;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class FileUtil {

    private FileUtil() {
    }

    public static String getTypeSummary(int type) {
        int tip;
        switch (type) {
            case 2:
            case 203:
            case 251:
                tip = R.string.lst_msg_tip_pic;
                break;
            case 3:
            case 204:
            case 252:
                tip = R.string.lst_msg_tip_voice;
                break;
            case 103:
            case 205:
            case 253:
                tip = R.string.lst_msg_tip_video;
                break;
            case 202:
            case 206:
            case 254:
                tip = R.string.dt_im_lst_msg_tip_common_video;
                break;
            case 104:
                tip = R.string.lst_msg_tip_gis;
                break;
            case 4:
            case 500:
            case 501:
            case 502:
            case 6000:
            case 6003:
            case 6008:
                tip = R.string.lst_msg_tip_file;
                break;
            case 6002:
                tip = R.string.lst_msg_tip_folder;
                break;
            case 102:
                tip = R.string.lst_msg_tip_share;
                break;
            case 600:
                tip = R.string.lst_msg_tip_namecard;
                break;
            case 400:
                tip = R.string.lst_msg_tip_mail;
                break;
            default:
                tip = R.string.dt_lst_msg_tip_error;
        }
        return AppContext2.getContext().getString(tip);
    }

    /** The name of the message's sender, as the user lookup knows it; "" when unknown. */
    public static String getSenderName(Message message) {
        UserLookupService service = ServiceLocator2.getService(UserLookupService.class);
        if (service == null || message == null) {
            return "";
        }
        List<User> users = service.getUsersByIds(Collections.singletonList(String.valueOf(message.senderId())));
        return users == null || users.isEmpty() || users.get(0).name == null ? "" : users.get(0).name;
    }

    /** The body of a ding message (type 6007), or null when it has none. */
    public static AttachmentDing getAttachmentDing(Message message) {
        DingContentVO vo = DingUtils2.toDingVo(message);
        return vo instanceof AttachmentDing ? (AttachmentDing) vo : null;
    }

    /** How many receivers have not read the message yet. */
    public static int getUnreadCount(Message message) {
        return message.unReadCount();
    }

    /** The summary of the user's own ding, coloured while someone has not read it. */
    public static CharSequence buildSpannable(String summary, boolean unread) {
        SpannableString text = new SpannableString(summary);
        if (unread) {
            text.setSpan(new ForegroundColorSpan(0xFFF04D4D), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** A message the signed-in user sent. */
    public static boolean isMine(Message message) {
        return MessageUtils.isOutgoing(message);
    }

    /** A message an admin may still shield: a user's message, neither shielded nor recalled yet. */
    public static boolean isShieldableMessage(Message message) {
        return message != null && message.creatorType() != Message.CreatorType.SYSTEM
                && message.shieldStatus() == 0 && message.recallStatus() == 0;
    }

    /**
     * Whether a reply whose quoted source has this content type may be forwarded: a text (1) or a
     * kind with its own summary (picture, video, file, location, link, name card, mail), but no
     * voice message.
     */
    public static boolean isForwardableContentType(int type) {
        switch (type) {
            case 1:
            case 2: case 203: case 251:
            case 103: case 205: case 253:
            case 202: case 206: case 254:
            case 104:
            case 4: case 500: case 501: case 502:
            case 102:
            case 600:
            case 400:
                return true;
            default:
                return false;
        }
    }

    /**
     * The message of the local store with these ids, or null. Waits for the store's answer (at most
     * a few seconds), so it runs off the main thread.
     */
    public static Message getLocalMessage(String conversationId, final long messageId) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        Conversation conversation = service == null ? null : service.getConversationFromMemory(conversationId);
        if (conversation == null) {
            return null;
        }
        final Message[] found = new Message[1];
        final CountDownLatch latch = new CountDownLatch(1);
        conversation.listPreviousMessages(null, true, Integer.MAX_VALUE, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null) {
                    for (Message message : messages) {
                        if (message != null && message.messageId() == messageId) {
                            found[0] = message;
                        }
                    }
                }
                latch.countDown();
            }

            @Override
            public void onException(String code, String reason) {
                latch.countDown();
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
            }
        });
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return found[0];
    }

    /** Adds the space file's ids to the extension of a file card (custom content) message. */
    public static void attachSpaceFile(Message message, String dentryId, String spaceId, String mediaId) {
        if (message == null || !(message.messageContent() instanceof MessageContent.CustomMessageContent)) {
            return;
        }
        MessageContent.CustomMessageContent content = (MessageContent.CustomMessageContent) message.messageContent();
        Map<String, String> extension = new HashMap<>();
        if (content.extension() != null) {
            extension.putAll(content.extension());
        }
        putIfPresent(extension, "dentryId", dentryId);
        putIfPresent(extension, "spaceId", spaceId);
        putIfPresent(extension, "mediaId", mediaId);
        content.setExtension(extension);
    }

    private static void putIfPresent(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** Makes the IM module's folder for the images that pages share into chats (ShareMessageHandler). */
    public static void initDirectories() {
        File root = AppContext.getContext() == null ? null : AppContext.getContext().getCacheDir();
        if (root == null) {
            return;
        }
        new File(root, "shareImage").mkdirs();
    }

    public static String formatFileSize(long size) {
        return CacheDirProvider.formatFileSize(size);
    }

    /** Traces a file event of a message (such as "UPLOAD_FILE") with its conversation and message ids. */
    public static void recordEvent(String event, Message message) {
        if (message == null) {
            return;
        }
        String cid = message.conversation() != null ? message.conversation().conversationId() : null;
        TraceLogger.logEvent("IM", event, cid, String.valueOf(message.messageId()), null);
    }

    /**
     * The whole file as UTF-8 text.
     *
     * @throws IOException when the file cannot be read
     */
    public static String readString(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
