/*
 * Receives runtime messages carrying origin, topic, type and JSON data, plus dismiss, refresh and
 * bundle-based events; CloseCallback is a separate one-method hook for close.
 */
package taurus;

import android.os.Bundle;

public interface RuntimeEventListener {

    public void onMessage(String origin, String topic, String type, String jsonData);

    public void onDismiss();

    public void onRefresh();

    public interface CloseCallback {
        public void onClose();
    }

    public void onEvent(String topic, Bundle bundle);

}
