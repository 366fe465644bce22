/*
 * Client configuration of a P2P call: the peer connection configuration its one channel uses
 * (P2PClient sets disableIpv6 on it from the session's gray key).
 */
package taurus;

import owt.base.ClientConfiguration;

public class P2pClientConfiguration extends ClientConfiguration {
}
