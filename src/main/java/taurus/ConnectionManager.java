/*
 * Declares connection control: requesting a connection, disconnecting, setting auto-reconnect, and
 * checking initialized and online state.
 */
package taurus;

public interface ConnectionManager {


    void requestConnect(ResultCallback<Boolean> callback);

    void disconnect();


    void setAutoReconnect(boolean reconnection, ResultCallback<Boolean> callback);

    boolean isInitialized();

    boolean isOnline();

}
