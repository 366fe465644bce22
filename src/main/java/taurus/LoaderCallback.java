/*
 * Reports the result of a DJLoader load, which is either a cached container, a network container,
 * or an error code with a message. TangleLoader implements it anonymously and accepts both success
 * calls for one load, reusing the wrapper it built in the local callback.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJContainer;

public interface LoaderCallback {

    /**
     * Callback function invoke when load tangle object from cache.
     *
     * @param container Dingjing container
     */
    void onLocalSuccess(DJContainer container);

    /**
     * Callback function invoke when load tangle object from network.
     *
     * @param container Dingjing container
     */
    void onNetSuccess(DJContainer container);

    /**
     * Callback function invoke when load tangle object failed.
     *
     * @param errorCode error code
     * @param errorMsg  error message
     */
    void onFailure(String errorCode, String errorMsg);
}
