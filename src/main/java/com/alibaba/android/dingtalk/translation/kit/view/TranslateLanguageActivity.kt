/*
 * A screen where the user picks the target translation language. onCreate fills the RecyclerView
 * with an adapter that is seeded with the stored language. It then asks the first registered
 * EpTranslate for its supported languages and passes them to the adapter when the callback
 * succeeds. An empty provider list, an empty language list or an exception is only logged, which
 * leaves the list without data.
 */
package com.alibaba.android.dingtalk.translation.kit.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.EpTranslate
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.TranslateLanguage
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.Logger
import taurus.Presenter
import taurus.StringRes
import taurus.TranslateContainer
import taurus.TranslateLanguageStore

class TranslateLanguageActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return StringRes.layout.activity_select_translate_language
    }

    private lateinit var mRecycleView: RecyclerView

    private lateinit var adapter: TranslateLanguageAdapter

    /**
     * Passed as both the tag and the first message argument of Logger.e.
     */
    private val TAG = "TranslateItemPrototype"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(StringRes.string.translation_setting_title)

        mRecycleView = findViewById<RecyclerView>(StringRes.id.translate_recycler_view)

        mRecycleView.setLayoutManager(LinearLayoutManager(this))
        // The adapter must be assigned before loadSupportedLanguages runs, because its callback
        // calls adapter.setData on this lateinit field.
        adapter = TranslateLanguageAdapter(this, createDefaultLanguage())
        mRecycleView.setAdapter(adapter);
        loadSupportedLanguages()
    }

    private fun createDefaultLanguage(): TranslateLanguage {
        val translateLanguage = TranslateLanguage()
        // Only value is set and title stays empty; the object is used only to mark which row is
        // checked.
        translateLanguage.value = TranslateLanguageStore.getSelectLanguage()
        return translateLanguage
    }

    private fun loadSupportedLanguages() {
        val epTranslates = TranslateContainer().getTranslateList()
        if (epTranslates.isNullOrEmpty()) {
            Logger.e(TAG, TAG, "epTranslates is Empty")
            return
        }
        // Only the first provider is consulted; the cast throws if that entry is not an
        // EpTranslate.
        val epTranslate = epTranslates[0] as EpTranslate
        epTranslate.supportTranslateLanguage(object : ApiCallback<ArrayList<TranslateLanguage>> {
            override fun onSuccess(languageList: ArrayList<TranslateLanguage>?) {
                // A null or empty list returns early without calling setData.
                if (languageList.isNullOrEmpty()) {
                    Logger.e(TAG, TAG, "supportTranslateLanguage is Empty")
                    return
                }
                adapter.setItems(languageList)


            }

            // Only msg is logged; code is dropped.
            override fun onException(code: String?, msg: String?) {
                Logger.e(TAG, TAG, "supportTranslateLanguage onException: $msg")
            }
        })
    }

}
