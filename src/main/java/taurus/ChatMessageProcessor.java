/*
 * Opens the web links of chat messages (a chat route or an outside intent whose uri is an http or
 * https page) in the app's web container; without the container the link is left to the next
 * processor.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;

public class ChatMessageProcessor implements ChatRouteProcessor, ExternalIntentProcessor {

    public static final ChatMessageProcessor INSTANCE = new ChatMessageProcessor();

    private static final String TAG = "ChatMessageProcessor";

    private ChatMessageProcessor() {
    }

    @Override
    public boolean match(Context context, Postcard postcard) {
        return postcard != null && isWebLink(postcard.getUri())
                && ServiceLocator2.getService(TaurusWebContainer.class) != null;
    }

    @Override
    public void process(Context context, Postcard postcard) {
        openPage(context, postcard.getUri());
    }

    @Override
    public boolean canHandle(Context context, Intent intent) {
        return intent != null && isWebLink(intent.getData());
    }

    @Override
    public void handle(Context context, Intent intent, ExternalIntentProcessor.ProcessorCallback callback) {
        callback.onCallback(openPage(context, intent.getData()));
    }

    private static boolean isWebLink(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    private static boolean openPage(Context context, Uri uri) {
        TaurusWebContainer container = ServiceLocator2.getService(TaurusWebContainer.class);
        if (container == null || uri == null) {
            return false;
        }
        try {
            // The container's openPage* take a mini-app id; a link opens through presentPage*.
            container.presentPageFromContext(context, uri.toString(), null);
            return true;
        } catch (Exception e) {
            TaurusLog4.logError(TAG, "open web link failed: " + e.getMessage());
            return false;
        }
    }
}
