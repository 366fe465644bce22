/*
 * Processor of the links of chat cards, beside ChatMessageProcessor. Which link form a chat card
 * carries is not in the tree, so it takes none: every chat route and outside intent is left to
 * the next processor.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;

public class ChatCardProcessor implements ChatRouteProcessor, ExternalIntentProcessor {

    public static final ChatCardProcessor INSTANCE = new ChatCardProcessor();

    private ChatCardProcessor() {
    }

    @Override
    public boolean match(Context context, Postcard postcard) {
        return false;
    }

    @Override
    public void process(Context context, Postcard postcard) {
    }

    @Override
    public boolean canHandle(Context context, Intent intent) {
        return false;
    }
}
