/*
 * Holds the orgIds list, the orgLevels list and the all flag, each with plain accessors; the
 * string constants carry the same three names. The setters store the caller's list itself, so
 * later changes to that list show through the getters.
 */
package taurus;

import java.util.List;

public class OrgFilter extends DingSimCardBaseSetting {
    public final static String ORG_IDS = "orgIds";
    public final static String ORG_LEVELS = "orgLevels";
    public final static String ALL = "all";

    private List<Long> orgIds;
    private List<Integer> orgLevels;
    private boolean all;

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isAll() {
        return all;
    }

    public List<Long> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }

    public List<Integer> getOrgLevels() {
        return orgLevels;
    }

    public void setOrgLevels(List<Integer> orgLevels) {
        this.orgLevels = orgLevels;
    }
}
