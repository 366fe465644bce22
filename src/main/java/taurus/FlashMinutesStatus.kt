package taurus

/**
 * flashminutes生成视频的状态
 */
class FlashMinutesStatus constructor(
    /**
     * fm的标识来自哪里,以及对应其id
     */
    val flashMinutesUuid: String,

    /**
     * 状态
     */
    val status: Int?,
)
