/*
 * Sizes a dialog-like view to a fixed 620 by 440 dp box centred on the screen with rounded
 * corners. On a configuration change it keeps that centred box, or stretches the view to the full
 * reported screen when the screen is smaller than the box. applyDialogLayout works from the live
 * screen size in pixels, while applyConfigurationLayout converts the Configuration's dp sizes to
 * pixels. Both write margins only when the view's layout params support them.
 */
package taurus

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

class DialogLayoutHelper {

    companion object {
        private const val MAX_WIDTH_DP = 620f

        private const val MAX_HEIGHT_DP = 440f

        private const val CORNER_RADIUS_DP = 32f

        @JvmStatic
        fun applyDialogLayout(view: View?) {
            if (view == null) return

            val params = view.layoutParams
            val context = view.context

            val screenWidth = ActivityUtils.getScreenWidth(context)
            val screenHeight = ActivityUtils.getScreenHeight(context)

            val maxWidth = ActivityUtils.dp2px(context, MAX_WIDTH_DP)
            val maxHeight = ActivityUtils.dp2px(context, MAX_HEIGHT_DP)

            // When either dimension is smaller than the box, the view is left untouched; for
            // example, a screen 400 dp wide fails the 620 dp check.
            if (screenWidth < maxWidth || screenHeight < maxHeight) {
                return
            }

            if (params is ViewGroup.MarginLayoutParams) {
                params.width = maxWidth
                params.height = maxHeight
                // The margins centre the box: a 2000 px wide screen with a 1240 px box gives a
                // left margin of 380 px.
                params.topMargin = (screenHeight - maxHeight) / 2
                params.leftMargin = (screenWidth - maxWidth) / 2

                view.layoutParams = params

                // Rounded corners are applied only on this boxed path, and the new
                // GradientDrawable replaces any existing background.
                val background = GradientDrawable()
                background.cornerRadius = ActivityUtils.dp2px(context, CORNER_RADIUS_DP).toFloat()
                view.background = background
            }
        }

        @JvmStatic
        fun applyConfigurationLayout(view: View?, config: Configuration?) {
            if (view == null || config == null) return

            val params = view.layoutParams
            val context = view.context

            // Integer dp sizes are compared with the float limits, so a config 600 dp wide is
            // below 620 and takes the full-screen branch.
            if (config.screenWidthDp < MAX_WIDTH_DP || config.screenHeightDp < MAX_HEIGHT_DP) {
                params.width = ActivityUtils.dp2px(context, config.screenWidthDp.toFloat())
                params.height = ActivityUtils.dp2px(context, config.screenHeightDp.toFloat())

                // Margins are cleared for any params that support them.
                if (params is ViewGroup.MarginLayoutParams) {
                    params.topMargin = 0
                    params.leftMargin = 0
                }

                view.layoutParams = params
                return
            }

            if (params is ViewGroup.MarginLayoutParams) {
                params.width = ActivityUtils.dp2px(context, MAX_WIDTH_DP)
                params.height = ActivityUtils.dp2px(context, MAX_HEIGHT_DP)
                // Centring uses the config's dp converted to px rather than ActivityUtils' screen
                // size, so it follows the new configuration.
                params.topMargin = (ActivityUtils.dp2px(context, config.screenHeightDp.toFloat()) - params.height) / 2
                params.leftMargin = (ActivityUtils.dp2px(context, config.screenWidthDp.toFloat()) - params.width) / 2

                view.layoutParams = params
            }
        }
    }
}
