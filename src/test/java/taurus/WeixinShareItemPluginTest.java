/*
 * Share to other apps: the meeting share panel's configured items ("and_tele_share_panel",
 * slot shareItems) bring the WeChat entry ("and_tele_share_item_weixin"), and sharing through it
 * hands the meeting text to the share module's WeChat text share.
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.telebase.models.ConfInviteType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WeixinShareItemPluginTest {

    private final List<String> sentToWeixin = new ArrayList<>();

    @Test
    public void sharePanelOffersWeixinWhichSendsTheMeetingText() {
        // What the app sets up at start: the plug-in registry entry and the raw configs.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("and_tele_share_item_weixin", new PluginDefinition(factory(RawConfigHolder14::new),
                "and_tele_share_item_weixin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        // The share module, which talks to the WeChat app.
        ServiceLocator.register(ShareReverseInterface.class, new ShareReverseInterface() {
            @Override
            public void doShareTextToWeiXin(Context context, String title, String content, boolean imeExtShare) {
                sentToWeixin.add(content);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareConfSelectDialog.ShareDialogFragment panel = new ShareConfSelectDialog.ShareDialogFragment();
        List<ShareDialogProvider> items = ConfigReader.readSlot(panel.getRawConfig(), "shareItems", panel, "",
                ShareDialogProvider.class);
        assertEquals(1, items.size());
        ShareConfSelectDialog.ShareOption weixin = items.get(0).createDialog(activity);
        assertEquals(ConfInviteType.WEIXIN, weixin.getInviteType());
        assertEquals("微信", weixin.getLabel());

        weixin.share(new ShareConfSelectDialog.RequestShareData(new ConversationInfo.ConversationInfoBuilder()
                .withId("m1").withTitle("Weekly sync, code 123 456").build(), null));

        assertEquals(List.of("Weekly sync, code 123 456"), sentToWeixin);
    }
}
