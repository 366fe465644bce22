/*
 * Routes a dialog request through an ordered list of handlers, each of which may claim the request
 * and try to show it from a DataProvider's texts and buttons. show returns true as soon as one
 * handler both accepts and succeeds. It returns false when none does, so callers can fall back.
 */
package taurus

import android.content.Context

class RemoteConfigDialogHelper {

    interface DataProvider {
        val title: String?

        val message: String?

        val firstText: String?

        val secondText: String?
            get() = null

        val buttons: List<ButtonAction>?

        fun defaultMessage(): String {
            return ""
        }
    }

    interface RemoteConfigHandler {
        fun canHandle(name: String?): Boolean

        fun tryShow(
            context: Context?,
            dataProvider: DataProvider,
            onfirst: Runnable?,
            onSecond: Runnable?,
            onThird: Runnable?,
            onFourth: Runnable?
        ): Boolean
    }

    data class ButtonAction(
        val whichButton: Int,
        val buttonText: String,
        val buttonColor: Int,
        val buttonSchema: String? = null,
        val buttonStyle: String? = null,
        val attributes: Map<String, String>? = null
    )

    companion object {
        const val tag = "RemoteConfigDialog"

        /**
         * Order matters: RemoteConfigDialog is asked first, and CommonAlertDialogHandler gets a
         * turn only if the first declines or fails to show.
         */
        private val handlers = arrayListOf<CommonAlertDialogHandler>(
            RemoteConfigDialog(),
            CommonAlertDialogHandler()
        )

        @JvmStatic
        @JvmOverloads
        fun show(
            context: Context?,
            dataProvider: DataProvider,
            onfirst:Runnable? = null ,
            onSecond:Runnable? = null ,
            onThird:Runnable? = null ,
            onFourth:Runnable? = null
        ): Boolean {
            for (handler in handlers) {
                // canHandle is given the provider's first text, and tryShow runs only when
                // canHandle returns true, through the short-circuit &&.
                if (handler.canHandle(dataProvider.firstText) && handler.tryShow(
                        context,
                        dataProvider,
                        onfirst,
                        onSecond,
                        onThird,
                        onFourth
                    )
                ) {
                    return true
                }
            }
            return false
        }
    }
}
