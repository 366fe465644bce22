/*
 * Links opened through the router (robot management, the mine page's help link, app links):
 * a web link with a path, handed to ChatRouter, has no route of its own and reaches the web
 * container through the chat route processor that the web module registers; an app-scheme link is
 * reported handled only when the router has a route for it, so the launch flow goes on otherwise.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.taurus.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NavigationServiceImplTest {

    @Test
    public void webLinkWithAPathOpensInTheWebContainer() {
        Router.init(RuntimeEnvironment.getApplication());
        ImChatService chatService = new ImChatServiceImpl();
        ServiceLocator2.register(ImChatService.class, chatService);
        // as WebActivator registers its chat route processors
        chatService.addProcessor(ChatRouteProcessor.class, ChatMessageProcessor.INSTANCE);
        List<String> opened = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    // openPageFromContext takes a mini-app id (WebServiceImpl); a link opens through presentPageFromContext.
                    if ("presentPageFromContext".equals(method.getName())) {
                        opened.add(String.valueOf(args[1]));
                    } else if ("openPageFromContext".equals(method.getName())) {
                        opened.add("mini-app " + args[1]);
                    }
                    return null;
                }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new NavigationServiceImpl().open(activity, Uri.parse("https://robot.example/robot/manage/1:2"));

        assertEquals(Arrays.asList("https://robot.example/robot/manage/1:2"), opened);
    }

    @Test
    public void appLinkIsHandledOnlyWhenARouteLeadsThere() {
        Router.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkProcessor processor = new DeepLinkProcessor();
        List<Boolean> handled = new ArrayList<>();

        processor.handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("taurus://client/nowhere/page.html")), handled::add);
        processor.handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("taurus://client/common/home.html")), handled::add);

        assertEquals(Arrays.asList(false, true), handled);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
