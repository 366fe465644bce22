/*
 * Parses the over-use alert JSON into the DataProvider that RemoteConfigDialog reads, with a fixed
 * OverUseAlert first text and alertStyle as the second text.
 */
package taurus

import android.content.DialogInterface
import taurus.RemoteConfigDialogHelper.ButtonAction

class OverUseAlertData(data: String) : RemoteConfigDataProvider(data) {

    override val firstText: String
        get() = "OverUseAlert"

    override val secondText: String?
        get() = getData()?.getString("alertStyle")

    override val buttons: List<ButtonAction>?
        get() {
            // Recomputed on every access, with nothing cached.
            val buttonInfos = getData()?.getJSONArray("buttons")
            if (buttonInfos.isNullOrEmpty()) {
                return null
            }

            val whichButton = intArrayOf(
                DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL
            )

            val out = arrayListOf<ButtonAction>()

            // Entries map by position to positive, negative and neutral, so at most three are
            // read; a null entry is skipped but still uses its slot, so [a, null, c] gives a as
            // positive and c as neutral.
            for (index in 0 until whichButton.size.coerceAtMost(buttonInfos.size)) {
                val buttonInfo = buttonInfos.getJSONObject(index)
                val button = whichButton[index]
                if (buttonInfo != null) {
                    val name = buttonInfo.getString("buttonName")
                    var scheme = buttonInfo.getString("schema")
                    val attr = buttonInfo.getJSONObject("attributes")
                    val style = buttonInfo.getString("style")

                    // A NOP schema becomes null, so handleButton skips navigation and only
                    // dispatches by slot.
                    if (scheme == "NOP") {
                        scheme = null
                    }
                    // The third argument is always 0, and the attributes are passed as a map built
                    // from their JSON text.
                    out.add(
                        ButtonAction(
                            button, name, 0, scheme, style,
                            JsonUtils6.jsonStringToMap(attr?.toString() ?: "")
                        )
                    )
                }
            }
            return out
        }
}
