/*
 * Factory of the registry entry "im_chat_menu_message_to_schedule" in ServiceRegistry3: each
 * create() builds a new MessageToScheduleMenuPluginImpl, typed as MessageToScheduleMenuPlugin.
 */
package taurus;

public class ImChatMenuMessageToScheduleProvider implements ServiceFactory2<MessageToScheduleMenuPlugin> {

    @Override
    public MessageToScheduleMenuPlugin create() {
        return new MessageToScheduleMenuPluginImpl();
    }
}
