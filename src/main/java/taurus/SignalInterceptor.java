/*
 * Catches the VoIP engine's signalling messages before the engine handles them (VoipCallManager keeps
 * them until the engine has started): true when the message was taken.
 */
package taurus;

public interface SignalInterceptor {
    boolean intercept(String signal, boolean isOutgoing);
}
