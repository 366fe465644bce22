/*
 * The kinds of red packets a chat can send (enterprise, normal, random amount), each the
 * parameters of its send screen in the red-packets module; the fallback module reads none of them.
 */
package taurus;

public class RedPacketSendTypes {

    public static class Enterprise {
    }

    public static class Normal {
    }

    public static class Random {
    }
}
