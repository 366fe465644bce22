/*
 * The scene an exclusive face recognition is asked for (FaceBoxInterface.checkExclusiveFaceRecognizeAuth / recordExclusiveFaceService).
 */
package taurus;

import java.io.Serializable;

public class ExclusiveFaceScene implements Serializable {
}
