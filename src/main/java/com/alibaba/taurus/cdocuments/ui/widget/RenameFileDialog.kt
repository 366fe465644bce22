/*
 * Builds a rename dialog whose layout holds an optional title, an optional info line, a text field
 * and up to two buttons, and lets callers read the typed name back through getInputText. The
 * Builder's setters only store strings and listeners. create() then inflates the layout, wires
 * those values in and keeps the new dialog in the Builder. dismiss, setCancelable and
 * setCanceledOnTouchOutside on the Builder act on that stored dialog, so they do nothing before
 * create() has run.
 */
package com.alibaba.taurus.cdocuments.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import taurus.CDocumentsResources

class RenameFileDialog(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {

    /**
     * Only Builder.create() assigns this, pointing it at the layout's text field; on a dialog
     * built any other way it stays null.
     */
    private var editText: EditText? = null

    /**
     * Returns the field's current text, or an empty string when no field was attached, so callers
     * never get null.
     */
    fun getInputText(): String {
        return editText?.text?.toString() ?: ""
    }

    class Builder(private val context: Context) {

        private var title: String? = null
        private var info: String? = null
        private var hint: String = ""
        private var leftButtonText: String? = null
        private var rightButtonText: String? = null
        private var customView: View? = null
        private var rightListener: DialogInterface.OnClickListener? = null
        private var leftListener: DialogInterface.OnClickListener? = null
        /**
         * Holds the last dialog made by create(); the button callbacks and the Builder's dismiss
         * and cancel setters all go through it.
         */
        private var dialog: RenameFileDialog? = null

        fun setInfo(info: String?): Builder {
            this.info = info
            return this
        }

        fun setInfo(resId: Int): Builder {
            this.info = context.getText(resId) as String
            return this
        }

        fun setTitle(resId: Int): Builder {
            title = context.getText(resId) as String
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setHint(hint: String): Builder {
            this.hint = hint
            return this
        }

        fun setCustomView(v: View): Builder {
            this.customView = v
            return this
        }

        fun setRightButton(text: Int, listener: DialogInterface.OnClickListener?): Builder {
            rightButtonText = context.getText(text) as String
            rightListener = listener
            return this
        }

        fun setRightButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            rightButtonText = text
            rightListener = listener
            return this
        }

        fun setLeftButton(text: Int, listener: DialogInterface.OnClickListener?): Builder {
            leftButtonText = context.getText(text) as String
            leftListener = listener
            return this
        }

        fun setLeftButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            leftButtonText = text
            leftListener = listener
            return this
        }

        // 关闭对话框
        fun dismiss() {
            dialog?.dismiss()
        }

        // 设置点击外部是否关闭对话框
        fun setCanceledOnTouchOutside(isCancel: Boolean) {
            dialog?.setCanceledOnTouchOutside(isCancel)
        }

        // 设置对话框是否可取消
        fun setCancelable(isCancel: Boolean) {
            dialog?.setCancelable(isCancel)
        }

        /**
         * Each call makes a fresh dialog with the DGDialogTheme style and replaces the stored one.
         * The dialog starts with touch-outside cancelling turned off, so a tap outside leaves it
         * open unless setCanceledOnTouchOutside(true) is called afterwards.
         */
        fun create(): RenameFileDialog {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            dialog = RenameFileDialog(context, CDocumentsResources.style.DGDialogTheme)
            val localDialog = dialog!!

            // 对话框布局
            val layout = inflater.inflate(CDocumentsResources.layout.cdocuments_layout_rename_dialog, null)

            // Kept on the dialog so that getInputText can read the field once the layout is shown.
            localDialog.editText = layout.findViewById(CDocumentsResources.id.et_rename)
            localDialog.addContentView(layout, WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT))

            // 设置标题
            if (!TextUtils.isEmpty(title)) {
                // Runs only for a non-null, non-empty title; otherwise the title view keeps
                // whatever visibility the layout gives it, and the info view below works the same
                // way.
                layout.findViewById<View>(CDocumentsResources.id.dialog_title).visibility = View.VISIBLE
                (layout.findViewById<View>(CDocumentsResources.id.dialog_title) as TextView).text = title
            }

            // 设置 Info
            if (!TextUtils.isEmpty(info)) {
                layout.findViewById<View>(CDocumentsResources.id.dialog_info).visibility = View.VISIBLE
                (layout.findViewById<View>(CDocumentsResources.id.dialog_info) as TextView).text = info
            }

            // The default empty hint leaves the field's hint as the layout defines it.
            if (!TextUtils.isEmpty(hint)) {
                localDialog.editText?.hint = hint
            }

            // 右按钮
            if (rightButtonText != null) {
                (layout.findViewById<View>(CDocumentsResources.id.dialog_right) as Button).text = rightButtonText
                // The button shows whenever its text is non-null, even an empty string, and with
                // no listener it gets no click handler here. A click does not dismiss the dialog,
                // so the listener must close it through the DialogInterface it receives.
                if (rightListener != null) {
                    layout.findViewById<View>(CDocumentsResources.id.dialog_right).setOnClickListener {
                        // The right button reports BUTTON_POSITIVE and the left one
                        // BUTTON_NEGATIVE, so one listener can serve both and tell them apart by
                        // its which argument.
                        rightListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    }
                }
            } else {
                // 如果未设置右按钮，则隐藏右按钮
                layout.findViewById<View>(CDocumentsResources.id.dialog_right).visibility = View.GONE
            }

            // 左按钮
            if (leftButtonText != null) {
                (layout.findViewById<View>(CDocumentsResources.id.dialog_left) as Button).text = leftButtonText
                if (leftListener != null) {
                    layout.findViewById<View>(CDocumentsResources.id.dialog_left).setOnClickListener {
                        leftListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    }
                }
            } else {
                // 如果未设置左按钮，则隐藏左按钮
                layout.findViewById<View>(CDocumentsResources.id.dialog_left).visibility = View.GONE
            }
            localDialog.setContentView(layout)
            localDialog.setCanceledOnTouchOutside(false)

            return localDialog
        }
    }
}
