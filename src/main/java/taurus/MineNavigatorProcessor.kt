package taurus

import android.content.Context

import androidx.fragment.app.Fragment

import com.alibaba.taurus.fragment.MineFragment

class MineNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {
    private var fragment: Fragment? = null

    override fun createFragment(): Fragment {
        if (fragment == null) {
            fragment = MineFragment()
        }
        return fragment!!
    }

    override fun onSelected(context: Context) {}
}
