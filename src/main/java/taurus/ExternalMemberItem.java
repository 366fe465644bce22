/*
 * Adapts an ExternalUserObject to ConfMemberInfo: the member has no profile, always counts as
 * online and gets an avatar chosen from the device type and domain.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.data.ExternalUserObject;

public class ExternalMemberItem extends ConfMemberInfo {
    private ExternalUserObject externalUser;
    
    public ExternalMemberItem(ExternalUserObject user) {
        super();
        externalUser = user;
    }
    
    @Override
    public String getNick() {
        return externalUser.nick;
    }

    @Override
    public String getAvatarUrl() {
        // The phone device type is checked first, then the pstn domain, both ignoring case;
        // anything else gets the third fixed avatar id.
        if (StringUtils3.equalsIgnoreCaseSafe(externalUser.deviceType, "phone")) {
            return "@lALPDhmOwAKjhlpQUA";
        }

        if (StringUtils3.equalsIgnoreCaseSafe(externalUser.domain, "pstn")) {
            return "@lALPDeC2utpiUw7MyMzI";
        }

        return "@lALPBY0V4rMw70HMyMzI";
    }

    @Override
    public UserProfileObject getProfile() {
        // External users never have a profile, so callers must handle null.
        return null;
    }

    @Override
    public boolean isOnline() {
        return true;
    }
}
