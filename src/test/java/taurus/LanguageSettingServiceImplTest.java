/*
 * Job J22 (config & i18n JS APIs): a page's getLanguageSetting call, found in ApiRegistry (filled, as
 * WebActivator does, with the web module's built-in handlers) the way the web container finds a
 * handler, answers with the code of the language the user chose in the app, as the app's start
 * applies it.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LanguageSettingServiceImplTest {

    @Test
    public void getLanguageSettingAnswersTheChosenLanguage() {
        LanguageManager.INSTANCE.wrapContext(RuntimeEnvironment.getApplication());
        List<JsApiHandler> builtIn = new TaurusJsApiHandlers().getServices();
        for (JsApiHandler service : builtIn) {
            ApiRegistry.addService(service);
        }
        try {
            // The user picks English in the settings; the next start wraps the app in it.
            LanguageManager.INSTANCE.selectLanguage(LanguageManager.LANGUAGE_ID_2);
            LanguageManager.INSTANCE.wrapContext(RuntimeEnvironment.getApplication());

            final List<JSONObject> replies = new ArrayList<>();
            ApiRequest2 request = new ApiRequest2.Builder()
                    .setContext(RuntimeEnvironment.getApplication())
                    .setParams(new JSONObject())
                    .build();
            JsApiHandler handler = ApiRegistry.findService("getLanguageSetting");
            assertTrue(handler instanceof LanguageSettingServiceImpl);
            assertTrue(handler.process("getLanguageSetting", request, new JsApiCallback2() {
                @Override
                public void sendJsonResult(JSONObject result) {
                    replies.add(result);
                }

                @Override
                public void sendError(String errorCode, String errorMessage) {
                    throw new AssertionError("error " + errorCode + " " + errorMessage);
                }
            }));

            assertEquals(1, replies.size());
            assertEquals("en_US", replies.get(0).getString("language"));
        } finally {
            ApiRegistry.services.removeAll(builtIn);
            LanguageManager.INSTANCE.selectLanguage(LanguageManager.LANGUAGE_ID_0);
            LanguageManager.INSTANCE.wrapContext(RuntimeEnvironment.getApplication());
        }
    }
}
