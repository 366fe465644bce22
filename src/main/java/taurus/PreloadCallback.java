/*
 * Progress of a card preload (CardDataCenter.preloadCards): onLoaded once the local store answered,
 * onFetched once the missing cards came from the server, onSkipped when every card was already held,
 * onError with a code and message.
 */
package taurus;

public interface PreloadCallback {
    void onLoaded();

    void onFetched();

    void onSkipped();

    void onError(String code, String message);
}
