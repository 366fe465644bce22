/*
 * A single callback that receives each FrameData as it arrives.
 */
package taurus;

/**
 * <p/>
 * Description:相机取帧监听器
 */
public interface FrameDataListener {
    void onFrameData(FrameData cameraFrame);
}
