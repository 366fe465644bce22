/*
 * One member row of the picker's group member list: the member filed under the index letter of
 * its name.
 */
package taurus;

import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectModel;

public class GroupMemberIndexItem extends IndexedItem<GroupMemberSelectModel> {

    public GroupMemberIndexItem(String index, GroupMemberSelectModel data) {
        super(index, data);
    }
}
