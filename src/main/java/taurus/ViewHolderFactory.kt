/*
 * Creates RecyclerView view holders from a Param holding the optional parent, and reports the view
 * type it serves.
 */
package taurus

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface ViewHolderFactory : Transformer<ViewHolderFactory.Param?, RecyclerView.ViewHolder?> {
    fun getViewType(): Int

    data class Param(val parent: ViewGroup?) {
        fun getParentView() = parent
    }

    override fun apply(param: Param?): RecyclerView.ViewHolder?
}
