/*
 * Whether the exclusive (dedicated-device) face recognition may be used for a scene
 * (FaceBoxInterface.checkExclusiveFaceRecognizeAuth): the user's permission, and whether a face is
 * already enrolled.
 */
package taurus;

import java.io.Serializable;

public class ExclusiveAuthResult implements Serializable {
    public boolean hasPermission;
    public boolean hasFace;
}
