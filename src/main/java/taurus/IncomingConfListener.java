/*
 * Callback that TeleIncomingManager invokes with each incoming call it keeps pending.
 */
package taurus;

public interface IncomingConfListener {
    public void onIncoming(IncomingConf incomingConf);
}
