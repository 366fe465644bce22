/*
 * Static entry points that fan SDK events out to the plugins registered in PluginManager3, looked
 * up by interface on every call. Single-plugin hooks (create params, upload, audio translation)
 * use only the first registered match. Notification and interception hooks walk every match in
 * registration order. Each of those plugin calls is wrapped so that an exception is logged and the
 * remaining plugins still run. Boolean hooks combine plugin answers either by stopping at the
 * first true or by OR-ing all answers, depending on the method.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.plugin.ConvInterceptParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用各个插件的入口类
 *
 */
public class PluginDispatcher {

    /**
     * With no ConversationParamsHook registered, the incoming stat map is returned unchanged.
     * Otherwise whatever the plugin returns becomes the result, even a different map or null.
     * Unlike the notify methods, an exception thrown by the plugin is not caught here.
     */
    public static HashMap<String, String> modifyCreateParams(CreateConversationParams params, HashMap<String, String> stat) {
        ConversationParamsHook singlePlugin = PluginManager3.getInstance().getSinglePlugin(ConversationParamsHook.class);
        if (singlePlugin != null) {
            stat = singlePlugin.modifyCreateParams(params, stat);
        }
        return stat;
    }

    /**
     * 开始上传,触发插件的上传行为
     *
     * @param message
     * @param uploadListener
     * @return 成功调用上传了返回true
     */
    public static boolean startUpload(Message message, UploadListener uploadListener) {
        // The result only says the upload was handed to a plugin, not that it succeeded; progress
        // and outcome arrive through uploadListener. With no MessagePlugin registered the method
        // returns false and the listener is never called.
        boolean result = false;
        MessagePlugin singlePlugin = PluginManager3.getInstance().getSinglePlugin(MessagePlugin.class);
        if (singlePlugin != null) {
            singlePlugin.upload(message, uploadListener);
            result = true;
        }
        return result;
    }

