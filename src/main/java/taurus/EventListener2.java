/*
 * Callback receiving an event as a type string plus a data string.
 */
package taurus;

public interface EventListener2 {

	void onEvent(String type,String data);
}
