/*
 * Detection options; FaceDetectConfig() means zero actions and no tutorial.
 */
package taurus

data class FaceDetectConfig(
    val actionCount: Int = 0,           // 检测动作数量
    val showTutorial: Boolean = false   // 是否显示教程
)
