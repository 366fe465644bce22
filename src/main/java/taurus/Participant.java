/*
 * Common view of a conference participant: its id, display id and stream provider.
 */
package taurus;

public interface Participant {

    String getId();

    String getDisplayId();

    StreamProvider<Stream2> getStreamSource();

}
