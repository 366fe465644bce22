/*
 * Drives the chat search filter by opening contact pickers for senders and mentioned users, and a
 * pair of date pickers for the time window. Each result is written into one shared filter
 * condition, which is then pushed to the view. A contact pick replaces the sender list or the
 * at-user list with the user ids of the selected models. Date picking takes two steps: choosing a
 * start date only stores it and opens the end-date picker. Only the end pick validates the range
 * and writes both bounds.
 */
package taurus

import android.text.TextUtils
import android.view.View
import com.alibaba.dinggov.ui.components.events.IEventHandler
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.contactselect.ContactSelectParam
import com.alibaba.taurus.contactselect.models.ContactSelectModel
import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions
import java.util.Calendar
import java.util.Date

class ChatSearchFilterPresenter(private val searchFilterView: ChatSearchFilterContract.View2): ChatSearchFilterContract.Presenter {

    /**
     * Single condition object changed by every selection and handed to the view after each change.
     */
    private val filterCondition = ChatSearchFilterCondition()
    /**
     * Holds the start date between the start step and the end step; defaults to the current time.
     */
    private var startDate : Date = Date()

    override fun chooseSender(openConversationId: String, choiceCount: Int) {
        val contactSelectModels: MutableList<ContactSelectModel> = ArrayList()
        val contactSelectParamBuilder: ContactSelectParam.Builder = ContactSelectParam.Builder()
        // Single chat: pick from the two members; group chat: pick from the conversation members
        if (ConversationUtils.isSingleChat(openConversationId)) {
            // The pick list is the current user plus the other participant, derived from the
            // conversation id.
            contactSelectParamBuilder.setUserIds(
                CollectionUtils6.toList(
                    LoginManager.getInstance().userId, ConversationUtils.getSingleChatUserId(
                        openConversationId
                    ).toString()
                )
            )
            contactSelectParamBuilder.setScopeType(16)
        } else {
            contactSelectParamBuilder.setCid(openConversationId)
            contactSelectParamBuilder.setScopeType(8)
        }
        contactSelectParamBuilder
            .setChoiceCount(choiceCount)
        val selectUserIdList: MutableList<String> = filterCondition.senderIdList
        // Empty selection is allowed only when a sender filter is already set, so the user can
        // clear it; the current ids are shown preselected.
        contactSelectParamBuilder
            .setAllowEmptySelection(selectUserIdList.isNotEmpty())
            .setSelectedUserIds(selectUserIdList)
            .setMultiSelect(true)
            .setScene("CHAT_SEARCH_SELECT_SENDER")
            .setSelectedModels(contactSelectModels)
            .setShowSelected(true)
            .setEventHandler(IEventHandler { event -> onSenderSelected(event) })

        val cs = ServiceLocator2.get(ContactSelectService::class.java)
        // Nothing opens if the contact select service is not found.
        cs?.openContactSelect(searchFilterView.context, contactSelectParamBuilder.build())

    }

    private fun onSenderSelected(event: ContactSelectEvent<*>): Boolean {
        // Only the finish event changes the condition; other events are ignored, and every event
        // returns false.
        if (TextUtils.equals(event.type, "EVENT_SELECT_FINISH")) {
            val userIdList: MutableList<String> = filterCondition.senderIdList
            updateSelection(userIdList, event.data as List<ContactSelectModel>)
        }
        return false
    }

    override fun chooseAtUser(openConversationId: String, choiceCount: Int) {
        val contactSelectModels: MutableList<ContactSelectModel> = ArrayList()
        val contactSelectParamBuilder: ContactSelectParam.Builder = ContactSelectParam.Builder()
        if (ConversationUtils.isSingleChat(openConversationId)) {
            contactSelectParamBuilder.setUserIds(CollectionUtils6.toList(LoginManager.getInstance().userId, ConversationUtils.getSingleChatUserId(openConversationId).toString()))
            contactSelectParamBuilder.setScopeType(16)
        } else {
            contactSelectParamBuilder.setCid(openConversationId)
            contactSelectParamBuilder.setScopeType(8)
        }
        contactSelectParamBuilder.setChoiceCount(choiceCount)
        // Same flow as chooseSender, but for the mentioned-user list and with an at-user title
        // instead of a scene.
        val selectUserIdList: MutableList<String> = filterCondition.atIdList
        contactSelectParamBuilder
            .setAllowEmptySelection(selectUserIdList.isNotEmpty())
            .setSelectedUserIds(selectUserIdList)
            .setMultiSelect(true)
            .setSelectedModels(contactSelectModels)
            .setShowSelected(true)
            .setTitle(AppContext2.getContext().getString(StringIds.contactselect_at_user_title))
            .setEventHandler(IEventHandler { event -> onAtUserSelected(event) })

        val cs = ServiceLocator2.get(ContactSelectService::class.java)
        cs?.openContactSelect(searchFilterView.context, contactSelectParamBuilder.build())

    }

