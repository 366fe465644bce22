/*
 * Meeting ads: five seconds after the ad service joins a conference it asks the delivery
 * service for the conference ad slot ("1104") of the user; an ad whose display range has begun is
 * shown to the listeners at once and hidden when the range ends. An ad the user closed stays
 * closed in the next conference.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.idl.DeliveryContentJsonModel;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.ad.idl.DpPlanIService;
import com.alibaba.android.teleconf.ad.idl.models.DeliveryQueryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AdServiceTest {

    private static final String AD = "{\"alias\":\"upgrade\",\"iconUrl\":\"https://cdn.example/ad.png\","
            + "\"actionUrl\":\"https://example/upgrade\",\"confStartTime\":[\"00:00\"],\"adDisplayDuration\":[\"0-5\"]}";

    private final List<DeliveryQueryModel> queries = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private List<String> renderJson = List.of(AD);
    private Object realClient;

    /** Stands in for the ad delivery server in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        DpPlanIService server = (request, callback) -> {
            queries.add(request);
            DeliveryContentJsonModel content = new DeliveryContentJsonModel();
            content.renderJson = renderJson;
            callback.onSuccess(content);
        };
        realClient = clients().put(DpPlanIService.class, server);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(DpPlanIService.class);
        if (realClient != null) {
            clients().put(DpPlanIService.class, realClient);
        }
    }

    /** Joins a conference that began ten seconds ago (outside the 00:00 minute the ad window starts at). */
    private AdService joinConference() {
        long started = System.currentTimeMillis() - 10_000;
        if ("00:00".equals(new SimpleDateFormat("HH:mm").format(new Date(started)))) {
            started -= 60_000;
        }
        ConfInfo info = new ConfInfo(ConfType.VideoConf);
        info.setLastModified(started);
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getSelf":
                            return new ConfMember.Builder((IConfSession) proxy).withUserId("1234").withSelf(true).build();
                        default:
                            return null;
                    }
                });
        AdService ads = new AdService();
        ads.addListener(new PluginListener() {
            @Override
            public void onAttached(AdShowInfo ad) {
                events.add("shown " + ad.alias);
            }

            @Override
            public void onDetached(AdShowInfo ad) {
                events.add("hidden " + ad.alias);
            }
        });
        ads.attach(RuntimeEnvironment.getApplication(), session);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        return ads;
    }

    @Test
    public void theConferenceAdIsShownAndHiddenWhenItsRangeEnds() {
        AdService ads = joinConference();

        assertEquals(1, queries.size());
        assertEquals("1104", queries.get(0).resId);
        assertEquals(Long.valueOf(1234L), queries.get(0).uid);
        assertEquals(List.of("shown upgrade"), events);
        assertEquals("https://example/upgrade", ads.getCurrent().actionUrl);

        ShadowLooper.idleMainLooper(Duration.ofMinutes(5).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(List.of("shown upgrade", "hidden upgrade"), events);
        ads.destroy();
    }

    @Test
    public void anAdTheUserClosedStaysClosedInTheNextConference() {
        AdService first = joinConference();
        first.setCurrent(first.getCurrent());
        first.destroy();
        events.clear();

        AdService next = joinConference();

        assertEquals(2, queries.size());
        assertTrue(events.isEmpty());
        next.destroy();
    }

    @Test
    public void anAdWithoutItsIconDoesNotHideTheAdsAfterIt() {
        renderJson = List.of("{\"alias\":\"broken\",\"confStartTime\":[\"00:00\"],\"adDisplayDuration\":[\"0-5\"]}", AD);

        AdService ads = joinConference();

        assertEquals(List.of("shown upgrade"), events);
        ads.destroy();
    }
}
