/*
 * Turns long-link messages into the bundles that cross between the app's processes: a request
 * into one bundle, or into chunks when its payload is larger than one binder call should carry; a
 * response (an acknowledgement) into one bundle. It also tells the kinds of bundle apart.
 */
package com.selrovel.protocol.ipc;

import android.os.Bundle;

import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.List;

public final class MessageTools implements BundleType {

    private MessageTools() {
    }

    public static List<Bundle> message2Bundles(Request request) {
        List<Bundle> bundles = new ArrayList<Bundle>();
        if (request == null) {
            return bundles;
        }
        Bundle whole = MessageConvert.message2Bundle(request, MessageConvert.KIND_REQUEST);
        byte[] payload = request.payload();
        if (payload == null || payload.length <= MessageConvert.CHUNK_SIZE) {
            whole.putString(TYPE_IPC_MSG, TYPE_MSG_WRAPPER);
            bundles.add(whole);
        } else {
            String id = MessageID.getId(request.getId());
            bundles.addAll(MessageConvert.split(whole, id != null ? id : MessageID.newMid().getId()));
        }
        return bundles;
    }

    public static Bundle message2Bundle(Response response) {
        if (response == null) {
            return null;
        }
        Bundle bundle = MessageConvert.message2Bundle(response, MessageConvert.KIND_RESPONSE);
        bundle.putString(TYPE_IPC_MSG, TYPE_MSG_WRAPPER);
        return bundle;
    }

    public static boolean isMessageWrapper(Bundle bundle) {
        return bundle != null && TYPE_MSG_WRAPPER.equals(bundle.getString(TYPE_IPC_MSG));
    }

    /**
     * A bundle that starts a request (its whole bundle or its first chunk), after which the call
     * stack of the sender may follow.
     */
    public static boolean isMessageCallStack(Bundle bundle) {
        if (bundle == null || !MessageConvert.KIND_REQUEST.equals(bundle.getString(MessageConvert.KEY_KIND))) {
            return false;
        }
        String type = bundle.getString(TYPE_IPC_MSG);
        return TYPE_MSG_WRAPPER.equals(type)
                || (TYPE_MSG_CHUNK.equals(type) && bundle.getInt(MessageConvert.KEY_CHUNK_INDEX, -1) == 0);
    }
}
