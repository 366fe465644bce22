/*
 * Builds and shows the conference-room alert dialogs and a purchase action sheet, each taking a
 * nullable Context and nullable Runnable callbacks. Every entry point shows nothing unless the
 * context is an Activity (a FragmentActivity for the action sheet) that ActivityUtils reports
 * alive, so callers may pass any context. Button clicks run the caller's Runnable when it is not
 * null. The purchase-tip and change-room dialogs also read and write a never-tip Boolean in
 * PreferenceStore, and return before building any UI once it is true. The change-room dialog's
 * custom buttons are wired through createClickListener, which runs the Runnable and then calls the
 * builder's dismiss().
 */
@file:JvmName("ConfRoomDialogs")

package taurus

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder

/**
 * PreferenceStore key for the purchase-tip never-tip flag; once it is true, showPurchaseTipDialog
 * returns before building anything.
 */
private val neverTipPurchaseKey: String = "key_conf_room_never_tip_purchase"
/**
 * PreferenceStore key for the change-room never-tip flag; once it is true, showChangeRoomDialog
 * returns at once.
 */
private val neverTipChangeRoomKey: String = "key_conf_room_never_tip_change_room"

/**
 * Public wrapper over the private createViewClickListener: the listener it returns runs runnable
 * when not null, then calls builder.dismiss().
 */
fun createClickListener(builder: DDAppCompatAlertDialog.Builder, runnable: Runnable?): View.OnClickListener {
    return createViewClickListener(builder, runnable)
}

/**
 * 根据条件显示购买提示对话框。
 *
 * @param context 上下文。如果为null或不是Activity类型，或者已经设置了“下次不再提示”，则不会显示对话框。
 * @param onPurchase 当点击“购买”按钮时要执行的Runnable，可能为null。如果为null，则点击“购买”按钮不会执行任何操作。
 * @param onSwitchRoom 当点击“换房间”按钮时要执行的Runnable，可能为null。如果为null，则不显示“换房间”按钮。
 */
fun showPurchaseTipDialog(context: Context?, onPurchase: Runnable?, onSwitchRoom: Runnable?) {
    // if have set not tip.
    if (PreferenceStore.getBoolean(neverTipPurchaseKey, false)) {
        return
    }

    // The safe cast, takeIf and let chain yields null for a null context, a non-Activity or a dead
    // Activity, so builder?.show() below does nothing in those cases.
    val builder = (context as? Activity)?.takeIf {
        ActivityUtils.isActivityAlive(it)
    }?.let { activity ->
        val ddAppCompatBuilder = DDAppCompatAlertDialog.Builder(activity)
        // Inflated with no parent and kept in layout so the positive button's handler can find the
        // checkbox in it later.
        val layout = LayoutInflater.from(activity).inflate(
            AppResources4.LayoutIds.layout_conf_room_never_tip,
            null,
        )
        ddAppCompatBuilder.setTitle(AppResources4.StringIds.dt_conf_room_remind)
            .setMessage(AppResources4.StringIds.dt_conf_room_remind_time_up)
            .setView(layout)
            .setNegativeButton(AppResources4.StringIds.dt_conf_room_purchase) { dialog, which ->
                onPurchase?.run()
            }
        // The neutral button is added only when onSwitchRoom is not null, so the dialog has either
        // two or three buttons.
        onSwitchRoom?.let {
            ddAppCompatBuilder.setNeutralButton(AppResources4.StringIds.dt_conf_room_switch_room) { dialog, which ->
                it.run()
            }
        }
        // Only this button saves the checkbox, and it writes the state as is, so an unchecked box
        // stores false. The purchase and switch buttons leave the flag unchanged.
        ddAppCompatBuilder.setPositiveButton(AppResources4.StringIds.dt_conf_room_i_known) { dialog, which ->
            val rbNeverTip = layout.findViewById<CheckBox>(AppResources4.ViewIds.rb_never_tip)
            // A checkbox that cannot be found counts as unchecked.
            val checked = rbNeverTip?.isChecked ?: false
            PreferenceStore.setBoolean(neverTipPurchaseKey, checked)
        }
        return@let ddAppCompatBuilder
    }
    // builder is null whenever the Activity gate failed, and the call is then skipped.
    builder?.show()
}
/**
 * 显示升级成功提示对话框。
 *
 * @param context 上下文，用于框架尝试获取Activity。如果context为null或者不是Activity的实例，则不会创建对话框
 * @param onConfirm 用户点击确认按钮时要执行的操作，可以为null。如果为null，则只关闭对话框而不执行其他操作
 */
