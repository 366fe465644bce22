/*
 * Entry points for face detection and verification. All three methods have empty default bodies,
 * so an implementation overrides only what it supports. Calling a method that is not overridden
 * does nothing and fires no callback. detectFace reports to a FaceDetectCallback, and verifyImage
 * reports to a FaceVerifyCallback.
 */
package taurus

import android.app.Activity
import android.content.Context

interface FaceDetectLauncher {

    /**
     * 启动人脸检测
     *
     * @param context Activity上下文
     * @param faceDetectConfig 人脸检测参数配置
     * @param faceDetectCallback 人脸检测回调
     */
    fun detectFace(context: Context, faceDetectConfig: FaceDetectConfig, faceDetectCallback: FaceDetectCallback){}

    /**
     * 验证人脸图片
     *
     * @param context 上下文
     */
    fun verifyImage(context: Context,faceDetectConfig: FaceDetectConfig, faceBitmapPath: String ,faceVerifyCallback: FaceVerifyCallback){}

    /**
     * 启动人脸验证
     *
     * @param context Activity上下文
     * @param requestCode 请求码
     */

    fun startVerification(context: Activity, requestCode: Int){}
}
