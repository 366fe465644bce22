/*
 * Config & i18n JS API (J22): getLocalizedStringByKey with the key "ding_alias" answers the app's
 * name for a ding (the ding_alias string), read through the ding module's service as DingInitService
 * registers it, for a signed-in user.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.DingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class JsApiConfigServiceTest {

    @Test
    public void dingAliasKeyAnswersTheDingAlias() {
        TestSupport.signIn();
        ServiceLocator2.register(DingService.class, new DingServiceImpl());
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                .setData(JSONObject.parseObject("{\"key\":\"ding_alias\"}")).build();
        List<String> answers = new ArrayList<>();

        new JsApiConfigService().process("getLocalizedStringByKey", request, TestSupport.answers(answers));

        assertEquals("[{\"text\":\"DING\"}]", answers.toString());
    }
}
