/*
 * Abstracts creation of the face verification Fragment. Callers fill a Builder with a prompt text
 * and a FaceVerifyListener and pass it to createFragment. The listener receives a
 * FaceVerifyController in onReady, onVerifyError and onVerifySuccess.
 */
package taurus

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.taurus.face.interfaze.FaceVerifyErrorType

interface FaceVerifyFragmentFactory {
    /**
     * 创建人脸识别Fragment
     *
     * @return Fragment
     */
    fun createFragment(builder: Builder): Fragment

    interface FaceVerifyListener{
        fun onReady(controller: FaceVerifyController)

        /**
         *
         * @param errorType FaceVerifyErrorType 错误码
         * @param errMsg String 错误信息
         * @param controller FaceVerifyController 重置控制器
         */
        fun onVerifyError(errorType: FaceVerifyErrorType, errMsg: String, controller: FaceVerifyController): Boolean

        /**
         * 人脸验证成功回调
         * @param faceToken 人脸验证结果token
         * @param extData 附加数据
         * @param controller 重置控制器
         */
        fun onVerifySuccess(faceToken: ByteArray, extData: Bundle, controller: FaceVerifyController)

        fun onCancel()

    }

    /**
     * Mutable and chainable, since each setter returns this. The text defaults to an empty string,
     * and getCallback returns null until setCallback is called.
     */
    class Builder{
        private var callback: FaceVerifyListener? = null
        private var text = ""

        fun getText() = text

        fun getCallback() = callback

        fun setCallback(callback: FaceVerifyListener): Builder {
            this.callback = callback
            return this
        }

        fun setText(text: String): Builder {
            this.text = text
            return this
        }
    }
}
