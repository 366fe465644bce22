/*
 * What the meeting screens show of a participant, whichever source it comes from (a user profile,
 * a phone member or a SIP member): ids, names, avatar, organisations and the mobile number, which
 * is fetched on demand.
 */
package taurus;

import java.util.List;

public interface UserInfo2 {

    long getUserId();

    String getNickName();

    String getDisplayName();

    String getAvatarMediaId();

    String getOrgName();

    String getAuthOrgName();

    void fetchMobile(DataCallback<String> callback);

    boolean isActive();

    boolean isSelf();

    boolean matchesUid(String pstnParticipantUid);

    List<Long> getOrgIds();
}
