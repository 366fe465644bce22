/*
 * User info lookup: other modules ask the contact module (ContactInterface) for a user's
 * profile by uid; a user not yet stored is looked up in the directory and converted by
 * ProfileConverter: the viewer's memo as alias, the user's status line, the domain of the query,
 * and a robot account marked as such. A uid the directory does not know has no profile.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.taurus.user.interfaze.model.Ownness;
import com.alibaba.taurus.user.interfaze.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ContactProfileLookupTest {

    @After
    public void tearDown() {
        ServiceLocator2.unregisterService(UserLookupService.class);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void profileOfADirectoryUser() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        User robot = new User();
        robot.accountId = "1001";
        robot.accountNamespace = "robot";
        robot.name = "Duty bot";
        robot.memo = "Bot";
        robot.queryedDomain = "gov";
        robot.ownness = new Ownness();
        robot.ownness.text = "In a meeting";
        robot.ownness.emojiKey = "meeting";
        // The directory knows user 1001 only.
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserLookupService.class}, (proxy, method, args) -> {
                    if ("getUsersByIds".equals(method.getName())) {
                        List<User> found = new ArrayList<>();
                        if (((List<String>) args[0]).contains("1001")) {
                            found.add(robot);
                        }
                        return found;
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        ContactInterface contact = new ServiceRegistry3.ContactProvider().createContact();

        UserProfileObject profile = contact.getUserProfile(1001L);
        assertEquals(1001L, profile.uid);
        assertEquals("Duty bot", profile.nick);
        assertEquals("Bot", profile.alias);
        assertEquals(5, profile.userType);
        assertTrue(profile.isFriend);
        assertEquals("gov", profile.extensionMap.get("userDomainCodeKey"));
        assertEquals("In a meeting", profile.personStatus.get(0).status);
        assertEquals("meeting", profile.personStatus.get(0).ext.emojiKey);

        assertNull(contact.getUserProfile(2002L));
    }
}
