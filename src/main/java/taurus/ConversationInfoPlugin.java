/*
 * The plug-in type that ServiceRegistry3's ConversationInfoPluginProvider builds (as
 * ConversationInfoPluginImpl). No key of the registry names it yet and no code in the tree calls a
 * member of it, so it declares none.
 */
package taurus;

public interface ConversationInfoPlugin {
}
