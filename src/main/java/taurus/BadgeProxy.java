/*
 * Shows and clears the IM module's badges; IMInterface.getBadgeProxy hands one out. Badges are
 * counted per organization: currentOrgId is the org whose badges are shown, switchOrg changes it,
 * and refreshBadges reloads the badge list of that org.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.badge.obj.BadgeBaseObject;
import com.alibaba.wukong.Callback;

import java.util.List;

public interface BadgeProxy {

    long currentOrgId();

    void switchOrg(long orgId);

    void refreshBadges(Callback<List<BadgeBaseObject>> callback);
}
