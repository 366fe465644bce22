/*
 * Returns the request channel bound to a given plugin handle.
 */
package taurus;

public interface RequestChannelProvider {
    RequestChannel getChannel(long pluginHandle);
}
