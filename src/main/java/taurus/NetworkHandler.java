/*
 * Host networking hook supplied through setNetworkHandler. sendRequest reports headers, start,
 * download and upload progress and the final body bytes through RequestCallback.
 */
package taurus;

import java.util.List;
import java.util.Map;

public interface NetworkHandler {

    void sendRequest(final String url, final Map<String, String> headers, final RequestCallback callback);

    interface RequestCallback {

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        void onHttpStart();

        void onHttpResponseProgress(int loadedLength);

        void onHttpUploadProgress(int uploadProgress);

        void onHttpFinish(String url, byte[] response);
    }
}
