/*
 * Description of a started graphics device of the video-editing SDK (kept under its short name,
 * which the SDK's files import): a(versionID) records the OpenGL ES major version its context got.
 */
package taurus;

public class ues {

    public int versionID;

    public void a(int versionID) {
        this.versionID = versionID;
    }
}
