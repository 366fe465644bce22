/*
 * Description of a started graphics device of the video-editing SDK: setVersionID(versionID)
 * records the OpenGL ES major version its context got.
 */
package taurus;

public class GraphicsDeviceDescription {

    public int versionID;

    public void setVersionID(int versionID) {
        this.versionID = versionID;
    }
}
