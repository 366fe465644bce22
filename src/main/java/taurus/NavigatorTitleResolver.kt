package taurus

import android.text.TextUtils

import com.alibaba.taurus.R

object NavigatorTitleResolver {
    fun resolveTitle(id: String?, name: String?): String? {
        if (!TextUtils.isEmpty(name)) {
            return name
        }

        var resolvedName = name
        
        if (LanguageManager.currentModel != null) {
            val languageModel = LanguageManager.currentModel
            val isChinese = (languageModel == null) || (languageModel.id != 0)

            // Default tab titles are only filled in for this language setting.
            if (isChinese && id != null) {
                when (id) {
                    "work" -> resolvedName = AppContext2.getApplication().getString(R.string.tab_work)
                    "conversationList" -> resolvedName = AppContext2.getApplication().getString(R.string.tab_messages)
                    "mpaas-task" -> resolvedName = AppContext2.getApplication().getString(R.string.tab_todo)
                    "contact" -> resolvedName = AppContext2.getApplication().getString(R.string.tab_contact)
                    "schedule" -> resolvedName = AppContext2.getApplication().getString(R.string.tab_schedule)
                    "mine" -> resolvedName = AppContext2.getApplication().getString(R.string.tab_mine)
                    "meeting" -> resolvedName = AppContext2.getApplication().getString(R.string.tab_meeting)
                    "cloudDisk" -> resolvedName = AppContext2.getApplication().getString(R.string.tab_clouddisk)
                    else -> { }
                }
            }
        }
        return resolvedName
    }
}
