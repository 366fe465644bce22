/*
 * Stand-in for the conference media engine's (OWT) media channel handle, which no registry
 * serves: named switches the app sets on a channel (PeerConnectionChannel implements it).
 */
package owt.base.api;

public interface IPeerConnectionChannel {
    void setConfigProperty(String key, boolean value);
}
