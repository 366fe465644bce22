/*
 * A RecyclerView adapter that lists translation languages and shows a check icon on the selected
 * one. selectedLanguage starts as the object handed in by the activity and is changed in place
 * when a row is tapped. A tap also records the choice through TranslateHelper and
 * TranslateLanguageStore, then redraws every row so the check moves.
 */
package com.alibaba.android.dingtalk.translation.kit.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.TranslateLanguage
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.uikit.widget.recyclerview.BaseHolder
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter
import taurus.StringRes
import taurus.TranslateHelper
import taurus.TranslateLanguageStore

class TranslateLanguageAdapter(context: Context, currentLanguageModel: TranslateLanguage) :
    BaseRecyclerAdapter<TranslateLanguage, BaseHolder>(context) {

    /**
     * Matched against rows by value only; its title is never read here.
     */
    var selectedLanguage: TranslateLanguage = currentLanguageModel

    override fun onBindHolder(holder: BaseHolder, position: Int) {
        // The cast holds because onCreateHolder always builds a TranslateLanguageViewHolder.
        bindViewHolder(holder as TranslateLanguageViewHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return inflateViewHolder(parent, viewType)
    }

    class TranslateLanguageViewHolder(itemView: View) : BaseHolder(itemView) {
        val checkedIcon: IconFontImageView = itemView.findViewById<View>(StringRes.id.iv_checked) as IconFontImageView
        val languageName: TextView = itemView.findViewById<View>(StringRes.id.tv_Language) as TextView
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): TranslateLanguageViewHolder {
        val holder = LayoutInflater.from(context).inflate(StringRes.layout.adapter_translate_language, parent, false)
        return TranslateLanguageViewHolder(holder)
    }

    fun bindViewHolder(holder: TranslateLanguageViewHolder, position: Int) {
        // Items must be TranslateLanguage objects, or this cast throws.
        val translateLanguage = getItem(position) as TranslateLanguage
        holder.languageName.text = translateLanguage.title
        // For example, if the stored value is "en", the row whose value is "en" shows the check
        // and gets no click listener in this bind.
        holder.itemView.setOnClickListener(null)
        if (!TextUtils.isEmpty(selectedLanguage.value) && translateLanguage.value == selectedLanguage.value) {
            holder.checkedIcon.visibility = View.VISIBLE
        } else if (TextUtils.isEmpty(selectedLanguage.value) && position == 0) {
            // no language chosen yet: the first entry is shown as selected
            holder.checkedIcon.visibility = View.VISIBLE
        } else {
            // Only this branch installs a click listener.
            holder.checkedIcon.visibility = View.GONE
            holder.itemView.setOnClickListener {
                TranslateHelper.selectedLanguage = translateLanguage.value
                // Changes the instance shared with the activity instead of replacing it, so the
                // activity's default object changes too.
                selectedLanguage.value = translateLanguage.value
                TranslateLanguageStore.saveSelectLanguage(translateLanguage.value)
                // A full refresh is needed because both the old and the new checked rows change
                // appearance.
                notifyDataSetChanged()
            }
        }
    }
}
