package taurus

import android.content.Context

import androidx.fragment.app.Fragment

abstract class NavigatorProcessor(open val model: NavigatorProcessorModel) {
    
    interface OnTabSelectedListener {
        fun onTabSelected(index: Int)
    }
    
    var listener: OnTabSelectedListener? = null
    
    fun getModelId(): String = model.id
    fun getModelCode(): String = model.code
    
    open fun onShow(context: Context) {
        onSelected(context)
    }
    
    open fun onHide(context: Context) {}
    open fun onDestroy() {}
    open fun getBadgeCount(): Int = 0
    
    abstract fun createFragment(): Fragment?
    abstract fun onSelected(context: Context)
}
