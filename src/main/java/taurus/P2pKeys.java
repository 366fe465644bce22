/*
 * String constants for peer-to-peer session types, the signaling path and message type names.
 */
package taurus;

public class P2pKeys {

    public static final String TYPE_P2P = "p2p";
    public static final String TYPE_CONFERENCE = "conference";
    public static final String SIGNALING_PATH = "json/signaling";
    public static final String MSG_TYPE = "msg";
    public static final String PRE_CONNECT_TYPE = "p2p_pre_connect";
}
