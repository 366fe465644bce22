package taurus

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.taurus.web.kit.fragment.WorkFragment

class WorkNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {
    private var workFragment: WorkFragment? = null

    override fun createFragment(): Fragment {
        if (workFragment == null) {
            workFragment = WorkFragment()
        }
        return workFragment!!
    }

    override fun onShow(context: Context) {
        val workParams = Bundle()
        workParams.putString("source", "viewAppear")
        workParams.putString("start_url_source", "doubleClick")
        
        workFragment?.refresh(workParams)
    }

    override fun onSelected(context: Context) {}
}
