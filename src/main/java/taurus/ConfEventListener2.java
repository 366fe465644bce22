/*
 * Callback interface that receives VideoFrame2 events through onEvent.
 */
package taurus;

public interface ConfEventListener2 {

    void onEvent(VideoFrame2 event);

}
