/*
 * The parameters of a network request, kept in the order they were put (the order they are sent
 * and signed in); putting a key again replaces its value in place.
 */
package taurus;

import java.util.LinkedHashMap;

public class ParamMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;
}
