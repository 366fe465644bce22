/*
 * Holds the activity that received a share from another app, for the share handling that runs on
 * it (reading the shared files, showing the pick-a-chat screen).
 */
package taurus

import android.app.Activity

class ShareActivityHolder(val activity: Activity)
