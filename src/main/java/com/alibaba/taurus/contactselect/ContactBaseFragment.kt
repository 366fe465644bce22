/*
 * Base fragment for contact selection screens. It resolves the selection parameters, an event
 * processor and two view models, then lets subclasses build their views and optionally mount a
 * confirm bar. onCreateView inflates the subclass layout and calls initParams before initView, so
 * initView may use the lateinit fields. Objects are registered in ContactSelectDataStore under
 * keys passed in the intent, which lets several screens share them.
 */
package com.alibaba.taurus.contactselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.components.events.EventProcessor
import com.alibaba.dinggov.ui.components.events.IEventDispatcher
import com.alibaba.taurus.contactselect.components.selectconfirm.ContactSelectConfirmComponent
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel
import taurus.ContactSelectDataStore

abstract class ContactBaseFragment: BaseFragment() {

    lateinit var selectExternalParams: ContactSelectExternalParams;
    lateinit var eventProcessor: EventProcessor;
    lateinit var contactViewModel:ContactSelectViewModel
    lateinit var contactMultiViewModel:ContactSelectModeMultiViewModel

    var confirmComponent: ContactSelectConfirmComponent? = null

    override fun onDestroy() {
        super.onDestroy()
        // Unmounts the confirm component only if mountConfirmComponent created one.
        confirmComponent?.onComponentUnMounted(context)
    }

    // 从 Intent 与 ContactSelectDataStore 中初始化参数、事件处理器和 ViewModel
    fun initParams(){
        // With no live activity this returns before any field is set, and reading those lateinit
        // fields afterwards throws.
        if (!isActivityAlive()) return;
        // A missing or null extra falls back to default ContactSelectExternalParams.
        selectExternalParams = activity?.intent?.getSerializableExtra("contactSelectExternalParams") as ContactSelectExternalParams? ?: ContactSelectExternalParams()
        var eventProcessorKey: String? = activity?.intent?.extras?.getString("eventProcessor")
        // The processor and both view models follow one pattern. With no key in the extras, a new
        // key is generated and a new object made. With a key, the stored object is reused, or a
        // new one made if the store has none. The object is then put back under that key, so later
        // lookups with it return this instance.
        eventProcessor = if (eventProcessorKey == null) {
            eventProcessorKey = ContactSelectDataStore.getInstance().generateHandlerKey(activity)
            EventProcessor()
        } else {
            val eventProcessor: EventProcessor? = ContactSelectDataStore.getInstance().getEventProcessor(eventProcessorKey)
            eventProcessor ?: EventProcessor()
        }
        ContactSelectDataStore.getInstance().putEventProcessor(eventProcessorKey, eventProcessor)

        var contactViewModelKey = activity?.intent?.extras?.getString("contactSelectViewModel")
        contactViewModel = if(contactViewModelKey == null){
            contactViewModelKey = ContactSelectDataStore.getInstance().generateViewModelKey(activity)
            // ViewModelProviders scopes the view model to the activity, so fragments of one
            // activity taking this branch share an instance.
            ViewModelProviders.of(activity!!).get(ContactSelectViewModel::class.java)
        }else{
            ContactSelectDataStore.getInstance().getViewModel(contactViewModelKey)?:
            ViewModelProviders.of(activity!!).get(ContactSelectViewModel::class.java)
        }
        ContactSelectDataStore.getInstance().putViewModel(contactViewModelKey, contactViewModel)

        var contactMultiViewModelKey = activity?.intent?.extras?.getString("selectSupportMultiViewModel")
        contactMultiViewModel = if(contactMultiViewModelKey == null){
            contactMultiViewModelKey = ContactSelectDataStore.getInstance().generateMultiViewModelKey(activity)
            ViewModelProviders.of(activity!!).get(ContactSelectModeMultiViewModel::class.java)
        }else{
            ContactSelectDataStore.getInstance().getMultiViewModel(contactMultiViewModelKey)?:
            ViewModelProviders.of(activity!!).get(ContactSelectModeMultiViewModel::class.java)
        }
        ContactSelectDataStore.getInstance().putMultiViewModel(contactMultiViewModelKey, contactMultiViewModel)

    }

    fun setupConfirmComponent(confirmContainer: FrameLayout){
        val data = contactMultiViewModel.contactSelectModeData
        mountConfirmComponent(confirmContainer, data.value)
    }

    /**
     * Needs initParams to have run, since it reads the lateinit fields. Each call builds a new
     * component and replaces the old reference, and the container is cleared first so only the new
     * view remains.
     */
    fun mountConfirmComponent(confirmContainer: FrameLayout, multiEnable: Boolean){
        confirmComponent = ContactSelectConfirmComponent(this)
        confirmComponent?.setMaxSelectCount(selectExternalParams.maxSelectCount)
        confirmComponent?.setSelectCountLimitTips(selectExternalParams.selectCountLimitTips)
        // The component sends its events to the shared processor; this cast throws if the
        // processor is not an IEventDispatcher.
        confirmComponent?.dispatchParent = eventProcessor as IEventDispatcher
        confirmComponent?.setFromCreateNewChat(selectExternalParams)
        confirmComponent?.setContactSelectData(contactViewModel.contactSelectData)
        confirmComponent?.onComponentMounted(context, activity!!.intent.extras)
        confirmContainer.removeAllViews()
        confirmContainer.addView(confirmComponent!!.getView().contentView)
        // From here on the container follows every change of the multi-select flag, and a null
        // value hides it just like false.
        contactMultiViewModel.contactSelectModeData.observe(viewLifecycleOwner, Observer<Boolean> { enable ->
            confirmContainer.visibility = if (enable == true) View.VISIBLE else View.GONE
        })
        // Sets visibility at once from the given flag, before the observer delivers its first
        // value.
        confirmContainer.visibility = if(multiEnable) View.VISIBLE else View.GONE
    }

    /**
     * True only while the fragment has an activity that is not destroyed.
     */
    fun isActivityAlive(): Boolean{
        if(activity != null){
            if(!activity!!.isDestroyed){
                return true;
            }
        }
        return false;
    }

    abstract fun initView()

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(getLayoutId(), container, false)
        initParams()
        initView()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
