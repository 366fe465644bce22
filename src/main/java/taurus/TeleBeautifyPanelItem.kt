/*
 * Pairs a panel's display title with the fragment that shows it.
 */
package taurus

import androidx.fragment.app.Fragment

data class TeleBeautifyPanelItem(val title: String, val fragment: Fragment)
