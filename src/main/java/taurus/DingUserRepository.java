/*
 * Looks up the users the ding screens and services show (creators, receivers) through the user
 * service, as an RxJava stream that runs on the io scheduler.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.model.User;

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
}
