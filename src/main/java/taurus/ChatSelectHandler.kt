/*
 * A multi-select action that works inside the chat itself rather than taking the selected
 * messages out of it; the only kind that restricted conversations still offer
 * (SelectHandlerFilter).
 */
package taurus

import android.app.Activity

abstract class ChatSelectHandler(activity: Activity, manager: SelectManager?) : MsgSelectHandler(activity, manager)
