package taurus

import android.content.Context

import androidx.fragment.app.Fragment

class ScheduleNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {
    private var fragment: Fragment? = null

    override fun createFragment(): Fragment {
        if (fragment == null) {
            val featureSwitch = ServiceLocator2.getService(FeatureSwitch::class.java)
            if (featureSwitch != null) {
                fragment = featureSwitch.getFragment()
            }
        }
        return fragment!!
    }
    override fun onSelected(context: Context) {}
    override fun getBadgeCount(): Int = 0
}