fun showUpgradeSuccessDialog(context: Context?, onConfirm: Runnable?) {
    // Same live-Activity gate as showPurchaseTipDialog; the single button runs onConfirm if it is
    // set.
    val builder = (context as? Activity)?.takeIf {
        ActivityUtils.isActivityAlive(it)
    }?.let { activity ->
        DDAppCompatAlertDialog.Builder(activity).setTitle(AppResources4.StringIds.dt_conf_room_upgrade_success)
            .setMessage(AppResources4.StringIds.dt_conf_room_upgrade_success_desc)
            .setPositiveButton(AppResources4.StringIds.dt_common_sure) { dialog, which ->
                onConfirm?.run()
            }
    }
    builder?.show()
}
/**
 * 显示时间结束的对话框。
 *
 * @param context 上下文，用于获取资源和创建对话框。如果为null或者不是Activity的实例，则不会显示对话框。
 * @param onPurchase 当点击“购买”按钮时执行的Runnable，可为null。如果为null，则点击“购买”按钮时不执行任何操作。
 * @param onDismiss 当对话框关闭时执行的Runnable，可为null。如果为null，则对话框关闭时不执行任何操作。
 */
fun showTimeEndDialog(context: Context?, onPurchase: Runnable?, onDismiss: Runnable?) {
    val builder = (context as? Activity)?.takeIf {
        ActivityUtils.isActivityAlive(it)
    }?.let { activity ->
        val ddAppCompatBuilder = DDAppCompatAlertDialog.Builder(activity)
        // The close button gets a null listener, so pressing it runs no callback of its own.
        ddAppCompatBuilder.setTitle(AppResources4.StringIds.dt_conf_room_time_end)
            .setMessage(AppResources4.StringIds.dt_conf_room_time_end_desc)
            .setNegativeButton(AppResources4.StringIds.dt_conf_room_purchase) { dialog, which ->
                onPurchase?.run()
            }.setPositiveButton(AppResources4.StringIds.dt_common_close, null)
        // The OnDismissListener handed to setDismissListener runs onDismiss and does nothing when onDismiss is
        // null.
        ddAppCompatBuilder.setDismissListener(DialogInterface.OnDismissListener {
            onDismiss?.run()
        })
        ddAppCompatBuilder
    }

    builder?.show()
}

/**
 * 显示更换房间失败对话框。
 *
 * @param context 上下文，用于框架尝试获取Activity。如果context为null或者不能转换为Activity，则不会创建对话框
 * @param onPurchase 当点击“购买”按钮时要执行的操作，可以为null
 * @param onConfirm 当点击确定按钮时要执行的操作，可以为null
 */
fun showChangeFailedDialog(context: Context?, onPurchase: Runnable?, onConfirm: Runnable?) {
    val builder = (context as? Activity)?.takeIf {
        ActivityUtils.isActivityAlive(it)
    }?.let { activity ->
        DDAppCompatAlertDialog.Builder(activity).setTitle(AppResources4.StringIds.dt_conf_room_tip)
            .setMessage(AppResources4.StringIds.dt_conf_room_change_failed_by_self)
            .setNegativeButton(AppResources4.StringIds.dt_conf_room_purchase) { dialog, which ->
                onPurchase?.run()
            }.setPositiveButton(AppResources4.StringIds.dt_common_sure) { dialog, which ->
                onConfirm?.run()
            }
    }
    builder?.show()
}

/**
 * 显示更换房间失败对话框。
 *
 * @param context 上下文。应为Activity实例才会显示对话框。
 * @param member 表示导致操作失败的成员名称。
 * @param onContact 当点击“联系他”按钮时要执行的操作，可以为null，表示不执行任何操作。
 * @param onConfirm 当点击“确定”按钮时要执行的操作，可以为null，表示不执行任何操作。
 */
