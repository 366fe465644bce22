/*
 * Decodes a payload into an OpenSyncModel of topic and data, then sends it as an OpenPushMessage
 * to every listener registered for that topic. A topic with no entry is broadcast instead through
 * EventDispatcher as the "dingtalk.isv.push" action, with topic and data in a Bundle. Listeners
 * are kept per topic in listenersByTopic. Adding, removing and dispatching all lock that map, so
 * registration changes wait until a dispatch has finished.
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.taurus.im.base.idl.OpenSyncModel;
import com.alibaba.taurus.im.sync.model.OpenPushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenSyncDataHandler implements DataHandler<OpenSyncModel> {

    private static final String LOG_TAG = "OpenSyncHandler";
    private static final String ISV_PUSH_ACTION = "dingtalk.isv.push";
    private static final String TOPIC_KEY = "topic";
    private static final String DATA_KEY = "data";

    /**
     * A topic's list is created on its first add and is never taken out of the map, even when
     * emptied. A topic whose listeners were all removed therefore still counts as present and is
     * no longer broadcast.
     */
    private final Map<String, List<OpenSyncListener>> listenersByTopic = new HashMap<>(2);

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        if (aimSyncData != null) {
            OpenSyncModel model;
            try {
                model = Codecs.getCodec("j").decode(aimSyncData.getBinaryData(), OpenSyncModel.class);
                // Listeners are called while this lock is held. Other threads adding or removing
                // listeners block until every onMessage call returns.
                synchronized (listenersByTopic) {
                    if (listenersByTopic.containsKey(model.topic)) {
                        OpenPushMessage pushModel = new OpenPushMessage();
                        pushModel.data = model.data;
                        pushModel.topic = model.topic;
                        List<OpenSyncListener> listeners = listenersByTopic.get(model.topic);
                        if (listeners != null) {
                            for (OpenSyncListener listener : listeners) {
                                try {
                                    listener.onMessage(pushModel);
                                } catch (Exception e) {
                                    TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
                                }
                            }
                        }
                    } else {
                        // no listener for this topic: dispatch it as an event
                        Bundle bundle = new Bundle();
                        bundle.putString(TOPIC_KEY, model.topic);
                        bundle.putString(DATA_KEY, model.data);
                        EventDispatcher.getInstance().dispatchEvent(ISV_PUSH_ACTION, bundle);
                    }
                }
            } catch (Throwable e) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
    }

    public void addTopicListener(String topic, OpenSyncListener listener) {
        // A null or empty topic, or a null listener, is ignored after a verbose log.
        if (TextUtils.isEmpty(topic) || listener == null) {
            TaurusLog2.logVerbose(LOG_TAG, "registOpenSyncEnentListener: check pararm");
            return;
        }

        synchronized (listenersByTopic) {
            List<OpenSyncListener> listeners = listenersByTopic.get(topic);
            if (listeners != null) {
                listeners.add(listener);
            } else {
                listeners = new ArrayList<OpenSyncListener>();
                listeners.add(listener);
                listenersByTopic.put(topic, listeners);
            }
        }
    }

    public void removeTopicListener(String topic, OpenSyncListener listener) {
        synchronized (listenersByTopic) {
            List<OpenSyncListener> listeners = listenersByTopic.get(topic);
            if (listeners != null) {
                // Removes only the first equal entry, so a listener added twice must be removed
                // twice. An unknown topic is a no-op.
                listeners.remove(listener);
            }
        }
    }

    @Override
    public Class<OpenSyncModel> getModelClass() {
        return OpenSyncModel.class;
    }

    interface VoiceToTextKeys {

        final static String VOICE_TO_TEXT_TOPIC = "IM_MESSAGE_VOICE_TO_TEXT";
    }

}