    /**
     * 上传前触发
     *
     * @param message
     */
    public static void notifyBeforeUpload(Message message) {
        // getPluginsOf builds a fresh list on each call, so a plugin registered while this loop
        // runs is only seen on the next call.
        List<MessagePlugin> plugins = PluginManager3.getInstance().getPluginsOf(MessagePlugin.class);
        if (plugins != null) {
            for (MessagePlugin p : plugins) {
                if (p != null) {
                    try {
                        p.onBeforeUpload(message);
                    } catch (Exception e) {
                        // Only the exception message is logged, and the loop goes on with the next
                        // plugin.
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onBeforeUpload exception " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 开始上传时触发
     *
     * @param message
     */
    public static void notifyStartUpload(Message message) {
        List<MessagePlugin> plugins = PluginManager3.getInstance().getPluginsOf(MessagePlugin.class);
        if (plugins != null) {
            for (MessagePlugin p : plugins) {
                if (p != null) {
                    try {
                        p.onStartUpload(message);
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onStartUpload exception " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 结束上传时触发
     *
     * @param message
     * @param success
     */
    public static void notifyEndUpload(Message message, boolean success) {
        List<MessagePlugin> plugins = PluginManager3.getInstance().getPluginsOf(MessagePlugin.class);
        if (plugins != null) {
            for (MessagePlugin p : plugins) {
                if (p != null) {
                    try {
                        p.onEndUpload(message, success);
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onEndUpload exception " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 发送消息前触发
     *
     * @param message
     */
    public static void notifyBeforeExecSend(Message message) {
        List<MessagePlugin> plugins = PluginManager3.getInstance().getPluginsOf(MessagePlugin.class);
        if (plugins != null) {
            for (MessagePlugin p : plugins) {
                if (p != null) {
                    try {
                        p.onBeforeExecSend(message);
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onBeforeExecSend exception " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 拦截操作
     *
     * @param conversation
     * @return true 拦截
     */
    public static boolean shouldInterceptConversation(final Conversation conversation) {
        // Passes a null ConvInterceptParam, so intercept plugins must accept a missing parameter.
        return interceptConversation(conversation, null);
    }

    /**
     * Works as a chain: plugins are asked in registration order and the first one returning true
     * ends the loop, so later plugins are not consulted. A plugin that throws counts as not
     * intercepting and the next one is asked. With no plugins the answer is false.
     */
    public static boolean interceptConversation(final Conversation conversation, ConvInterceptParam param) {
        // 对于某一个op，多个plugin只要有一个标记需要拦截，就拦截
        List<ConversationInterceptPlugin> plugins = PluginManager3.getInstance().getPluginsOf(ConversationInterceptPlugin.class);
        if (plugins != null) {
            // 拦截利用责任链模式
            for (ConversationInterceptPlugin p : plugins) {
                if (p != null) {
                    try {
                        if (p.onInterceptOperation(conversation, param)) {
                            return true;
                        }
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onInterceptOperation exception " + e.getMessage());
                    }
                }
            }
        }

        return false;
    }

    /**
     * 消息回复
     *
     * @param message
     */
    public static void notifyReplyMessage(Message message) {
        List<ReplyMessagePlugin> plugins = PluginManager3.getInstance().getPluginsOf(ReplyMessagePlugin.class);
        if (plugins != null) {
            for (ReplyMessagePlugin p : plugins) {
                if (p != null) {
                    try {
                        p.onReplyMessage(message);
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onReplyMessage exception " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 收到消息，通知插件
     *
     * @param message
     * @return true 已拦截
     */
    public static boolean notifyRevMessage(Message message) {
        boolean result = false;
        List<ReceiveMessagePlugin> plugins = PluginManager3.getInstance().getPluginsOf(ReceiveMessagePlugin.class);
        if (plugins != null) {
            for (ReceiveMessagePlugin p : plugins) {
                if (p != null) {
                    try {
                        // The non-short-circuit OR keeps calling every plugin after one has
                        // already claimed the message. For answers false, true, false the result
                        // is true, and all three plugins still received the message.
                        result |= p.onRevMessage(message);
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onRevMessage exception " + e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 拦截扩展数据
     *
     * @param message
     * @param keyValuePairs
     * @return true :拦截 不再处理
     */
    public static boolean interceptPrivateExtension(final Message message, Map<String, String> keyValuePairs) {
        boolean result = false;
        List<PrivateExtensionPlugin> plugins = PluginManager3.getInstance().getPluginsOf(PrivateExtensionPlugin.class);
        if (plugins != null) {
            for (PrivateExtensionPlugin p : plugins) {
                if (p != null) {
                    try {
                        // Setting result without breaking means every plugin sees the extension
                        // data, even after an earlier one intercepted it.
                        if (p.onInterceptPrivateExtension(message, keyValuePairs)) {
                            result = true;
                        }
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onInterceptPrivateExtension exception " + e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 消息收到后，需要触发插件进行通知。
     * 插件可能有多个，只要有一个插件认为是需要拦截的，就返回true。
     *
     * @param msg
     * @param ackAfter 选择调用插件的哪个回调
     * @return
     */
    public static boolean dispatchRevMessage(final Message msg, boolean ackAfter) {
        boolean result = false;
        List<ReceiveMessageFilterPlugin> plugins = PluginManager3.getInstance().getPluginsOf(ReceiveMessageFilterPlugin.class);
        if (plugins != null) {
            for (ReceiveMessageFilterPlugin p : plugins) {
                if (p != null) {
                    try {
                        // ackAfter picks which callback each plugin gets, and the answers are
                        // OR-ed so all plugins run; a plugin that throws contributes false.
                        result |= (ackAfter ? p.onRevMessageAckAfter(msg) : p.onRevMessageAckBefore(msg));
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onRevMessage exception " + e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 对于某个message，插件可以返回不同的contentModel，
     * 返回非空时替换当前的contentModel
     *
     * @param message
     * @param internal 默认实现
     * @return
     */
    public static MessageContent generateContentModel(Message message, MessageContent internal) {
        List<MessagePlugin> plugins = PluginManager3.getInstance().getPluginsOf(MessagePlugin.class);
        if (plugins != null) {
            for (MessagePlugin p : plugins) {
                if (p != null) {
                    try {
                        // Each plugin receives the current value of internal, so later plugins see
                        // earlier replacements and the last non-null answer wins. With plugin A
                        // returning X and plugin B returning null, B is called with X and the
                        // result is X.
                        MessageContent c = p.onGenerateContentModel(message, internal);
                        if (c != null) {
                            internal = c;
                        }
                    } catch (Exception e) {
                        Logger.error("Plugins", " plugin " + p.getClass().getSimpleName() + " " + "onGenerateContentModel exception " + e.getMessage());
                    }
                }
            }
        }
        return internal;
    }

    public static void translateAudio(final Message message, String callbackQueueUDID, Callback<String> callback) {
        // A null callback makes the whole call a no-op, and no plugin is invoked.
        if (callback == null) {
            return;
        }

        AudioTranslatePlugin plugin = PluginManager3.getInstance().getSinglePlugin(AudioTranslatePlugin.class);
        if (plugin != null) {
            try {
                // With a plugin present, completing the callback is left to the plugin. If the
                // plugin throws, the error is only logged and the callback is not completed here.
                plugin.onBeforeAudioTranslate(message, callbackQueueUDID, callback);
            } catch (Throwable t) {
                Logger.error("Plugins", " plugin " + plugin.getClass().getSimpleName() + " " + "onBeforeAudioTranslate exception " + t.getMessage());
            }
        } else {
            // Without a translation plugin the callback succeeds at once, with callbackQueueUDID
            // itself as the result string.
            callback.onSuccess(callbackQueueUDID);
        }
    }
}
