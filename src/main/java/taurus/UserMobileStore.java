/*
 * Contract for keeping user mobile objects keyed by uid: batch insert, plus lookup and delete by
 * lists of uids.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;

import java.util.List;

public interface UserMobileStore {

    int insertAll(List<UserMobileObject> users);

    List<UserMobileObject> queryByUids(List<Long> uids);

    int deleteByUids(List<Long> uids);

}