fun showChangeFailedByCompanyDialog(context: Context?, member: String, onContact: Runnable?, onConfirm: Runnable?) {
    val builder = (context as? Activity)?.takeIf {
        ActivityUtils.isActivityAlive(it)
    }?.let { activity ->
        val ddAppCompatBuilder = DDAppCompatAlertDialog.Builder(activity)
        // member is the format argument of the company-failure string, which is read through the
        // builder's context.
        ddAppCompatBuilder.setTitle(AppResources4.StringIds.dt_conf_room_tip)
            .setMessage(
                ddAppCompatBuilder.context.getString(
                    AppResources4.StringIds.dt_conf_room_change_failed_by_company,
                    member,
                ),
            )
            .setNegativeButton(AppResources4.StringIds.dt_conf_room_contact_him) { dialog, which ->
                onContact?.run()
            }.setPositiveButton(AppResources4.StringIds.dt_common_sure) { dialog, which ->
                onConfirm?.run()
            }

    }
    builder?.show()
}

/**
 * 显示更换房间提示对话框。
 *
 * @param context 上下文。如果为null或不是Activity，则不会显示对话框。
 * @param onChangeToIdle 当点击“更换为闲置房间”按钮时要执行的Runnable，可能为null。
 * @param onPurchase 当点击“购买”按钮时要执行的Runnable，可能为null。
 */
fun showChangeRoomDialog(context: Context?, onChangeToIdle: Runnable?, onPurchase: Runnable?) {
    // if have nerver tip.
    if (PreferenceStore.getBoolean(neverTipChangeRoomKey, false)) {
        return
    }

    val builder = (context as? Activity)?.takeIf {
        ActivityUtils.isActivityAlive(it)
    }?.let { activity ->
        val builder = DDAppCompatAlertDialog.Builder(activity)
        // The custom layout supplies its own three buttons under android.R.id.button1 to button3
        // instead of using the builder's button setters.
        val view = LayoutInflater.from(activity).inflate(
            AppResources4.LayoutIds.layout_conf_room_change_room,
            null,
        )
        // Each button's listener comes from createClickListener, which runs the given Runnable
        // first and then calls builder.dismiss().
        view.findViewById<Button>(android.R.id.button1).let {
            it.setText(AppResources4.StringIds.dt_conf_room_change_to_idle)
            it.setOnClickListener(createClickListener(builder, onChangeToIdle))
        }
        view.findViewById<Button>(android.R.id.button2).let {
            it.setText(AppResources4.StringIds.dt_conf_room_purchase)
            it.setOnClickListener(createClickListener(builder, onPurchase))
        }
        view.findViewById<Button>(android.R.id.button3).let {
            it.setText(AppResources4.StringIds.cancel)
            // Cancel is the only button that saves the never-tip checkbox state. Change-to-idle
            // and purchase leave the flag as it was.
            it.setOnClickListener(createClickListener(builder, Runnable {
                val rbNeverTip = view.findViewById<CheckBox>(AppResources4.ViewIds.rb_never_tip)
                val checked = rbNeverTip?.isChecked ?: false
                PreferenceStore.setBoolean(neverTipChangeRoomKey, checked)
            }))
        }
        // Only the title and message are set on the builder; all the buttons live in view.
        builder.setTitle(AppResources4.StringIds.dt_conf_room_tip)
            .setView(view)
            .setMessage(AppResources4.StringIds.dt_conf_room_change_available)
    }
    builder?.show()
}

/**
 * 显示一个底部弹出菜单（ActionSheet），用于处理购买操作：
 * - "由自己购买"；
 * - "企业购买"。
 *
 * @param context 上下文。仅当传入的是 FragmentActivity 且其处于存活状态时，才会继续执行后续逻辑并显示弹窗。
 * @param onPurchaseSelf 当用户选择「由自己购买」时执行的回调，可为 null。
 * @param onPurchaseEnterprise 当用户选择「企业购买」时执行的回调，可为 null。
 */
