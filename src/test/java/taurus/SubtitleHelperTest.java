/*
 * In-meeting subtitles: a meeting whose cached subtitle service is open but lists no speak
 * language gives no preferred speak language, instead of failing while the subtitle panel or the
 * speak-language apply asks for it.
 */
package taurus;

import static org.junit.Assert.assertNull;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.subtitle.SubtitleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SubtitleHelperTest {

    @Test
    public void anOpenServiceWithoutSpeakLanguagesHasNoPreferredOne() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        SubtitleInfo info = new SubtitleInfo();
        info.isServiceOpen = true;
        info.isServiceAvailable = true;
        info.speakLanguage = new ArrayList<>();
        final AttributeStore statistics = new AttributeStore();
        statistics.setAttribute("subtitle_info", info);
        IConfSession session = (IConfSession) Proxy.newProxyInstance(IConfSession.class.getClassLoader(),
                new Class<?>[]{IConfSession.class}, (proxy, method, args) ->
                        "getStatistics".equals(method.getName()) ? statistics
                                : method.getReturnType() == boolean.class ? false : null);

        assertNull(SubtitleHelper.INSTANCE.getPreferredSpeakLanguage(session));
    }
}
