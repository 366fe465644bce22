/*
 * Turns loaded meeting groups into one flat list, with each section item followed by its member
 * items, and hands it to the presenter's view.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupModel

class GroupLoadCallback(private val presenter: MemberGroupPresenterImpl) : Callback3<List<MoziMeetingGroupModel>?> {

    override fun onSuccess3(groups: List<MoziMeetingGroupModel>?) {
        // sections are folded when there is more than one group
        val isSectionCollapse = (groups?.size ?: 0) > 1
        val items = ArrayList<ViewTypedItem>()
        groups?.forEach { group ->
            val sectionItem = TeleMemberGroupSectionItem.create(group, presenter.session)
            sectionItem.isFoldState = isSectionCollapse
            sectionItem.isNeedHelp = false
            items.add(sectionItem)
            group.members.forEach {
                val member = GroupMemberItem.fromModel(it)
                member.isFoldState = isSectionCollapse
                items.add(member)
            }
        }
        presenter.view.showItems(items)
    }

    override fun onFailure(result: CallResult) {
    }
}
