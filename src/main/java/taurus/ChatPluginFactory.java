/*
 * The chat module's processor of intents from outside the app (factory, registered with the IM
 * chat service under ExternalIntentProcessor): an intent whose data names an in-app chat route,
 * such as /action/im/open_conversation?cid=..., is built into a route postcard and handed to the
 * first chat route processor registered with the IM chat service that matches it.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;

public final class ChatPluginFactory {

    public static final ExternalIntentProcessor factory = new ExternalIntentProcessor() {
        @Override
        public boolean canHandle(Context context, Intent intent) {
            return findProcessor(context, toPostcard(intent)) != null;
        }

        @Override
        public void handle(Context context, Intent intent, ExternalIntentProcessor.ProcessorCallback callback) {
            Postcard postcard = toPostcard(intent);
            ChatRouteProcessor processor = findProcessor(context, postcard);
            if (processor != null) {
                processor.process(context, postcard);
            }
            callback.onCallback(processor != null);
        }
    };

    private ChatPluginFactory() {
    }

    private static Postcard toPostcard(Intent intent) {
        return intent == null ? null : Router.getInstance().build(intent.getData());
    }

    private static ChatRouteProcessor findProcessor(Context context, Postcard postcard) {
        ImChatService chatService = ServiceLocator2.get(ImChatService.class);
        if (postcard == null || chatService == null) {
            return null;
        }
        for (ChatRouteProcessor processor : chatService.getModels(ChatRouteProcessor.class)) {
            if (processor.match(context, postcard)) {
                return processor;
            }
        }
        return null;
    }
}
