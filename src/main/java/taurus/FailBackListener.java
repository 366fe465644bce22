/*
 * Callback interface taking an error code and an error message.
 */
package taurus;

public interface FailBackListener {
    void onFailBack(String errorCode, String errorMessage);
}
