/*
 * A configurable entry of a chat's add panel, in the form of the other add-panel plug-ins
 * (DingChatAddPlugin, CameraChatAddPlugin): a BaseChatAddPlugin whose code, id, type, payloads,
 * constraints and launch params its extension config supplies (Prototype). ServiceRegistry3's
 * GenericChatAddPluginProvider builds it as GenericChatAddPrototype, which reads them from the
 * RawConfig.
 */
package taurus;

public abstract class GenericChatAddPlugin extends BaseChatAddPlugin implements Prototype {
}
