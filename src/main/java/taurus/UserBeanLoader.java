/*
 * Loads the user records (UserBean) of a batch of account ids in one request, as an RxJava
 * Observable, through DingUserRepository.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public final class UserBeanLoader {

    private UserBeanLoader() {
    }

    public static Observable<List<UserBean>> loadBatch(List<Long> accountIds) {
        List<String> ids = new ArrayList<>(accountIds.size());
        for (Long accountId : accountIds) {
            ids.add(String.valueOf(accountId));
        }
        return DingUserRepository.getUserBeans(ids);
    }
}
