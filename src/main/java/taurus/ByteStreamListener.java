/*
 * Callbacks for a byte stream's open, typed data chunks, status, close and error.
 */
package taurus;

public interface ByteStreamListener {
    void onOpen();

    void onData(int type, byte[] data);

    void onStatus(int status);

    void onClose();

    void onError();
}
