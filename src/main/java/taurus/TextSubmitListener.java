/*
 * Single-method callback that receives a submitted text string from its caller.
 */
package taurus;

public interface TextSubmitListener {

    void onTextSubmitted(String text);
}
