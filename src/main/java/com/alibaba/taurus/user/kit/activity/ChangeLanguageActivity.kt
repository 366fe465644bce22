/*
 * The language page (/setting/change_language.html) that the multi-language row opens: one choice
 * per language that LanguageManager offers, the current one checked. Choosing one stores it
 * (LanguageManager.selectLanguage), applies it to this page and tells the app's listeners
 * (the local "change_language" broadcast); the application context takes it at the next start.
 */
package com.alibaba.taurus.user.kit.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.LanguageManager
import taurus.Presenter
import taurus.R

class ChangeLanguageActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_change_language
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the stored language, so that the current one can be checked and a choice stored.
        LanguageManager.applyActivityLanguage(this)
        setTitle(getString(R.string.user_change_language))

        val languages: RadioGroup = findViewById(R.id.rg_language)
        for (model in LanguageManager.getShowLanguageModels()) {
            val row = RadioButton(this)
            // The language id is the row's id, so the checked id is the language to select.
            row.id = model.id + 1
            row.text = model.languageName
            row.minHeight = (56 * resources.displayMetrics.density).toInt()
            languages.addView(row)
        }
        LanguageManager.currentModel?.let { languages.check(it.id + 1) }
        languages.setOnCheckedChangeListener { _, checkedId -> choose(checkedId - 1) }
    }

    private fun choose(languageId: Int) {
        LanguageManager.selectLanguage(languageId)
        LanguageManager.applyActivityLanguage(this)
        setTitle(getString(R.string.user_change_language))
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(LanguageManager.CHANGE_LANGUAGE_ACTION))
    }
}