fun showPurchaseActionSheet(context: Context?, onPurchaseSelf: Runnable?, onPurchaseEnterprise: Runnable?) {
    // Returns early unless context is a live FragmentActivity. After this check context is
    // smart-cast, which gives access to supportFragmentManager below.
    if (context !is FragmentActivity || !ActivityUtils.isActivityAlive(context)) {
        return
    }

    // The title item carries DefaultActionSheetCallback and has no branch in
    // handleActionSheetClick, so a tap on it neither runs a callback nor dismisses there.
    val title = DtActionSheetItemBuilder(context).setTitle(AppResources4.StringIds.dt_mozi_select_engine_alert_title)
        .setStyle(DefaultActionSheetCallback())
    val buyBySelf = DtActionSheetItemBuilder(context).setTitle(AppResources4.StringIds.dt_conf_room_purchase_by_self)
        .setSubtitle(AppResources4.StringIds.dt_conf_room_purchase_by_self_desc)
    val buyByCompany = DtActionSheetItemBuilder(context).setTitle(AppResources4.StringIds.dt_conf_room_purchase_by_company)
        .setSubtitle(AppResources4.StringIds.dt_conf_room_purchase_by_company_desc)
    val cancel = DtActionSheetItemBuilder(context).setTitle(AppResources4.StringIds.cancel)
    // List order fixes the positions: title 0, buyBySelf 1, buyByCompany 2, cancel 3.
    val items = listOf(title, buyBySelf, buyByCompany, cancel)

    ActionSheetHelper.show(context.supportFragmentManager, items) { di, i ->
        handleActionSheetClick(items, buyBySelf, onPurchaseSelf, buyByCompany, onPurchaseEnterprise, cancel, di, i)
    }
}

/**
 * 处理底部操作表点击事件的方法。
 *
 * @param items 操作表中的所有项。
 * @param buyBySelf 用于表示"由自己购买"选项的对象。
 * @param onPurchaseSelf 当用户选择"由自己购买"时要执行的操作，可以为null。
 * @param buyByCompany 用于表示"由企业购买"选项的对象。
 * @param onPurchaseEnterprise 当用户选择"由企业购买"时要执行的操作，可以为null。
 * @param cancel 用于表示"取消"选项的对象。
 * @param di 当前的操作表对话框实例。
 * @param i 用户点击的操作项的索引。
 */
private fun handleActionSheetClick(
    items: List<DtActionSheetItemBuilder>,
    buyBySelf: DtActionSheetItemBuilder,
    onPurchaseSelf: Runnable?,
    buyByCompany: DtActionSheetItemBuilder,
    onPurchaseEnterprise: Runnable?,
    cancel: DtActionSheetItemBuilder,
    di: DialogInterface,
    i: Int,
) {
    // Each branch compares i with the item's indexOf in items, so reordering the list needs no
    // change here. For example, i = 2 finds buyByCompany, runs onPurchaseEnterprise if it is set,
    // then dismisses. An i that matches no branch, such as 0 for the title, does nothing.
    when (i) {
        items.indexOf(buyBySelf) -> {
            onPurchaseSelf?.run()
            di.dismiss()
        }

        items.indexOf(buyByCompany) -> {
            onPurchaseEnterprise?.run()
            di.dismiss()
        }

        items.indexOf(cancel) -> {
            di.dismiss()
        }
    }
}

/**
 * Applies configure to a new builder only for a live Activity and otherwise returns null, the same
 * gate the show functions use.
 */
private fun createAlertDialogBuilder(context: Context, configure: (DDAppCompatAlertDialog.Builder) -> Unit): AlertDialog.Builder? {
    return (context as? Activity)?.takeIf {
        ActivityUtils.isActivityAlive(it)
    }?.let { activity ->
        DDAppCompatAlertDialog.Builder(activity).apply(configure)
    }
}

/**
 * 创建一个用于处理对话框中各个按钮点击事件的View.OnClickListener。
 *
 * @param builder 对话框构建器，点击后调用其 dismiss()。
 * @param runnable 按钮点击后可能要执行的操作，可以为null。
 * @return 返回一个View.OnClickListener，用于处理按钮的点击事件。
 */
private fun createViewClickListener(
    builder: DDAppCompatAlertDialog.Builder,
    runnable: Runnable? = null,
): View.OnClickListener {
    // Each click forwards the captured runnable and builder to onDialogButtonClicked.
    return View.OnClickListener { view ->
        onDialogButtonClicked(runnable, builder, view)
    }
}

/**
 * The callback runs before builder.dismiss() is called; a null runnable goes straight to dismiss().
 */
private fun onDialogButtonClicked(runnable: Runnable?, dialog: DDAppCompatAlertDialog.Builder, view: View) {
    runnable?.run()
    dialog.dismiss()
}
