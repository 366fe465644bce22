/*
 * Turns the remote config's buttons JSON array into at most three ButtonAction entries, taken in
 * reverse array order and given the ids -1, -2 and -3.
 */
package taurus

class ConfButtonListData(data: String) : RemoteConfigDataProvider(data) {

    override val buttons: MutableList<RemoteConfigDialogHelper.ButtonAction>? get() {
        val buttonNames = getData()?.getJSONArray("buttons")
        // A missing or empty array yields null, not an empty list.
        if (buttonNames == null || buttonNames.isEmpty()) {
            return null
        }
        val day = arrayOf(-1, -2, -3)
        // Capped by day.size: 5 JSON buttons give lastButtonIndex 2, and 2 buttons give 1.
        val lastButtonIndex = minOf(day.size, buttonNames.size) - 1
        return ArrayList<RemoteConfigDialogHelper.ButtonAction>().apply {
            for (index in lastButtonIndex downTo 0) {
                val jsonObject = buttonNames.getJSONObject(index)
                // Ids count from the end. For 2 buttons, index 1 gets day[0] = -1 and is added
                // first, then index 0 gets -2. A null entry is skipped but still uses up its id.
                val buttonId = day[lastButtonIndex - index]
                if (jsonObject != null) {
                    val buttonName = jsonObject.getString("buttonName")
                    val value = jsonObject.getString("schema")
                    // A schema value of "NOP" becomes a null action value.
                    val buttonAction = RemoteConfigDialogHelper.ButtonAction(
                        buttonId,
                        buttonName,
                        0,
                        if ("NOP" == value) null else value,
                    )
                    add(buttonAction)
                }
            }
        }
    }


}
