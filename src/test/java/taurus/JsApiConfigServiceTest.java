/*
 * Config & i18n JS API: getLocalizedStringByKey with the key "ding_alias" answers the app's
 * name for a ding (the ding_alias string), read through the ding module's service as DingInitService
 * registers it, for a signed-in user. getConfig answers with the tenant defaults when no config
 * service is registered.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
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

    @Test
    public void getConfigWithoutAConfigServiceAnswersTheDefaults() {
        ConfigService config = ServiceLocator2.get(ConfigService.class);
        ServiceLocator2.unregister(ConfigService.class);
        try {
            ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                    .setData(new JSONObject()).build();
            List<String> answers = new ArrayList<>();

            new JsApiConfigService().process("getConfig", request, TestSupport.answers(answers));

            assertEquals("[{\"bridge_support\":\"\",\"jsapi_get_font_size_enable\":\"\",\"product_description_link_config\":\"\","
                    + "\"dingdisk_config_common_moduleName\":\"\",\"dingdisk_config_miniApp_uploadOFDEnable\":false}]", answers.toString());
        } finally {
            TestSupport.restoreConfig(config);
        }
    }
}
