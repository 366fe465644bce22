/*
 * Receives the outcome of each bridge request kind as a success flag, the board id and a message,
 * and receives bare errors through onError; WhiteboardBridge stores one instance of it.
 */
package taurus;

public interface EventSink {
    void onJoined(boolean success, String boardId, String message);

    void onLeft(boolean success, String boardId, String message);

    void onCleared(boolean success, String boardId, String message);

    void onSubscribed(boolean success, String boardId, String message);

    void onUnsubscribed(boolean success, String boardId, String message);

    void onSynced(boolean success, String boardId, String message);

    void onMessage(boolean success, String boardId, String message);

    void onTracked(boolean success, String boardId, String message);

    void onError(String error);
}
