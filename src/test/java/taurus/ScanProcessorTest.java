/*
 * External entry through ScanProcessor: a code link that a scan-result interceptor takes is
 * handled by it (the page it answers with opens in the web container), a link on a whitelisted path
 * opens in the web container, and other links are left to the next processor.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
public class ScanProcessorTest {

    private final List<String> opened = new ArrayList<>();
    private final List<Boolean> answers = new ArrayList<>();

    private Context start() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    // openPageFromContext takes a mini-app id (WebServiceImpl); a link opens through presentPageFromContext.
                    if ("presentPageFromContext".equals(method.getName())) {
                        opened.add((String) args[1]);
                    } else if ("openPageFromContext".equals(method.getName())) {
                        opened.add("mini-app " + args[1]);
                    }
                    return null;
                }));
        return app;
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void interceptorTakesItsPath() {
        Context context = start();
        final List<String> handled = new ArrayList<>();
        UrlRouter2.INSTANCE.register(new ScanInterceptor() {
            @Override
            public int getOrder() {
                return 1;
            }

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public String getName() {
                return "test";
            }

            @Override
            public boolean matchesPath(String result) {
                return "/join/room.htm".equals(Uri.parse(result).getPath());
            }

            @Override
            public void handleResult(String result, ScanCallback2 callback, ScanController controller) {
                handled.add(result);
                callback.onResult(true, result);
            }
        });
        Intent intent = view("https://qr.example/join/room.htm?t=1");
        assertTrue(ScanProcessor.INSTANCE.canHandle(context, intent));
        ScanProcessor.INSTANCE.handle(context, intent, answers::add);
        assertEquals(1, handled.size());
        assertEquals(Boolean.TRUE, answers.get(0));
        assertTrue(opened.isEmpty());
    }

    @Test
    public void pageTheInterceptorAnswersWithOpensInWebContainer() {
        Context context = start();
        // As the group QR code interceptor answers: not consumed, go on with the group's join page.
        UrlRouter2.INSTANCE.register(new ScanInterceptor() {
            @Override
            public int getOrder() {
                return 1;
            }

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public String getName() {
                return "join";
            }

            @Override
            public boolean matchesPath(String result) {
                return "/code/group.htm".equals(Uri.parse(result).getPath());
            }

            @Override
            public void handleResult(String result, ScanCallback2 callback, ScanController controller) {
                callback.onResult(false, "https://qr.example/group/join_group_apply.html?t=7&groupId=g1");
            }
        });
        ScanProcessor.INSTANCE.handle(context, view("https://qr.example/code/group.htm?t=7"), answers::add);
        assertEquals(Boolean.TRUE, answers.get(0));
        assertEquals("https://qr.example/group/join_group_apply.html?t=7&groupId=g1", opened.get(0));
    }

    @Test
    public void whitelistedPathOpensInWebContainer() {
        Context context = start();
        UrlRouter2.INSTANCE.addWhitelist("/common/qrcodeTips.htm");
        Intent intent = view("https://qr.example/common/qrcodeTips.htm?x=2");
        assertTrue(ScanProcessor.INSTANCE.canHandle(context, intent));
        ScanProcessor.INSTANCE.handle(context, intent, answers::add);
        assertEquals(Boolean.TRUE, answers.get(0));
        assertEquals("https://qr.example/common/qrcodeTips.htm?x=2", opened.get(0));
    }

    @Test
    public void otherLinksAreLeftAlone() {
        Context context = start();
        assertFalse(ScanProcessor.INSTANCE.canHandle(context, view("https://example.com/other")));
        assertFalse(ScanProcessor.INSTANCE.canHandle(context, new Intent(Intent.ACTION_SEND)));
    }
}
