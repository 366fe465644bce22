/*
 * Factory of the registry entry "im_chat_receive_auto_translate_audio_to_text_plugin" in
 * ServiceRegistry3: each create() builds a new AutoTranslateAudioToTextPluginImpl, typed as
 * AutoTranslateAudioToTextPlugin.
 */
package taurus;

public class ImChatReceiveAutoTranslateAudioToTextPluginProvider implements ServiceFactory2<AutoTranslateAudioToTextPlugin> {

    @Override
    public AutoTranslateAudioToTextPlugin create() {
        return new AutoTranslateAudioToTextPluginImpl();
    }
}
