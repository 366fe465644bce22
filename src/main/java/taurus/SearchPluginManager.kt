/*
 * The search entry of the session list: a search box that session headers place at their top; a
 * tap opens the complex search page (contacts, groups and chat messages) through the navigator.
 */
package taurus

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView

class SearchPluginManager(private val activity: Activity) {

    private val entryView: View by lazy {
        TextView(activity).apply {
            setText(R.string.search)
            gravity = Gravity.CENTER
            setOnClickListener { Tracker2.from(activity).to(SearchUrls.CONTACT_COMPLEX_SEARCH_URL) }
        }
    }

    fun getView(): View = entryView

    fun getSearchView(): View = entryView
}
