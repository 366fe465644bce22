/*
 * Told by the GroupNickService when members' nicknames in a group change, with the changed
 * entries.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface GroupNickListener {
    void onGroupNickChanged(List<GroupNickObject> nicks);
}
