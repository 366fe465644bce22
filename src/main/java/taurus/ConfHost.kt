/*
 * Gives access to the hosting FragmentActivity and the current conference session.
 */
package taurus

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.mozisdk.conf.IConfSession

interface ConfHost {
    fun getFragmentActivity(): FragmentActivity
    fun getSession(): IConfSession
}
