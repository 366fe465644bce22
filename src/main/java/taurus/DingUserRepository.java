/*
 * Looks up the users the ding screens and services show (creators, receivers) through the user
 * service, as an RxJava stream that runs on the io scheduler: by account ids, by IM (open) ids, or
 * as profile beans of the user query API; getOrgName is the organisation of a user's first main
 * position.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class DingUserRepository {

    public static Observable<List<User>> getUsersByAccountIds(final List<String> accountIds) {
        return Observable.fromCallable(() -> {
            UserLookupService service = ServiceLocator2.getService(UserLookupService.class);
            if (service == null) {
                throw new IllegalStateException("UserLookupService is null");
            }
            return service.getUsersByIds(accountIds);
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<List<User>> getUsersByStringIds(List<String> ids) {
        return getUsersByAccountIds(ids);
    }

    public static Observable<List<User>> getUsersByOpenIds(List<Long> openIds) {
        List<String> ids = new ArrayList<>(openIds.size());
        for (Long openId : openIds) {
            ids.add(String.valueOf(openId));
        }
        return getUsersByAccountIds(ids);
    }

    public static Observable<List<UserBean>> getUserBeans(final List<String> userIds) {
        return Observable.fromCallable(() -> {
            UserQueryApi api = ServiceLocator2.getService(UserQueryApi.class);
            if (api == null) {
                throw new IllegalStateException("UserQueryApi is null");
            }
            return api.fetchUsers(new UserQuery.Builder().setUserIds(userIds).build());
        }).subscribeOn(Schedulers.io());
    }

    public static String getOrgName(User user) {
        if (user.mainPositionLine == null || user.mainPositionLine.isEmpty()
                || user.mainPositionLine.get(0) == null || user.mainPositionLine.get(0).orgName == null) {
            return "";
        }
        return user.mainPositionLine.get(0).orgName;
    }
}
