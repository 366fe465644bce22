/*
 * Settings button of the chat title bar: in a one-to-one chat with an organization's
 * service window, whose profile (stored by the contact module's profile store, read back through
 * the contact interface the program creates) carries the window's page address, a tap opens that
 * page in the web view instead of the chat settings.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChatTitleSettingMenuTest {

    @Test
    public void serviceWindowPeerOpensItsWindowPage() throws Exception {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        UserProfileEngine.getInstance().setCurrentUid(1L);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        ServiceLocator.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        UserProfileExtensionObject window = new UserProfileExtensionObject();
        window.uid = 2L;
        window.extension = "{\"serviceWindowUrl\":\"https://sw.example.com/2\"}";
        UserProfileEngine.getInstance().saveUserProfile(window, 2L);
        for (int i = 0; i < 250 && BinaryCacheStore.read("2", "my_user_model") == null; i++) {
            Thread.sleep(20);
        }
        List<String> opened = new ArrayList<>();
        ServiceLocator.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterface() {
            @Override
            public void navToCommonWebView(Context context, Bundle bundle) {
                opened.add(bundle.getString("url"));
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatTitleSettingMenu menu = new ChatTitleSettingMenu();
        BaseChatMenu.BindContext context = new BaseChatMenu.BindContext();
        context.activity = activity;
        context.conversation = new ConversationImpl("1:2", 1);
        menu.bindContext(context);

        menu.onClick(activity);

        assertEquals("[https://sw.example.com/2]", opened.toString());
    }
}
