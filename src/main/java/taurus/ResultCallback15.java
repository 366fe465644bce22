/*
 * Callback taking one int result, with CODE_0 and CODE_1 as its named values.
 */
package taurus;

public interface ResultCallback15 {

    int CODE_0 = 0;
    int CODE_1 = 1;
    void callback(int code);
}
