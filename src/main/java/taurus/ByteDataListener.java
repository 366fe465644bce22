/*
 * Receives raw byte payloads, each tagged with an integer type.
 */
package taurus;

public interface ByteDataListener {
    void onData(int type, byte[] bytes);
}
