/*
 * Holds the settings for a share card, built through Builder. Builder creates the config up front
 * and fills in defaults when build is called.
 */
package taurus

import android.graphics.Bitmap
import android.graphics.Color

class ShareCardConfig(var content: String, var heightPix: Int) {
    var color = 0

    var logo: Bitmap? = null

    var alpha = 0f

    class Builder(content: String, heightPix: Int) {

        private val config: ShareCardConfig

        fun setColor(color: Int): Builder {
            config.color = color
            return this
        }

        fun setLogo(logo: Bitmap): Builder {
            config.logo = logo
            return this
        }

        fun setAlpha(alpha: Float): Builder {
            config.alpha = alpha
            return this
        }

        fun build(): ShareCardConfig {
            // A color of 0 counts as unset and becomes Color.BLACK. An alpha of 0 becomes 0.2, so
            // neither value can be chosen through the builder.
            if (config.color == 0) {
                config.color = Color.BLACK
            }
            if (config.alpha == 0f) {
                config.alpha = .2f
            }
            // Returns the builder's own instance, so setters called after build still change it.
            return config
        }

        init {
            config = ShareCardConfig(content, heightPix)
            config.content = content
            config.heightPix = heightPix
        }
    }

}
