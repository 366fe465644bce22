/*
 * Provides the toggle row for IM message notifications. A presenter loads and changes the state
 * and reports back through setSwitchChecked and showError. The current state lives in the
 * activity-scoped IMMsgViewModel, which the notification rows observe to show or hide themselves.
 */
package taurus

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.settings.msg.notification.models.IMMsgViewModel
import taurus.PopupItemProvider.ClickableItem
import taurus.PopupItemProvider.ItemInfo
import taurus.PopupItemProvider.Listener

@RegisterPlugin("im_notification_setting_item")
open class ImNotificationSettingItem : PopupItemProvider(), NewMsgNotificationContract.NotificationView {

    companion object {
        private const val tag = "ImNotificationSettingItem";
    }

    private lateinit var vo: ClickableItem;
    private lateinit var isIMNotifyOpen: MutableLiveData<Boolean>;
    private lateinit var presenter: NewMsgNotificationContract.NotificationPresenter;

    override fun onShow() {
        super.onShow()
    }

    override fun buildItem(): ItemInfo {
        vo = ClickableItem()
        vo.title = AppContext2.getApplication().getString(R.string.notification_item_im)
        // Asks for the opposite of the shared state; a null state counts as off, so the first
        // click asks to enable.
        vo.clickListener2 = View.OnClickListener { _ ->
            presenter.setNotificationEnabled(isIMNotifyOpen.value != true)
        }
        vo.visible = true
        return vo
    }

    override fun setListener(viewContext: Listener) {
        super.setListener(viewContext)
        val activity = viewContext.getContext() as FragmentActivity
        isIMNotifyOpen = ViewModelProviders.of(activity)[IMMsgViewModel::class.java].isIMNotifyOpen
        presenter = NewMsgNotificationPresenterImpl(this, viewContext.getContext())
        // buildItem must already have run, since loadState may call setSwitchChecked, which uses
        // vo.
        presenter.loadState()
    }

    override fun setSwitchChecked(checked: Boolean) {
        vo.enabled = checked
        // Writing the LiveData also updates every row observing it in the same activity.
        isIMNotifyOpen.value = checked
        listener?.bind(vo)
        // The global switch is set to the same value.
        MessageNotifySwitch.getInstance().setOpen(vo.enabled)
    }

    override fun showError(s: String?) {
        listener?.getContext()?.let { ToastUtil.show(it, s) }
    }
}
