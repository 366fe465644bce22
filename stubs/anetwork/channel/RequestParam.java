/*
 * Stand-in for the maker's network channel SDK (anetwork.channel): one request parameter.
 */
package anetwork.channel;

public interface RequestParam {

    String getKey();

    String getValue();
}
