/*
 * Loads the user records (UserBean) of a batch of account ids in one request, as the app's
 * short-named stream (vnz), through DingUserRepository.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public final class UserBeanLoader {

    private UserBeanLoader() {
    }

    public static vnz<List<UserBean>> loadBatch(List<Long> accountIds) {
        List<String> ids = new ArrayList<>(accountIds.size());
        for (Long accountId : accountIds) {
            ids.add(String.valueOf(accountId));
        }
        return new vnz<>(DingUserRepository.getUserBeans(ids));
    }
}
