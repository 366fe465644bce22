/*
 * Listener for general message changes, changes to one id, and a clear signal.
 */
package taurus;

public interface MessageListener3 {

     void onChange();

     void onChangeId(String imc);

     void onClear();

}
