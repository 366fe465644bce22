/*
 * Callback that receives an error message as text.
 */
package taurus;

public interface StringCallback {
	void onError(String msg);
}
