/*
 * Bridge contract: handle returns a string for an input, and onEvent reports coded events.
 */
package taurus;

public interface BridgeCallback2 {
    int CODE_OK = 1;
    int CODE_ERROR = 2;

    String handle(String input);

    void onEvent(int code, String name, String data);
}
