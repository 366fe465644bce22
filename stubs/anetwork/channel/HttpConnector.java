/*
 * Stand-in for the maker's network channel SDK (anetwork.channel, served by no registry here): the
 * connector that sends a ConnectionRequest and answers with its ConnectionResponse.
 */
package anetwork.channel;

public interface HttpConnector {

    ConnectionResponse send(ConnectionRequest request, Object context);
}
