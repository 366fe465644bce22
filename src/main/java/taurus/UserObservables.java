/*
 * Users as an Observable: fetchUsers looks up the users of the given account ids through the
 * UserLookupService when subscribed, and emits them (an empty list when the lookup fails).
 */
package taurus;

import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public final class UserObservables {

    private UserObservables() {
    }

    public static Observable<List<User>> fetchUsers(List<Long> uids) {
        return Observable.fromCallable(() -> {
            List<String> accountIds = new ArrayList<>();
            for (Long uid : uids) {
                accountIds.add(String.valueOf(uid));
            }
            UserLookupService service = ServiceLocator2.get(UserLookupService.class);
            ApiResponse4<List<User>> response = service == null ? null
                    : service.observeUsers(new UserQuery.Builder().accountIds(accountIds).limit(accountIds.size()).build());
            return response == null || !response.success || response.data == null ? new ArrayList<User>() : response.data;
        });
    }
}
