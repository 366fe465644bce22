/*
 * Sends a local plain copy of a file (a decrypted or downloaded one) into a conversation as a file
 * message: the chat message sender's custom file builder (slot chat_custom_file_message_builder_slot,
 * by default the chat_custom_file_message_builder plug-in) builds the message, which is then sent
 * and reported to the listener. decrypt sends an existing message again, when its upload failed.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.SendNameAppender;

public class DecryptTask {

    /** Builds the outgoing file message of a local file for a conversation. */
    public interface CustomFileBuilder {
        Message buildFileMessage(Conversation conversation, String filePath);
    }

    /** The outcome of sending the file message. */
    public interface DecryptListener {
        void onSuccess(Message message);

        void onException(Message message, String error, String reason);

        void onProgress(Message message, int progress);
    }

    private static final String CONTAINER = "chat_message_sender_container";
    private static final String BUILDER_SLOT = "chat_custom_file_message_builder_slot";
    private static final String BUILDER_PLUGIN = "chat_custom_file_message_builder";

    private final Conversation conversation;
    private DecryptListener listener;

    public DecryptTask(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setListener(DecryptListener listener) {
        this.listener = listener;
    }

    /** Builds the file message for the local path and sends it; a failure to build is reported as "1002". */
    public void execute(String filePath) {
        ConfigManager3 configs = ConfigManager3.getInstance();
        RawConfig rawConfig = configs == null ? null : configs.getRawConfig(CONTAINER);
        CustomFileBuilder builder = ConfigReader.read(rawConfig, BUILDER_SLOT, this, BUILDER_PLUGIN,
                CustomFileBuilder.class, true);
        final Message message = builder == null ? null : builder.buildFileMessage(conversation, filePath);
        if (message == null) {
            if (listener != null) {
                listener.onException(null, "1002", "no file message built for " + filePath);
            }
            return;
        }
        send(message);
    }

    /**
     * Sends a message whose upload failed once more into the conversation (QuicImageUploader's
     * retry over the normal channel once QUIC has failed); with notify the listener hears the
     * outcome.
     */
    public void decrypt(Message message, boolean notify) {
        if (message == null) {
            return;
        }
        send(message, notify);
    }

    private void send(final Message message) {
        send(message, true);
    }

    private void send(final Message message, final boolean notify) {
        message.sendTo(conversation, (SendNameAppender) null, new Callback<Message>() {
            @Override
            public void onSuccess(Message result) {
                if (notify && listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (notify && listener != null) {
                    listener.onException(message, code, reason);
                }
            }

            @Override
            public void onProgress(Message data, int progress) {
                if (notify && listener != null) {
                    listener.onProgress(data, progress);
                }
            }
        });
    }
}
