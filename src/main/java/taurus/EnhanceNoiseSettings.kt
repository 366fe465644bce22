package taurus

import com.alibaba.android.teleconf.mozi.setting.data.item.EnhanceNoiseType

/**
 * 设置模型
 */
class EnhanceNoiseSettings {
    /**
     * 音乐模式是否开启
     */
    var musicEnabled: Boolean = false

    /**
     * 音频增强的类型
     */
    var noiseType: EnhanceNoiseType = EnhanceNoiseType.STRONG
}
