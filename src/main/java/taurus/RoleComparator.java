/*
 * Orders group members by role, in the given order of role numbers (owner, admins, then the
 * others), and by sort name within a role.
 */
package taurus;

import java.util.Comparator;
import java.util.List;

public class RoleComparator implements Comparator<MemberItem> {

    private final List<Integer> roleOrder;
    private final SimpleMemberComparator byName = new SimpleMemberComparator();

    public RoleComparator(List<Integer> roleOrder) {
        this.roleOrder = roleOrder;
    }

    @Override
    public int compare(MemberItem a, MemberItem b) {
        int byRole = Integer.compare(rank(a.getRoleType()), rank(b.getRoleType()));
        return byRole != 0 ? byRole : byName.compare(a, b);
    }

    /** A role missing from the order comes after all listed ones. */
    private int rank(int roleType) {
        int index = roleOrder.indexOf(roleType);
        return index < 0 ? roleOrder.size() : index;
    }
}