    private fun onAtUserSelected(event: ContactSelectEvent<*>): Boolean {
        if (TextUtils.equals(event.type, "EVENT_SELECT_FINISH")) {
            val selectAtUserIdList: MutableList<String> = filterCondition.atIdList
            val models = event.data as List<ContactSelectModel>
            updateSelection(selectAtUserIdList, models)
        }
        return false
    }

    private fun updateSelection(
        selections: MutableList<String>,
        models: List<ContactSelectModel>) {
        // Models without a contact object are dropped; each remaining model contributes its user
        // id.
        val newSelectIds = models.mapNotNull { model -> model.contactSelectObject?.let { it.userId!! } }
        // The list is cleared and refilled in place, so the new pick replaces the previous
        // selection rather than merging with it.
        selections.clear()
        selections.addAll(newSelectIds)
        searchFilterView.updateCondition(filterCondition)
    }

    override fun chooseStartDate() {
        showDatePicker(true)
    }

    private fun showDatePicker(isStartDate: Boolean) {
        // The same builder serves both steps; isStartDate chooses the title and what the callback
        // does.
        val pickerBuilder = TimePickerBuilder(searchFilterView.context) { date, v ->
            onDatePicked(isStartDate, date, v)
        }.setType(booleanArrayOf(true, true, true, false, false, false))
            .setChainStyle(PickerOptions.ChainStyle.PACKED)
            .setCyclic(false)
            .setCancelOnTouchOutside(true)
        if (isStartDate) {
            pickerBuilder.setTitleText(AppContext2.getContext().getText(StringIds.select_start_time).toString())
        } else {
            pickerBuilder.setTitleText(AppContext2.getContext().getText(StringIds.select_end_time).toString())
        }
        val currentDate = Date()
        // No lower bound, today as the upper bound
        pickerBuilder.setRangeDate(null, DateUtils.toCalendar(currentDate))
        val pickerView = pickerBuilder.build()
        // Each picker opens on today, whatever was picked before.
        pickerView.setDate(DateUtils.toCalendar(currentDate))
        pickerView.show()
    }

    private fun onDatePicked(isStartDate: Boolean, date: Date, v: View?) {
        if (isStartDate) {
            // The start pick is stored and chains straight to the end picker, with no validation
            // yet.
            startDate = date
            showDatePicker(false)
        } else {
            // The end pick widens the range to whole days: from 00:00:00 of the start date to
            // 23:59:59 of the end date.
            val endDate = getEndOfDay(date)
            val endTimeLong = endDate.getTime()
            val startTimeLong = getStartOfDay(startDate).getTime()
            // Example: a start on the 5th and an end on the 3rd give 23:59:59 on the 3rd, which is
            // earlier than 00:00:00 on the 5th, so a toast shows and the condition is unchanged.
            // Picking the same day for both passes.
            if (endTimeLong > startTimeLong) {
                filterCondition.startTime = startTimeLong
                filterCondition.endTime = endTimeLong
                searchFilterView.updateCondition(filterCondition)
            }else{
                ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(StringIds.date_error))
            }
        }
    }

    private fun getStartOfDay(date: Date?): Date {
        // A null date maps to the epoch.
        if(date == null) return Date(0)
        // Resets hour, minute, second and millisecond to the start of the day, keeping the
        // calendar date.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    private fun getEndOfDay(date: Date): Date {
        // Moves the time to 23:59:59.999 of the same calendar date.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar.time
    }
}
