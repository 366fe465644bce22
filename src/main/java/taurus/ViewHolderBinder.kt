/*
 * Binds one value of type T onto an existing RecyclerView view holder.
 */
package taurus

import androidx.recyclerview.widget.RecyclerView

interface ViewHolderBinder<T> {
    fun bind(holder: RecyclerView.ViewHolder?, data: T)
}
