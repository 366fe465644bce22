/*
 * Single-method contract for objects that reload their content on request.
 */
package taurus;

public interface Refreshable {

    void refresh();

}
