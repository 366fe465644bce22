/*
 * Receives a named set of headers as a string map.
 */
package taurus;

import java.util.HashMap;

public interface HeaderListener {
    void onHeaders(String name, HashMap<String, String> headers);
}
