/*
 * Whether the exclusive (dedicated-device) face recognition may be used for a scene (FaceBoxInterface.checkExclusiveFaceRecognizeAuth).
 */
package taurus;

import java.io.Serializable;

public class ExclusiveAuthResult implements Serializable {
}
