/*
 * The current user's ownness (employment state) service: listeners hear when the server changes it.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.Ownness

interface OwnnessService {

    fun addListener(listener: OwnnessListener?)

    fun removeListener(listener: OwnnessListener?)

    interface OwnnessListener {
        fun onOwnnessChanged(ownness: Ownness?)
    }
}
