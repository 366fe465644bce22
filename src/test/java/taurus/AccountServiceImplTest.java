/*
 * Account services (L8): changing the password with the old one sends the account, the new
 * password and the SM3 hash of the old password (never the old password itself) to the account
 * server, and the server's answer reaches the caller.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.dinggov.foundation.network.NetworkRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountServiceImplTest {

    @Test
    @SuppressWarnings("unchecked")
    public void passwordChangeSendsTheHashOfTheOldPassword() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        List<NetworkRequest> sent = new ArrayList<>();
        // The server side: takes the request and answers the change as done.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    sent.add((NetworkRequest) args[0]);
                    ((ResultCallback<Boolean>) args[2]).onSuccess(true);
                    return null;
                }));
        ChangePassword change = new ChangePassword();
        change.setNamespace("local");
        change.setAccount("zhang.san");
        change.setType("CHANGE_BY_OLD_PASSWORD");
        change.setOldPwd("abc");
        change.setNewPwd("n3w-Secret");
        List<Boolean> answers = new ArrayList<>();

        new AccountServiceImpl().changePassword(change, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                answers.add(done);
            }
        });

        NetworkRequest request = sent.get(0);
        Map<String, String> params = request.getParams();
        assertEquals("/rpc/account/changeAccountPassword", request.getPath());
        assertEquals("zhang.san", params.get("account"));
        assertEquals("n3w-Secret", params.get("newPassWord"));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", params.get("oldPassWord"));
        assertEquals("SM3", params.get("passwordHashType"));
        assertFalse(params.containsValue("abc"));
        assertEquals(Boolean.TRUE, answers.get(0));
    }
}
