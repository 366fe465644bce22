/*
 * Shrinks avatar image URLs. The requested width and height are converted from dp to pixels, and
 * if either exceeds the 48dp cap the URL is returned unchanged. Otherwise ImageUrlInspector
 * rewrites it for the pixel size scaled by the configured ratio, so 40dp at density 2 gives 80px,
 * which scales by 0.8 to 64.
 */
package taurus

import com.alibaba.taurus.config.ConfigService

object AvatarUrlResizer : ImageUrlResizer.Resizer {

    private val urlInspector = ImageUrlInspector()
    private val MAX_AVATAR_SIZE: Int = BackgroundTaskFactory.dpToPx(AppContext2.getContext(), 48.0f)
    private val avatarCompressRatio: Float

    init {
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        // The ratio falls back to 0.8 when the key is unset, and to 1 when no ConfigService
        // exists.
        avatarCompressRatio = configService?.getStringForKey("app_config", "avatar_compress_ratio", "0.8")?.toFloat() ?: 1F
    }
    override fun resizeUrl(url: String?, width: Int, height: Int): String? {
        val avatarWidth: Int = BackgroundTaskFactory.dpToPx(AppContext2.getContext(), width)
        val avatarHeight: Int = BackgroundTaskFactory.dpToPx(AppContext2.getContext(), height)
        return if (avatarWidth > MAX_AVATAR_SIZE || avatarHeight > MAX_AVATAR_SIZE) {
            url
        } else {
            url?.let { urlInspector.inspectFinalUrl(it, (avatarWidth * avatarCompressRatio).toInt(), (avatarHeight * avatarCompressRatio).toInt()) }
        }
    }
}
