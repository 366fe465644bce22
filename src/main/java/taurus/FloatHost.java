/*
 * What the face-recognition popup offers the face fragment it hosts: whether the popup keeps a
 * fixed orientation, and where the fragment reports a captured face (as an image string or as the
 * uploaded image), a failure, or that a face-pose check is needed.
 */
package taurus;

import com.alibaba.dingtalk.facebox.model.ImageUploadResult;

public interface FloatHost {

    boolean isFixedOrientation();

    void onFaceResult(String faceImage);

    void onFaceResult(ImageUploadResult imageUploadResult);

    void onFaceException(String errorCode, String errorMessage);

    void onNeedFacePose();
}
